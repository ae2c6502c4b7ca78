/*
 * Holds the cloud popup configuration as read-only fields: a title, a product title, body text,
 * the label and click link of each of the two buttons, and a state that decides whether the popup
 * can be cancelled.
 */
package com.plugin.commonlibrary;

/**
 * 云端弹框配置
 */
public class CloudBean {

    private String dialogTitle;

    private String dialogProductTitle;

    private String dialogContent;

    private String dialogConfirmStr;

    /**
     * When this link is absent, the tests show the confirm button only dismisses the popup.
     */
    private String dialogConfirmClickLink;

    private String dialogCancelStr;

    private String dialogCancelClickLink;

    /**
     * 1: 返回键和点击外部都不能关闭弹框
     */
    private int canceledOnTouchOutsideState;

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogProductTitle() {
        return dialogProductTitle;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public String getDialogConfirmStr() {
        return dialogConfirmStr;
    }

    public String getDialogConfirmClickLink() {
        return dialogConfirmClickLink;
    }

    public String getDialogCancelStr() {
        return dialogCancelStr;
    }

    public String getDialogCancelClickLink() {
        return dialogCancelClickLink;
    }

    public int getCanceledOnTouchOutsideState() {
        return canceledOnTouchOutsideState;
    }
}

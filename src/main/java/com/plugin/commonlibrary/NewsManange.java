/*
 * Holds process-wide static state: a flag for whether the popup is shown, and the host's one
 * registered login callback.
 */
package com.plugin.commonlibrary;

public class NewsManange {

    /**
     * 弹框是否在显示
     */
    public static boolean isDialog;

    private static LoginCallback loginInstance;

    public static LoginCallback getLoginInstance() {
        return loginInstance;
    }

    public static void setLoginInstance(LoginCallback callback) {
        loginInstance = callback;
    }
}

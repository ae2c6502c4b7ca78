/*
 * Host callback that receives the fetched popup config, or a failure message and code.
 */
package com.plugin.commonlibrary;

/**
 * 宿主实现，接收云端弹框配置的结果
 */
public interface LoginCallback {

    void onSccueess(CloudBean bean);

    void onFail(String msg, int code);
}

/*
 * Adapts CallBackUtil's string callback to a RequestCallback<String> by unwrapping a
 * BaseEntity<String> envelope. Transport failures pass through with their own code. For a
 * non-empty response, status 1 delivers the content as success. Any other status, or a null parse,
 * reports failure with code 200 and either the server message or a fixed text. An empty response
 * also fails with code 200, and a null callback only logs.
 */
package com.plugin.gamecloud.urlconnection;

import android.text.TextUtils;
import android.util.Log;

import com.plugin.commonlibrary.BaseEntity;
import com.plugin.gamecloud.Constances;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class URLHttpCommonCallBack extends CallBackUtil.CallBackString {

    /**
     * A single Gson instance is reused for every response this callback handles.
     */
    Gson gson=new Gson();
    private RequestCallback<String> callback;

    public URLHttpCommonCallBack(RequestCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String errorMessage) {
        if (Constances.LOG) {
            Log.i(Constances.LOG_TAG, "code:" + code + ":::" + errorMessage);
        }
        if (callback != null)
            callback.onFailure(errorMessage, code);

    }

    @Override
    public void onResponse(String response) {
        if (Constances.LOG) {
            Log.i(Constances.LOG_TAG, "response:" + response);
        }

        if (!TextUtils.isEmpty(response) && callback != null) {
            Type type = new TypeToken<BaseEntity<String>>() {
            }.getType();
            BaseEntity<String> bean = gson.fromJson(response, type);
            if (bean == null) {
                // The fixed code 200 marks failures that were found after a response body arrived.
                callback.onFailure("bean is null", 200);
                return;
            } else if (bean.getStatus() == 1) {
                callback.onSuccess(bean.getContent());
            } else {
                // Falls back to a generic text when the server sent no message.
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    callback.onFailure(bean.getMsg(), 200);
                } else {
                    callback.onFailure("request error", 200);
                }

            }
        } else {
            // With no callback there is no one to report to, so the outcome is only logged.
            if (callback == null) {
                Log.i(Constances.LOG_TAG, "request data is null");
                return;
            }
            if (TextUtils.isEmpty(response)) {
                callback.onFailure("response error", 200);
                return;
            }
        }
    }
}

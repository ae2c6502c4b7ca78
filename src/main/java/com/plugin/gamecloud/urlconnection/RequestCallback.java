/*
 * Generic callback that receives a parsed value, or a failure message and code.
 */
package com.plugin.gamecloud.urlconnection;

public interface RequestCallback<T> {

    void onSuccess(T t);

    void onFailure(String msg, int code);
}

/*
 * Runs each HTTP GET on a new thread of its own. The thread checks the response code, lets the
 * callback parse the body there, and then posts either the parsed value or the error back to the
 * main thread. get and downloadFile follow the same path and differ only in the callback type they
 * accept.
 */
package com.plugin.gamecloud.urlconnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpURLConnection 请求：在子线程中执行，回调回到主线程
 */
public class UrlHttpUtil {

    public static void get(String url, CallBackUtil<?> callBack) {
        request(url, callBack);
    }

    public static void downloadFile(String url, CallBackUtil.CallBackFile callBack) {
        request(url, callBack);
    }

    private static <T> void request(final String url, final CallBackUtil<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                // The code stays -1 when the failure comes before any response code, for example
                // when a connection is refused.
                int code = -1;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    code = connection.getResponseCode();
                    // Codes outside 2xx are sent to the catch block, so onFailure receives the
                    // real code, for example 404.
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
                    }
                    final T response = callBack.onParseResponse(connection);
                    CallBackUtil.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    // The code is copied into a final local so the posted Runnable can capture it;
                    // a parse error after a 2xx response keeps that code, for example 200.
                    final int failCode = code;
                    CallBackUtil.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(failCode, e.toString());
                        }
                    });
                } finally {
                    // The connection is null when the URL could not be opened.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}

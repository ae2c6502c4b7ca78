/*
 * Builds a URL from a fixed base address, the app's package name and ".txt", then fetches it
 * asynchronously through UrlHttpUtil.get. The result goes to the login instance held by
 * NewsManange. Failures pass their message and code through. A non-empty response is parsed with
 * Gson as BaseEntity<CloudBean>, and only its content is delivered. An empty response, a null
 * parse or null content only gets logged and reaches no listener.
 */
package com.plugin.gamecloud.urlconnection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.plugin.commonlibrary.BaseEntity;
import com.plugin.commonlibrary.CloudBean;
import com.plugin.commonlibrary.NewsManange;
import com.plugin.gamecloud.CommonDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class URLHttpApiUtils {

    static String haiwaiHttpUrl="https://cloud-files.example/web_files/";

    // Loads the per-package config file (<package name>.txt) and passes its content to the login instance.
    public static void haiwaiHttp(Context context){
        String name=context.getPackageName();
        // For example, package "com.a.b" gives the base address followed by "com.a.b.txt".
        String currentHaiwaiHttpUrl =haiwaiHttpUrl+name+".txt";
        Log.i(CommonDialog.TAG, "haiwaiHttp");
        UrlHttpUtil.get(currentHaiwaiHttpUrl,new CallBackUtil.CallBackString(){
            @Override
            public void onFailure(int code, String errorMessage) {
                // The login instance may be unset, in which case the failure is only logged.
                if (NewsManange.getLoginInstance() != null) {
                    NewsManange.getLoginInstance().onFail(errorMessage, code);
                }
                Log.i(CommonDialog.TAG, "onFailure: code "+code);
                Log.i(CommonDialog.TAG, "onFailure: errorMessage "+errorMessage);
            }

            @Override
            public void onResponse(String response) {
                Log.i(CommonDialog.TAG, "success: response "+response);
                if (!TextUtils.isEmpty(response)) {
                    Gson gson=new Gson();
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // CloudBean objects inside BaseEntity instead of generic maps.
                    Type type = new TypeToken<BaseEntity<CloudBean>>() {
                    }.getType();
                    BaseEntity<CloudBean> bean = gson.fromJson(response, type);
                    // Success is reported only when parsing produced both an envelope and its
                    // content.
                    if (bean != null && bean.getContent() != null) {
                        if (NewsManange.getLoginInstance() != null) {
                            NewsManange.getLoginInstance().onSccueess(bean.getContent());
                        }
                    }
                }
            }
        });

    }
}

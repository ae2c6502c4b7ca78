/*
 * Defines response handlers for background HTTP requests. A subclass's onParseResponse reads the
 * open connection on the worker thread, and UrlHttpUtil then posts onResponse or onFailure to the
 * main thread through the shared main-looper Handler. Two ready-made parsers are nested here: one
 * decodes the body as UTF-8 text, and the other streams the body into a file and posts progress
 * updates while it writes.
 */
package com.plugin.gamecloud.urlconnection;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * 请求回调：onParseResponse 在子线程读取响应，其余回调都在主线程
 */
public abstract class CallBackUtil<T> {

    /**
     * This handler is shared by UrlHttpUtil and the file parser, so onResponse, onFailure and
     * onProgress all run on the main thread.
     */
    static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFailure(int code, String errorMessage);

    public abstract void onResponse(T response);

    /**
     * 进度：progress 为百分比，total 为总字节数
     */
    public void onProgress(float progress, long total) {
    }

    /**
     * This method is package-private, so code outside this package can't implement it and must
     * extend CallBackString or CallBackFile.
     */
    abstract T onParseResponse(HttpURLConnection connection) throws IOException;

    public static abstract class CallBackString extends CallBackUtil<String> {

        @Override
        String onParseResponse(HttpURLConnection connection) throws IOException {
            try (InputStream in = connection.getInputStream()) {
                // The whole body is read into memory, and try-with-resources closes the stream
                // even if the read throws.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    public static abstract class CallBackFile extends CallBackUtil<File> {

        private final String mDestFileDir;
        private final String mDestFileName;

        public CallBackFile(String destFileDir, String destFileName) {
            mDestFileDir = destFileDir;
            mDestFileName = destFileName;
        }

        @Override
        File onParseResponse(HttpURLConnection connection) throws IOException {
            // This is -1 when the server sends no length, and then no progress is posted.
            final long total = connection.getContentLengthLong();
            File file = new File(mDestFileDir, mDestFileName);
            // Any existing file with this name is overwritten, and both streams are closed before
            // the file is returned.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long sum = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    sum += len;
                    if (total > 0) {
                        // For example, 50000 of 100000 bytes gives 50.0, and the last chunk gives
                        // 100.0.
                        final float progress = sum * 100f / total;
                        // The update is posted rather than called, so onProgress runs on the main
                        // thread, with the values captured for each chunk.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onProgress(progress, total);
                            }
                        });
                    }
                }
            }
            return file;
        }
    }
}

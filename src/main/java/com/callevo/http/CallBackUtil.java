/*
 * Generic HTTP callback. Subclasses choose the result type by implementing onParseResponse:
 * CallBackString reads text and CallBackBitmap decodes an image. All callbacks share one static
 * main-looper Handler. onFinally is called right after the post, so it may run before onResponse
 * or onFailure.
 */
package com.callevo.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 请求回调：RequestUtil 在网络线程调用 onSeccess（状态码 200）或 onError，
 * 响应在网络线程解析（onParseResponse），onResponse、onFailure 在主线程执行。
 */
public abstract class CallBackUtil<T> {

    static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    void onSeccess(RealResponse response) {
        // The response is parsed before anything is posted, so onResponse receives a finished
        // result and does no stream work on the main thread.
        final T result = onParseResponse(response);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
        // Runs after the post is queued, not after onResponse completes, so it cannot depend on
        // anything done on the main thread.
        onFinally();
    }

    void onError(final RealResponse response) {
        String errorMessage;
        // The message comes from the first available source: the error body, then the exception
        // text, then "HTTP " plus the code. For example, a 404 with no body gives "HTTP 404"; an
        // unreadable error body gives null.
        if (response.errorStream != null) {
            errorMessage = getRetString(response.errorStream);
        } else if (response.exception != null) {
            errorMessage = response.exception.toString();
        } else {
            errorMessage = "HTTP " + response.code;
        }
        // Copied into a final local so the posted Runnable can capture it.
        final String message = errorMessage;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(response.code, message);
            }
        });
        onFinally();
    }

    /**
     * 结果交出后在网络线程上调用，不经主线程，主线程崩溃（JavaCrashHandler）时也会执行
     */
    public void onFinally() {
    }

    /**
     * 在网络线程上把响应流解析为结果
     */
    public abstract T onParseResponse(RealResponse response);

    public abstract void onFailure(int code, String errorMessage);

    public abstract void onResponse(T response);

    /**
     * 读出全部文本并关闭流，读取失败时为 null
     */
    static String getRetString(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            // Bytes are decoded only once the whole body is in memory, so a multi-byte UTF-8
            // character split across two chunks still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 图片回调，解码失败时 onResponse 得到 null
     */
    public static abstract class CallBackBitmap extends CallBackUtil<Bitmap> {
        @Override
        public Bitmap onParseResponse(RealResponse response) {
            // decodeStream returns null for data it cannot decode. The stream is closed either
            // way.
            Bitmap bitmap = BitmapFactory.decodeStream(response.inputStream);
            try {
                response.inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}

/*
 * Static front end in which each method only constructs a RequestUtil with a method name, the URL,
 * the form fields (null for getBitmap) and the callback, and returns nothing.
 */
package com.callevo.http;

import android.content.Context;

import java.util.Map;

/**
 * 网络请求入口，请求由 RequestUtil 放到网络线程执行
 */
public class UrlHttpUtil {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    /**
     * 表单 POST
     */
    public static void post(Context context, String url, Map<String, String> paramsMap, CallBackUtil callBack) {
        new RequestUtil(context, METHOD_POST, url, paramsMap, null, callBack);
    }

    /**
     * 下载图片
     */
    public static void getBitmap(Context context, String url, CallBackUtil.CallBackBitmap callBack) {
        new RequestUtil(context, METHOD_GET, url, null, null, callBack);
    }
}

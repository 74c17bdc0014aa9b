/*
 * A static switch in front of android.util.Log. Every level method checks isOpen, which stays
 * false until init passes true, so earlier calls are dropped rather than buffered.
 */
package com.callevo.utils;

import android.content.Context;
import android.util.Log;

/**
 * SDK 日志，init 打开前（用户同意隐私协议前）不输出任何日志
 */
public class Logger {

    private static boolean isOpen = false;

    /**
     * Can be called again at any time; passing false silences all later calls.
     */
    public static void init(Context context, boolean open) {
        isOpen = open;
    }

    public static void v(String tag, String msg) {
        if (isOpen) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isOpen) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isOpen) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isOpen) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isOpen) Log.e(tag, msg);
    }
}

/*
 * Sets up crash detection by installing a Java and a native crash handler that call back into it,
 * and decides whether a crash is serious from earlier crash times kept in Seference. Stored limits
 * replace the AppConfig defaults when they are non-zero. It also turns stack frames or text lines
 * into a trimmed trace for reporting.
 */
package com.callevo.utils.crash;

import android.content.Context;

import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.utils.Logger;
import com.callevo.utils.Seference;

public class CrashHandler {
    private static final String TAG = "yytxsdk.CrashHandler";

    private final Seference se;


    public CrashHandler(Context ctx) {
        se = new Seference(ctx);

        long twiceCrashLimit = se.getLong("yytxsdk", "twiceCrashLimit");
        long thirdCrashLimit = se.getLong("yytxsdk", "thirdCrashLimit");
        if (twiceCrashLimit != 0) {
            AppConfig.twiceCrashLimit = twiceCrashLimit;
        }
        if (thirdCrashLimit != 0) {
            AppConfig.thirdCrashLimit = thirdCrashLimit;
        }

        JavaCrashHandler.init(this);
        new NativeCrashHandler().init(this);

    }

    /**
     * Serious means the same name crashed within twiceCrashLimit, or the crash before the previous
     * one, of any name, lies within thirdCrashLimit. Example: limit 60000, last crash of this name
     * at 100000, now 130000, gives 30000, so it is serious. Times are read before updateCrashTime
     * overwrites them.
     */
    public boolean isSeriousCrash(String name, long time) {
        long lastTime = se.getLong("yytxsdk", name);
        long secondLastTime = se.getLong("yytxsdk", "secondLastTime");
        boolean isSerious = (time - lastTime <= AppConfig.twiceCrashLimit) || (time - secondLastTime <= AppConfig.thirdCrashLimit);
        updateCrashTime(name, time);
        return isSerious;
    }

    public void updateCrashTime(String name, long time) {
        se.saveLong("yytxsdk", name, time);
        // secondLastTime must take the old lastTime before lastTime is replaced, or both would
        // hold the new time.
        se.saveLong("yytxsdk", "secondLastTime", se.getLong("yytxsdk", "lastTime"));
        se.saveLong("yytxsdk", "lastTime", time);
    }

    public static String getStackTrace(StackTraceElement[] stack) {
        Logger.e(TAG, "uid = " + AppConfig.uid);
        Logger.e(TAG, "appId = " + AppConfig.appid);
        Logger.e(TAG, "ver = " + AppConfig.ver_id);
        Logger.e(TAG, "oaid = " + FyApplication.oaid);
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        String trace = "";
        // Every frame is logged, but the returned trace is frozen at the twentieth frame; i = -1
        // stops the counting after that. Shorter stacks are returned whole, and an empty one gives
        // "".
        if (stack.length != 0) {
            for (int index = 0; index < stack.length; ++index) {
                StackTraceElement stackTraceElement = stack[index];

                if (i != -1) {
                    ++i;
                }

                stringBuilder.append(stackTraceElement.toString());
                stringBuilder.append("\n");
                if (i >= 20) {
                    trace = stringBuilder.toString();
                    i = -1;
                }
            }

            if (trace.isEmpty()) {
                trace = stringBuilder.toString();
            }

            Logger.e(TAG, stringBuilder.toString());
        }

        return trace;

    }

    public static String getStackTrace(String[] strings) {
        Logger.e(TAG, "uid = " + AppConfig.uid);
        Logger.e(TAG, "appId = " + AppConfig.appid);
        Logger.e(TAG, "ver = " + AppConfig.ver_id);
        Logger.e(TAG, "oaid = " + FyApplication.oaid);
        StringBuilder stringBuilder = new StringBuilder();
        String trace = "";
        if (strings.length != 0) {
            for (int i = 0; i < strings.length; i++) {
                // Keeps the first 10 lines and the last 19. Example: 50 lines keep indexes 0 to 9
                // and 31 to 49. Any input of 29 lines or fewer is kept whole.
                if (i < 10 || i > strings.length - 20) {
                    String line = strings[i].trim();
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
            }
            trace = stringBuilder.toString();
        }
        return trace;
    }
}

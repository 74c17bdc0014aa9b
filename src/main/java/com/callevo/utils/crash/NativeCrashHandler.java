/*
 * Receives native crash signals from NativeCrashLib and reports each one twice. One report goes
 * through SdkReportUtils under "collapse"; the other goes to the server through
 * CalleVoRequest.startReportCrash, flagged 1 when the shared CrashHandler rates the crash as
 * serious. init must run first, because it stores that CrashHandler, which onCrash uses without a
 * null check, and then registers this listener.
 */
package com.callevo.utils.crash;

import com.callevo.common.FyApplication;
import com.callevo.http.CallBackString;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.utils.Logger;
import com.callevo.utils.SdkReportUtils;

import java.util.Calendar;

/**
 * 原生崩溃：原生库（NativeCrashLib）捕获信号后回调 onCrash，name 为信号名，e 的 message 为原生堆栈（每行一帧）
 */
public class NativeCrashHandler implements CrashListener {
    private static final String TAG = "NativeCrash";

    private CrashHandler handler;

    public void init(CrashHandler handler) {
        this.handler = handler;
        NativeCrashLib.init(this);
    }

    /**
     * 制造一次原生崩溃（测试用）
     */
    public static void nativeCrashCreate() {
        NativeCrashLib.crashCreate();
    }

    @Override
    public void onCrash(String name, Error e) {
        // Crash time in milliseconds, which isSeriousCrash uses together with the signal name.
        long time = Calendar.getInstance().getTimeInMillis();
        // String.valueOf turns a null message into "null" instead of throwing, and the text is
        // split into one frame per line before CrashHandler formats it.
        String stack = "NativeCrash\n" + name + "\n" + CrashHandler.getStackTrace(String.valueOf(e.getMessage()).split("\n"));
        SdkReportUtils.Report(FyApplication.getContext(), "collapse", stack);
        Logger.e(TAG, stack);
        CalleVoRequest.get().startReportCrash(FyApplication.getContext(), name, handler.isSeriousCrash(name, time) ? 1 : 0, stack, new CallBackString() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "原生崩溃已上报：" + name);
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.e(TAG, "原生崩溃上报失败：" + code + "," + msg);
            }
        });
    }
}

/*
 * Replaces the process-wide default handler for uncaught exceptions and keeps the one it replaced.
 * On a crash it builds a trimmed trace, reports it through SdkReportUtils and through a crash
 * request that carries a seriousness flag. Only in that request's onFinally callback does it pass
 * the exception to the earlier handler, or exit when there was none.
 */
package com.callevo.utils.crash;

import com.callevo.common.FyApplication;
import com.callevo.http.CallBackString;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.utils.Logger;
import com.callevo.utils.SdkReportUtils;

import java.util.Calendar;

public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "JavaCrash";

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final CrashHandler handler;

    public static void init(CrashHandler handler) {
        new JavaCrashHandler(handler);
    }

    private JavaCrashHandler(CrashHandler handler) {
        // The earlier handler is read before this instance replaces it, so the crash can still be
        // handed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.handler = handler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        long time = Calendar.getInstance().getTimeInMillis();
        String stack = "JavaCrash\n" + e.toString() + "\n" + CrashHandler.getStackTrace(e.getStackTrace());
        // The name is the text before the first colon of toString, e.g.
        // "java.lang.IllegalStateException: bad" gives "java.lang.IllegalStateException".
        String name = e.toString().split(":")[0];
        SdkReportUtils.Report(FyApplication.getContext(), "collapse", stack);
        Logger.e(TAG, e.toString());
        Logger.e(TAG, stack);
        Logger.e(TAG, name);
        // isSeriousCrash also records this crash time, so it is called just once per crash.
        CalleVoRequest.get().startReportCrash(FyApplication.getContext(), name, handler.isSeriousCrash(name, time) ? 1 : 0, stack, new CallBackString() {
            @Override
            public void onFinally() {
                // Handing the crash on to the earlier handler, or exiting, is reached only from
                // this callback.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                } else {
                    System.exit(0);
                }
            }

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onFailure(int code,String msg) {

            }
        });
    }
}

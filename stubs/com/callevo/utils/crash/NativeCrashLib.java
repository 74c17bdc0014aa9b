// Stand-in for the native crash-capture library (not the real library): crashCreate reports a simulated SIGSEGV to the listener and does not kill the process.
package com.callevo.utils.crash;

public class NativeCrashLib {
    private static CrashListener listener;

    public static void init(CrashListener crashListener) {
        listener = crashListener;
    }

    /**
     * 原生库捕获信号后的回调：信号名和“原生堆栈”（这里用调用处的调用栈，每行一帧）
     */
    public static void crashCreate() {
        StringBuilder stack = new StringBuilder();
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        for (int i = 2; i < frames.length; i++) {
            stack.append("#").append(i - 2).append(" ").append(frames[i]).append("\n");
        }
        listener.onCrash("SIGSEGV", new Error(stack.toString()));
    }
}

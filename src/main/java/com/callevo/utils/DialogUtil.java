/*
 * Window helpers that are called in a fixed order around Dialog.show: focusNotAle before it, then
 * hideNavigationBar and clearFocusNotAle after it. If the flag is not cleared, the dialog keeps
 * FLAG_NOT_FOCUSABLE and cannot take key input or bring up the soft keyboard.
 */
package com.callevo.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏游戏中弹窗不唤出导航栏：show 前设为不可获焦，show 后隐藏导航栏再恢复获焦
 */
public class DialogUtil {

    public static void focusNotAle(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void hideNavigationBar(Window window) {
        // IMMERSIVE_STICKY lets a swipe show the bars only for a moment, and the LAYOUT_ flags
        // keep content laid out as if the bars were hidden, so it does not shift.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}

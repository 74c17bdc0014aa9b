/*
 * Keeps a single floating view in static fields, choosing the type from the prefix of
 * AppConfig.sdkversion: "df" uses FyFloatView and "hf" uses FyFloatView2. The constructor stores
 * the context, which must be an Activity, and records the display cutout from window insets on API
 * 28 and later. intview must then create the view before showFloat, hideFloat and destroyFloat
 * have any effect. getSafeCoordinate and getSafeX use the recorded cutout to place a view of a
 * given height clear of the left cutout, with x set to the negative left safe inset.
 */
package com.callevo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;

import com.callevo.config.AppConfig;
import com.callevo.view.FyFloatView;
import com.callevo.view.FyFloatView2;

public class FloatManager {
    private static Context mContext;
    private static FyFloatView mFloatView;
    private static FyFloatView2 mFloatView2;

    private static DisplayCutout cutout;

    /**
     * Because the fields are static, each new instance replaces the shared context. Casting to
     * Activity throws ClassCastException for any other Context.
     */
    public FloatManager(Context mContext) {
        FloatManager.mContext = mContext;
        View decorView = ((Activity) mContext).getWindow().getDecorView();

        if (decorView != null) {
            // cutout stays null until insets are dispatched, and always stays null below API 28.
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                // 获取DisplayCutout对象
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 获取刘海屏的相关信息
                    cutout = insets.getDisplayCutout();
                }

                // The insets are returned unchanged, so the view's own inset handling is not
                // affected.
                return insets;
            });
        }

    }

    /**
     * 初始化浮窗
     */
    public static void intview() {
        Log.i("fy", "--HANDLER_TYPE_HIDE_LOGO--FloatManager intview");

        // showFloat, hideFloat and destroyFloat call startsWith without an empty check, so they
        // rely on this default having been set.
        if(TextUtils.isEmpty(AppConfig.sdkversion)){
            AppConfig.sdkversion = "df";
        }

        if (AppConfig.sdkversion.startsWith("df")) {
            // The view is created only once, and only after the constructor has set mContext. Any
            // prefix other than "df" or "hf" creates nothing.
            if (mFloatView == null && mContext != null) {
                mFloatView = new FyFloatView(mContext);
            }
        } else if (AppConfig.sdkversion.startsWith("hf")) {
            if (mFloatView2 == null && mContext != null) {
                mFloatView2 = new FyFloatView2(mContext);
            }
        }
    }

    /**
     * 显示浮窗
     */
    public static void showFloat() {
        // Only showing is gated on userfloat being "1"; hiding and destroying are not.
        if (!AppConfig.userfloat.equals("1")) {
            return;
        }

        if (AppConfig.sdkversion.startsWith("df")) {
            if (mFloatView != null) {
                mFloatView.show();
            }
        } else if (AppConfig.sdkversion.startsWith("hf")) {
            if (mFloatView2 != null) {
                mFloatView2.show();
            }
        }
    }

    /**
     * 隐藏浮窗
     */
    public static void hideFloat() {
        if (AppConfig.sdkversion.startsWith("df")) {
            if (mFloatView != null) {
                mFloatView.hide();
            }
        } else if (AppConfig.sdkversion.startsWith("hf")) {
            if (mFloatView2 != null) {
                mFloatView2.hide();
            }
        }
    }

    /**
     * 销毁浮窗
     */
    public static void destroyFloat() {
        if (AppConfig.sdkversion.startsWith("df")) {
            if (mFloatView != null) {
                mFloatView.destroy();
            }
            // Clearing the reference lets the next intview build a fresh view. Only the variant
            // that matches the current prefix is cleared.
            mFloatView = null;
        } else if (AppConfig.sdkversion.startsWith("hf")) {
            if (mFloatView2 != null) {
                mFloatView2.destroy();
            }
            mFloatView2 = null;
        }
    }

    public static Coordinate getSafeCoordinate(int screen_h) {
        if (cutout == null) {
            return new Coordinate(0, screen_h / 2);
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return new Coordinate(0, screen_h / 2);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 根据左侧刘海位置计算安全坐标
            int y;
            // For example, with screen_h 2000 and the left cutout top at 1500, y is 900. With no
            // left cutout the bounding rectangle is empty, so y becomes 0.
            if (cutout.getBoundingRectLeft().top > screen_h / 2) {
                y = screen_h / 2 - 100;
                return new Coordinate(-cutout.getSafeInsetLeft(), y);
            }
            return new Coordinate(-cutout.getSafeInsetLeft(), cutout.getBoundingRectLeft().bottom);
        }
        return new Coordinate(0, screen_h / 2);
    }

    public static Coordinate getSafeX(int y, int h, int screen_h) {
        if (y < 0) {
            y = 0;
        }
        // The view is clamped inside the screen. For example, y 1950, h 100 and screen_h 2000 give
        // y 1900.
        if (y + h > screen_h) {
            y = screen_h - h;
        }
        if (cutout == null) {
            return new Coordinate(0, y);
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return new Coordinate(-cutout.getSafeInsetLeft(), y);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {



            // The first branch handles a view that reaches the cutout from above with its centre
            // at or above the cutout's centre. For example, with cutout 100–200, h 100 and y 60,
            // the bottom edge 160 is at least 100 and the centre 110 is at most 150.
            if (y + h >= cutout.getBoundingRectLeft().top
                    && h / 2 + y <= (cutout.getBoundingRectLeft().bottom + cutout.getBoundingRectLeft().top) / 2) {

                // For a cutout in the upper half, the view moves below it; in the example above, y
                // becomes 200.
                if (cutout.getBoundingRectLeft().bottom < screen_h / 2) {
                    return new Coordinate(-cutout.getSafeInsetLeft(), cutout.getBoundingRectLeft().bottom);
                }
                return new Coordinate(-cutout.getSafeInsetLeft(), cutout.getBoundingRectLeft().top - h);
            } else if (h / 2 + y >= (cutout.getBoundingRectLeft().bottom + cutout.getBoundingRectLeft().top) / 2
                    && y <= cutout.getBoundingRectLeft().bottom) {
                // For a cutout in the lower half, the view moves above it, with y = top - h.
                if (cutout.getBoundingRectLeft().top > screen_h / 2) {
                    return new Coordinate(-cutout.getSafeInsetLeft(), cutout.getBoundingRectLeft().top - h);
                }
                return new Coordinate(-cutout.getSafeInsetLeft(), cutout.getBoundingRectLeft().bottom);
            }
            // A view that does not overlap the cutout keeps its y and is only shifted left by the
            // inset.
            return new Coordinate(-cutout.getSafeInsetLeft(), y);
        }
        return new Coordinate(0, y);
    }

    /**
     * x is negative when the view is pulled left by the cutout's safe inset.
     */
    public static class Coordinate {
        public int x, y;

        public Coordinate(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

}

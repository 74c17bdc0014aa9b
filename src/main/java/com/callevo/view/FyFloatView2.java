package com.callevo.view;

import android.content.Context;

/**
 * "hf" 版本的悬浮球（AppConfig.sdkversion 以 "hf" 开头时由 FloatManager 创建），
 * 显示、隐藏、拖动、半隐藏和点开用户中心都与 FyFloatView 相同。
 */
public class FyFloatView2 extends FyFloatView {

    public FyFloatView2(Context context) {
        super(context);
    }
}

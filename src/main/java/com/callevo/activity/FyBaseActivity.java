/*
 * Base for the SDK's full-screen pages without a title bar. onCreate sets the window features
 * before any subclass inflates its layout, and loadIntentUrl lets web pages load the intent's
 * "url" extra.
 */
package com.callevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.callevo.utils.Logger;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

/**
 * SDK 各页面的基类：无标题栏、全屏，与游戏画面一致。
 */
public class FyBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 须在子类 setContentView 之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 网页打开 intent 的 "url"；运行内存不足时只提示
     */
    protected void loadIntentUrl(WebView webView, String tag, String what) {
        String url = getIntent().getStringExtra("url");
        // When Utils.checkMemory returns true, the page only shows a toast and loads nothing. An
        // empty or missing url is skipped without any message.
        if (Utils.checkMemory(this)) {
            new ToastUtil(this).showToast("运行内存不足，无法打开页面", false);
        } else if (!TextUtils.isEmpty(url)) {
            Logger.i(tag, what + url);
            webView.loadUrl(url);
        }
    }
}

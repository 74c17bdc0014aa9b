/*
 * Shows a web page in a dialog. The constructor passes the url and a style resource to the base
 * dialog and inflates the layout into mView. onCreate wires the close button, and initWebView
 * finds the web view in that layout, configures it with Utils.initWebView and then runs the base
 * version.
 */
package com.callevo.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;

/**
 * 协议等普通网页弹窗，由 Callevo_DialogUtils.showWebViewDialog 打开，关闭按钮或返回键关闭。
 */
public class FyWebViewDialog extends FyBaseWebViewDialog implements View.OnClickListener {

    public FyWebViewDialog(Context context, String url) {
        super(context, AppConfig.resourceId(context, "callevo_MyDialog", "style"), url);
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_webviewdialog", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close id is resolved by name on each click, so the dialog only closes when the
        // clicked view carries that id.
        if (v.getId() == AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")) dismiss();
    }

    @Override
    protected void initWebView() {
        // The lookup runs only while mWebview is unset, so a repeated call keeps the same web
        // view.
        if (mWebview == null) {
            mWebview = findViewById(AppConfig.resourceId(mContext, "fy_web_dialogwebview", "id"));
        }
        Utils.initWebView(mContext, mWebview, true, false);
        // The base setup runs after Utils.initWebView, so its settings are applied last.
        super.initWebView();
    }
}

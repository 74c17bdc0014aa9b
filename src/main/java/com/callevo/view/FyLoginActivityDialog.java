/*
 * Web-view dialog with the same layout, WebView id and setup as FyLoginActivityDetailsDialog: it
 * finds the WebView on first use, configures it through Utils.initWebView, then runs the base
 * setup.
 */
package com.callevo.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;

/**
 * 活动
 *
 */
public class FyLoginActivityDialog extends FyBaseWebViewDialog {

    public FyLoginActivityDialog(Context context, int theme, String url) {
        super(context,theme,url);
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_loginactivitydialog", "layout"), null);
    }

    @Override
    protected void initWebView() {
        // The lookup by id runs only when no WebView has been assigned yet.
        if (mWebview == null) {
            mWebview = findViewById(AppConfig.resourceId(mContext, "fy_web_dialog_loginactivity", "id"));
        }
        Utils.initWebView(mContext, mWebview,true,false);
        super.initWebView();
    }

}

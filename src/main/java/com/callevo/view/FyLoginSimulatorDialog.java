/*
 * Follows the same web view dialog pattern with the login simulator layout: the constructor
 * inflates the layout, and initWebView finds the dialog's web view once, applies Utils.initWebView
 * with true and false, then runs the base class step.
 */
package com.callevo.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;

public class FyLoginSimulatorDialog extends FyBaseWebViewDialog {

    public FyLoginSimulatorDialog(Context context, int themeResId, String murl) {
        super(context, themeResId, murl);
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_loginsimulatordialog", "layout"), null);
    }

    @Override
    protected void initWebView() {
        if (mWebview==null){
            mWebview = findViewById(AppConfig.resourceId(mContext, "fy_web_dialog_loginsimulator", "id"));
        }
        Utils.initWebView(mContext,mWebview, true, false);
        super.initWebView();
    }
}

/*
 * A web view dialog for the login validation layout: the constructor inflates the layout, and
 * initWebView finds the web view once, applies Utils.initWebView with true and false, and then
 * hands over to the base class.
 */
package com.callevo.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;

public class FyLoginValidDialog extends FyBaseWebViewDialog {

    public FyLoginValidDialog(Context context, int themeResId, String murl) {
        super(context, themeResId, murl);
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_loginvaliddialog", "layout"), null);
    }


    @Override
    protected void initWebView() {
        if (mWebview==null){
            mWebview = findViewById(AppConfig.resourceId(mContext, "fy_web_dialog_loginvalid", "id"));
        }
        Utils.initWebView(mContext,mWebview, true, false);
        super.initWebView();
    }
}

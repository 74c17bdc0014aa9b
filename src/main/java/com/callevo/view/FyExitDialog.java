/*
 * Exit dialog that shows the page at the given URL in a rounded web view with a close button. The
 * constructor inflates the layout so the base onCreate can set it as content. The initWebView
 * override finds and configures the web view before the base class adds link handling and loads
 * the page.
 */
package com.callevo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;

public class FyExitDialog extends FyBaseWebViewDialog implements View.OnClickListener {

    public FyExitDialog(Context context, int themeResId, String url) {
        super(context, themeResId, url);
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(mContext, "callevo_exitdialog", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the page has already started loading when the
        // background and close listener are set.
        findViewById(AppConfig.resourceId(mContext, "rl_bgview", "id")).setBackgroundResource(AppConfig.resourceId(mContext,"callevo_frame_fillet","drawable"));
        findViewById(AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")).setOnClickListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // CALLEVO holds no exit listener once this dialog closes, whatever the reason for
                // closing.
                CALLEVO.mExitListener = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == AppConfig.resourceId(mContext,"fy_iv_dialogclose","id")) dismiss();
    }

    @Override
    protected void initWebView() {
        if (mWebview==null) {
            // findViewById works here because the base onCreate set the content view just before
            // it called initWebView.
            mWebview = findViewById(AppConfig.resourceId(mContext,"fy_web_exitdialog","id"));
        }
        Utils.initWebView(mContext,mWebview,true,false);

        super.initWebView();
    }
}

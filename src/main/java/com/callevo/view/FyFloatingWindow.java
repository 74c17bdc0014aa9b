/*
 * A web-view dialog that reuses the same layout and WebView id as FyLoginActivityDialog. It adds a
 * way to size its root in dp and exposes the WebView to callers.
 */
package com.callevo.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;

/**
 * 悬浮窗
 */

public class FyFloatingWindow extends FyBaseWebViewDialog {

    public FyFloatingWindow(Context context, int theme, String url) {
        super(context,theme,url);
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_loginactivitydialog", "layout"),
                null);


    }

    /**
     * 设置选择的宽高
     * @param context 上下文
     * @param width 宽(dp)
     * @param height 高(dp)
     */
    public void setWH(Context context,int width,int height){
        //RelativeLayout混合布局的根布局
        RelativeLayout mRootRelativeLayout = mView.findViewById(AppConfig.resourceId(context, "fy_web_rl_loginactivity", "id"));
        // dp values become pixels through the system display density: 300 dp at density 3 gives
        // 900 px. The params are LinearLayout ones, matching a LinearLayout parent.
        mRootRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, Resources.getSystem().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, Resources.getSystem().getDisplayMetrics())));
    }

    @Override
    protected void initWebView() {
        // Finds the WebView by id only if none is set yet, and configures it through
        // Utils.initWebView before the base setup runs.
        if (mWebview == null) {
            mWebview = findViewById(AppConfig.resourceId(mContext, "fy_web_dialog_loginactivity", "id"));
        }
        Utils.initWebView(mContext, mWebview,true,false);
        super.initWebView();
    }

    /**
     * Returns whatever mWebview holds; initWebView fills it by id when it is empty.
     */
    public WebView getWebView() {
        return mWebview;
    }


}

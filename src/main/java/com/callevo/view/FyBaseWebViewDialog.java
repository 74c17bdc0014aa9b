/*
 * Base dialog that shows mView and sets up a rounded web view inside it. Subclasses set mView and
 * may assign mWebview in an initWebView override before calling this one; if mWebview is still
 * null, setup is skipped. Links with schemes other than http or https are handed to the system,
 * and a page loads only when memory suffices and a URL was given.
 */
package com.callevo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callevo.utils.Logger;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

public class FyBaseWebViewDialog extends Dialog {
    private static final String TAG = "callevo.view.FyBaseWebViewDialog";
    protected Context mContext;
    protected String murl;
    protected View mView;
    protected FyFilletWebView mWebview;

    public FyBaseWebViewDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public FyBaseWebViewDialog(Context context, int themeResId, String url) {
        super(context, themeResId);
        this.mContext = context;
        this.murl    = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only subclasses assign mView, so one must do so before the dialog is shown.
        setContentView(mView);

        initWebView();
    }

    /**初始化WebView*/
    protected void initWebView() {
        if (mWebview==null) {
            return;
        }
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Returning true stops the web view from loading the link itself; an outside
                    // app opens it instead.
                    if (!(url.startsWith("http://") || url.startsWith("https://"))){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        mContext.startActivity(intent);
                        return true;
                    }
                }catch (Exception e){
                    // A failure to start that app is swallowed, and the link is still not loaded
                    // here.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // Casts mContext, so the dialog needs an Activity context; when memory is low a toast is
        // shown and nothing loads.
        if(Utils.checkMemory((Activity) mContext)){
            new ToastUtil(mContext).showToast("运行内存不足，无法打开页面",false);

        }else if (!(TextUtils.isEmpty(murl))) {
            Logger.i(TAG,"正在Activity中打开网页："+murl);
            mWebview.loadUrl(murl);
            mWebview.reload();
        }
    }
}

/*
 * Payment page built on a WebView. Navigations using http or https stay in the page. Any other
 * scheme is parsed as an intent URI, opened outside the app, and the current order is then checked
 * through CheckThirdPayUtils. getBillno reads PayDataRequest.mPayInfo at each call and gives ""
 * when it is null.
 */
package com.callevo.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callevo.config.AppConfig;
import com.callevo.sdk.PayDataRequest;
import com.callevo.utils.CheckPay;
import com.callevo.utils.CheckThirdPayUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;
import com.callevo.view.FyFilletWebView;
import com.callevo.view.ResultDialog;

/**
 * 支付页：网页显示 intent 的 "url"。页面（JsInterface.payClose）或用户关闭时结束，
 * 结束时把 "close" 交给游戏，并把订单交给查单。
 */
public class FyPayActivity extends FyBaseActivity {

    private static final String TAG = "callevo.activity.FyPayActivity";
    private ResultDialog mResultDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "callevo_pay", "layout"));
        FyFilletWebView mWebview = findViewById(AppConfig.resourceId(this, "fy_web_pay", "id"));
        Utils.initWebView(this, mWebview, false, false);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http(s) links itself. Every other scheme
                // is consumed here by returning true, even when launching it fails.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // 支付宝、微信等支付应用的链接交给系统打开，随后查询这笔订单
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // The BROWSABLE category, together with clearing the component and selector,
                    // limits the parsed intent to activities that accept browser links instead of
                    // a component named in the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    SdkReportUtils.Report(FyPayActivity.this, "jumppay");
                    // The order check starts only if startActivity did not throw. When no app can
                    // handle the link, the catch shows a toast instead.
                    CheckThirdPayUtils.StartCheckThirdPay(FyPayActivity.this, getBillno());
                } catch (Exception e) {
                    new ToastUtil(FyPayActivity.this).showToast("请安装支付应用", false);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page stays unloaded.
                handler.cancel();
            }
        });
        loadIntentUrl(mWebview, TAG, "打开支付页：");
    }

    /**
     * 页面报告的支付结果（JsInterface.payResult），结果框 3 秒后关闭支付页
     */
    public void showResult(String text) {
        // Each call replaces mResultDialog, so the button dismisses whichever result dialog was
        // created last.
        mResultDialog = new ResultDialog(this, AppConfig.resourceId(this, "callevo_MyDialog", "style"), text, new ResultDialog.ResultListener() {
            @Override
            public void onClick(String button) {
                // 支付页已被关闭时不再处理
                if (!isFinishing()) {
                    mResultDialog.dismiss();
                    finish();
                }
            }
        });
        mResultDialog.show();
    }

    private String getBillno() {
        return PayDataRequest.mPayInfo == null ? "" : PayDataRequest.mPayInfo.getBillno();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every teardown, whether triggered by the result dialog, the page or the user.
        // "close" is sent before the order check starts.
        PayDataRequest.callBack("close");
        CheckPay.StartCheckThirdPay(getBillno());
    }
}

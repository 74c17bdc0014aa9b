/*
 * Questionnaire page. It loads the survey URL into a WebView that cancels on certificate errors.
 * onQuestionnaireEnd passes the page's outcome to the static listener in CALLEVO and then closes
 * the page.
 */
package com.callevo.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callevo.common.CALLEVO;
import com.callevo.common.QuestionnaireCallbackListener;
import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;
import com.callevo.view.FyFilletWebView;

/**
 * 问卷页：网页显示 intent 的 "url"（CALLEVO.Questionnaire 给定的或 AppConfig.SURVEY_URL）。
 * 页面结束时通过 JsInterface.questionnaireEnd 回调 Success 或 fail。
 */
public class FyQuestionnaireActivity extends FyBaseActivity {

    private static final String TAG = "callevo.activity.FyQuestionnaireActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "callevo_questionnaire", "layout"));
        FyFilletWebView mWebview = findViewById(AppConfig.resourceId(this, "fy_web_questionnaire", "id"));
        Utils.initWebView(this, mWebview, false, false);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, leaving the survey blank.
                handler.cancel();
            }
        });
        loadIntentUrl(mWebview, TAG, "打开问卷：");
    }

    /**
     * 问卷结束：回调后关闭页面
     */
    public void onQuestionnaireEnd(boolean success, String msg) {
        // The listener is read at call time, so whichever listener CALLEVO holds when the survey
        // ends receives the result. If none is set, the page simply closes.
        QuestionnaireCallbackListener listener = CALLEVO.questionnaireCallbackListener;
        if (listener != null) {
            if (success) {
                listener.Success(msg);
            } else {
                listener.fail(msg);
            }
        }
        // finish runs whatever the outcome and whether or not a listener exists.
        finish();
    }
}

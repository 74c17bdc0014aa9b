/*
 * Shows a web page in a dialog built on the base web view dialog, with its own layout and web
 * view. Cancelling it hands "next" to a listener kept in a static field. Every dismissal is
 * reported as click_nextanth.
 */
package com.callevo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.callevo.config.AppConfig;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.Utils;

public class FyLoginRealnameDialog extends FyBaseWebViewDialog {
    /**
     * The listener goes into a static field, so constructing another instance replaces it for all
     * instances.
     */
    public FyLoginRealnameDialog(Context context, int themeResId, String murl, Realnamedialoglistener realnamedialoglistener) {
        super(context, themeResId, murl);
        mRealnamedialoglistener = realnamedialoglistener;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_loginrealnamedialog", "layout"), null);
    }

    public interface Realnamedialoglistener{
        void Next(String msg);
        void Realname(String msg);
    }
    public static Realnamedialoglistener mRealnamedialoglistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android also dismisses a cancelled dialog, so a cancel both calls Next and sends this
        // report.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SdkReportUtils.Report(mContext,"click_nextanth");
            }
        });
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mRealnamedialoglistener.Next("next");
            }
        });
    }

    @Override
    protected void initWebView() {
        // The web view is looked up only once, and later calls reuse it; the shared setup runs
        // before the base class step.
        if (mWebview==null){
            mWebview = findViewById(AppConfig.resourceId(mContext, "fy_web_dialogrealname", "id"));
        }
        Utils.initWebView(mContext,mWebview, false, false);
        super.initWebView();
    }

    public WebView getWebView(){
        return mWebview;
    }

}

/*
 * A web view dialog for tourist instructions with a top-rounded frame background. Cancelling it
 * reports shut_auth and then calls a close listener kept in a static field. initWebView finds the
 * dialog's web view once and passes it through Utils.initWebView before the base class step.
 */
package com.callevo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.callevo.config.AppConfig;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.Utils;

public class FyTouristInstructionsDialog extends FyBaseWebViewDialog {

    /**
     * Because the listener is stored statically, the most recently constructed instance decides
     * what every cancel calls.
     */
    public FyTouristInstructionsDialog(Context context, int themeResId, String murl, Closedialoglistener closeAuthorsdialoglistener) {
        super(context, themeResId, murl);
        mCloselistener = closeAuthorsdialoglistener;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_touristinstructionsdialog", "layout"), null);
    }

    public interface Closedialoglistener{
        void Close(Context context);
    }
    public static Closedialoglistener mCloselistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rl_frameview must exist in the layout shown by the base class; it gets the
        // callevo_frame_topfillet background.
        RelativeLayout mrelativeLayout = findViewById(AppConfig.resourceId(mContext, "rl_frameview", "id"));
        mrelativeLayout.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_frame_topfillet", "drawable"));

        // Only cancellation, such as the back key, reaches the report and the listener; a plain
        // dismiss() call does not.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                SdkReportUtils.Report(mContext,"shut_auth");
                mCloselistener.Close(mContext);
            }
        });
    }

    @Override
    protected void initWebView() {
        // The lookup runs only while no web view is set, so repeated calls reuse the same view.
        if (mWebview==null){
            mWebview = findViewById(AppConfig.resourceId(mContext, "fy_web_dialogtouristinstructions", "id"));
        }
        Utils.initWebView(mContext,mWebview, false, false);
        super.initWebView();
    }
}

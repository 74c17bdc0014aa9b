/*
 * Slides a web page panel in from the left edge of an activity and tracks it in static fields, so
 * only the most recently opened panel can be queried or closed. userInfoPopWindow builds and shows
 * the panel and loads the URL. VWebViewClient keeps http and https pages inside the panel, sends
 * other schemes to outside apps, and hides the loading animation when a page finishes. When a
 * payment app is launched, refreshPaySetting marks ispay and drops focus; after the panel closes,
 * a delayed step clears ispay, shows the float and checks orders.
 */
package com.callevo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.callevo.config.AppConfig;
import com.callevo.utils.CheckPay;
import com.callevo.utils.FloatManager;
import com.callevo.utils.Logger;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

public class FyPopWindowView {
    private FyFilletWebView mWebview;
    private Animation viewOutAnim;

    /**
     * This field is static, so it outlives the instance that created it, and each new panel
     * replaces the reference held here.
     */
    private static PopupWindow userInfoPopWindow;
    private static Context userInfoPopWindowmContext;
    public static boolean ispay;
    private GifImageView mGifImageView;

    /**
     * The context must be an Activity, since it is cast to one to show the panel and to check
     * memory.
     */
    void userInfoPopWindow(final Context context, String murl) {
        userInfoPopWindowmContext = context;
        View mContentView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_userinfodialog", "layout"), null);
        viewOutAnim = AnimationUtils.loadAnimation(context, AppConfig.resourceId(context, "callevo_view_out", "anim"));
        mGifImageView = mContentView.findViewById(AppConfig.resourceId(context, "gif", "id"));
        mGifImageView.setGifResource(AppConfig.resourceId(context, "callevo_loading", "drawable"));
        mGifImageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        userInfoPopWindow = new PopupWindow(mContentView);
        userInfoPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // In landscape the panel takes half the screen width minus 200 pixels; for example, a
        // width of 2400 gives 1000.
        if (Utils.isScreenOriatationPortrait(context)) {
            userInfoPopWindow.setWidth(Utils.getScreenWidth(context));
        } else {
            userInfoPopWindow.setWidth(Utils.getScreenWidth(context) / 2 - 200);
        }
        userInfoPopWindow.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        userInfoPopWindow.setAnimationStyle(AppConfig.resourceId(context, "callevo_popwindowAnimation", "style"));
        // The panel is focusable and ignores outside touches, so it keeps input focus while it is
        // open.
        userInfoPopWindow.setOutsideTouchable(false);
        userInfoPopWindow.setFocusable(true);
        userInfoPopWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        userInfoPopWindow.setTouchable(true);
        userInfoPopWindow.setClippingEnabled(false);
        userInfoPopWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.LEFT, 0, 0);
        userInfoPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The follow-up waits 500 ms and runs only while AppConfig.isShow is set. It
                // resets ispay before checking pending payments.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(AppConfig.isShow){
                            ispay =false;
                            FloatManager.showFloat();
                            Logger.i("CheckPay","userInfoPopWindow onDismiss：");
                            CheckPay.checkPayFromOrderList();
                        }
                    }
                },500);
            }
        });
        if (mContentView != null) {
            // Found and configured on each call, in the content view just inflated.
            mWebview = mContentView.findViewById(AppConfig.resourceId(context, "fy_wb_userinfo", "id"));
            Utils.initWebView(context,mWebview, true, false);
            mWebview.setWebViewClient(new VWebViewClient(context));
            // When memory is judged too low, only a toast is shown and the page is not loaded. An
            // empty URL is also skipped, which leaves the loading animation visible.
            if (Utils.checkMemory((Activity) context)) {
                new ToastUtil(context).showToast("运行内存不足，无法打开页面", false);
            } else if (!TextUtils.isEmpty(murl)) {
                mWebview.loadUrl(murl);
            }
        }
    }

    public static void  closeLogoutPopWindow(){
        if (userInfoPopWindow != null && userInfoPopWindow.isShowing()) {
            ((Activity) userInfoPopWindowmContext).runOnUiThread(() -> userInfoPopWindow.dismiss());
        }
    }


    public static boolean Isshowuserinfo(){
        if(userInfoPopWindow != null && userInfoPopWindow.isShowing()){
            return true;
        }else{
            return false;
        }
    }


    public WebView getUserInfoWebView(){
        return mWebview;
    }

    /**
     * Returning true from shouldOverrideUrlLoading keeps the WebView from loading the URL itself;
     * only http and https are left to the WebView.
     */
    class VWebViewClient extends WebViewClient {
        private final Context context;

        VWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Chat app links open with an ACTION_VIEW intent only if some activity resolves them;
            // otherwise a message asks the user to install the app.
            if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    Utils.showMsg(context, "请安装QQ", false);
                }
                return true;
            }
            else if(url.startsWith("intent://") ||url.startsWith("alipays://")){
                Intent intent ;
                try {
                    // Clearing the component and selector and adding BROWSABLE limits the parsed
                    // intent to activities that accept browser links. The jumppay report is sent
                    // even if launching fails.
                    intent = Intent.parseUri(url , Intent.URI_INTENT_SCHEME );
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null );
                    intent.setSelector(null );
                    ((Activity) context).startActivityIfNeeded(intent, -1 );
                    // Marks a payment as in progress and makes the panel non-focusable while the
                    // outside app runs.
                    refreshPaySetting(true);
                } catch (Exception e) {
                    e.printStackTrace() ;
                }
                SdkReportUtils.Report(context, "jumppay");
                return true;
            }
            else if(url.startsWith("weixin://")){
                try{
                    Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Unlike the branch above, a failure here shows an install message and skips
                    // the report.
                    view.getContext().startActivity(intent);
                    refreshPaySetting(true);
                    SdkReportUtils.Report(context, "jumppay");
                }catch (Exception e){
                    new ToastUtil(context).showToast("请安装微信",false);
                    e.printStackTrace();
                }
                return true;
            }
            else if(url.startsWith("weixin://") || url.startsWith("http:")||url.startsWith("https:")){
                return super.shouldOverrideUrlLoading(view,url);
            } else {
                // Any other scheme is handed to the system. If no app handles it, the exception is
                // printed and the WebView still does not load it.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes any page with a certificate error fail to load instead of
            // proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hiddenLoading();
        }


    }

    /**
     * Has no effect unless the panel is showing. True makes the panel non-focusable and false
     * makes it focusable again; update() applies the change.
     */
    public static void refreshPaySetting(boolean ispaystate){
        if(Isshowuserinfo()){
            ispay = ispaystate;
            userInfoPopWindow.setFocusable(ispaystate?false:true);
            userInfoPopWindow.update();
        }
    }

    public void hiddenLoading(){
        if(mGifImageView==null){
            return;
        }
        // The visibility check makes the hide run only once, even though onPageFinished can fire
        // for several pages or redirects.
        if(mGifImageView.getVisibility()== View.VISIBLE){
            mGifImageView.pause();
            mGifImageView.setVisibility(View.GONE);
            mGifImageView.startAnimation(viewOutAnim);
        }

    }

}

/*
 * Shows a dialog in one of four modes chosen by the constructor's type: 1 and 4 load the given URL
 * into an embedded web view, 2 shows an account-and-password registration form, and 3 shows a
 * phone registration form with an SMS code button. The constructor stores its arguments and
 * inflates the layout, and onCreate binds the views, applies AppConfig switches and reveals the
 * panels for the mode. Clicks go through onClick, which validates input and calls getRegister or
 * setbtcode. Their network callbacks and the countdown worker post what-codes to the main-looper
 * handler, which closes the loading dialog, shows messages, runs the countdown and finishes the
 * activity. The caller's login view is hidden once a page finishes loading, and it is shown again
 * when the dialog is left through back, close or the to-login link.
 */
package com.callevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.CodeMsg;
import com.callevo.model.LoginMessage;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.ExecutorUtil;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.Seference;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

import org.json.JSONException;

/**
 * Acts as its own click listener. onClick tells views apart by comparing ids resolved by name
 * through AppConfig.resourceId, so it uses an if-else chain rather than a switch on constant ids.
 */
public class FyFindpwdDialog extends Dialog implements View.OnClickListener {
    private EditText fy_edit_dialoguseraccount, fy_edit_dialoguserpwd, fy_edit_dialoguserconfirmpwd;
    private ImageView fy_iv_selectedprotocol, fy_iv_userpwdshow1, fy_iv_userpwdshow2;
    private TextView fy_tv_dialogtitle;
    private EditText fy_edit_dialogphoneregisterphone, fy_edit_dialogphonesetphonecode,
            fy_edit_dialogphonepwd, fy_edit_dialogphoneconfirmpwd;
    private Button fy_bt_dialogphonegetphonecode;
    private FyFilletWebView mWebview;
    private ImageView fy_iv_dialogback;
    /**
     * title is the initial header text and murl is the page loaded for types 1 and 4. Neither
     * field changes after construction, though showProtocol and showFpwdRegister overwrite the
     * header view.
     */
    private String title, murl;
    /**
     * Mode selector read by onCreate, onClick, showFpwdRegister, the handler's case 4 and
     * onPageFinished. Values outside 1 to 4 leave every content panel at its layout default.
     */
    private int type;
    private LinearLayout fy_ll_dialogcontent1view, fy_ll_dialogcontent2view, fy_ll_view, fy_ll_userregisterview_protocol;
    /**
     * isShowProtocol is true while showProtocol's page replaces the form, and it makes the close
     * button return to the form instead of dismissing. isSelectedProtocol mirrors the checkbox
     * icon and blocks registration when protocol_switch is "1".
     */
    private boolean isShowProtocol = false, isSelectedProtocol = false;
    /**
     * Volatile because the countdown loop in setbtcode reads it on an executor thread while the
     * handler clears it on the main thread. Without volatile, the loop could keep seeing a stale
     * true.
     */
    private volatile boolean flag = true;
    /**
     * The caller owns this view; the dialog only hides and re-shows it. It is dereferenced without
     * a null check in onClick and onPageFinished.
     */
    private RelativeLayout fy_rl_loginview;
    private final Context mContext;
    public Seference mSeference;
    private final View mView;
    /**
     * Tick counter for message 19. Only the handler reads and writes it, on the main thread.
     */
    private int countdownTick=0;

    /**
     * Bound to the main looper, so messages posted from network callbacks and from the countdown
     * thread do their view work on the UI thread. Code 3 follows a sent SMS code, 4 a successful
     * registration, 20 any error text, and 19 each countdown tick.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    Callevo_DialogUtils.closeLoad();
                    // msg.obj is the CodeMsg parsed in getCode, and the server's message text is
                    // shown as returned.
                    CodeMsg mCodeMsg = (CodeMsg) msg.obj;
                    Utils.showMsg(mContext, mCodeMsg.getMsg(), false);
                    break;
                case 4:
                    // Only types 2 and 3 call getRegister, so only they reach this case. The
                    // branch picks the report labels for account versus phone sign-up.
                    if (type == 2) {
                        AdvertisementSdkUtils.Register("user");
                        // The cast assumes the dialog was built with an Activity context.
                        // Finishing that activity at the end of this case ends the registration
                        // screen.
                        AdvertisementSdkUtils.onLogin((Activity) mContext, "Account");
                        SdkReportUtils.Report(mContext, "regsuc_account");
                    } else if (type == 3) {
                        AdvertisementSdkUtils.Register("mobile");
                        AdvertisementSdkUtils.onLogin((Activity) mContext, "Mobile");
                        SdkReportUtils.Report(mContext, "regsuc_phone");
                    }
                    Callevo_DialogUtils.closeLoad();
                    if (mContext != null)
                        ((Activity) mContext).finish();
                    break;
                case 20:
                    Callevo_DialogUtils.closeLoad();
                    // Here msg.obj is a String, unlike case 3, so every sender of code 20 must
                    // post text.
                    Utils.showMsg(mContext, (String) msg.obj, false);
                    break;
                case 19:
                    // Per message 19, countdownTick runs 0..60, so the button shows "60秒" down to
                    // "1秒" and the 61st tick (about 55 s at 900 ms each) restores the label, makes
                    // it clickable again and clears flag to stop the loop in setbtcode.
                    if ((60 - countdownTick) == 0) {
                        fy_bt_dialogphonegetphonecode.setClickable(true);
                        flag = false;
                        fy_bt_dialogphonegetphonecode.setText("获取验证码");
                        countdownTick = 0;
                    } else {
                        fy_bt_dialogphonegetphonecode.setText((60 - countdownTick) + "秒");
                    }
                    countdownTick++;
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("InflateParams")
    public FyFindpwdDialog(Context context, int theme, int type, String title, String murl, RelativeLayout fy_rl_loginview) {
        // The layout is inflated here, before show(), and onCreate then attaches it. Seference is
        // built from the same context and is later passed to Utils.setInitLogin after a successful
        // registration.
        super(context, theme);
        this.mContext = context;
        mSeference = new Seference(context);
        this.type = type;
        this.title = title;
        this.murl = murl;
        this.fy_rl_loginview = fy_rl_loginview;
        this.mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_findpwddialog", "layout"), null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which search this content view.
        setContentView(mView);
        fy_iv_dialogback = findViewById(AppConfig.resourceId(mContext, "fy_iv_dialogback", "id"));
        ImageView fy_iv_dialogclose = findViewById(AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id"));
        fy_tv_dialogtitle = findViewById(AppConfig.resourceId(mContext, "fy_tv_dialogtitle", "id"));
        fy_iv_dialogback.setOnClickListener(this);
        fy_iv_dialogclose.setOnClickListener(this);
        LinearLayout fy_ll_dialogfindpwdview = findViewById(AppConfig.resourceId(mContext, "fy_ll_dialogfindpwdview", "id"));
        LinearLayout fy_ll_dialogregisterview = findViewById(AppConfig.resourceId(mContext, "fy_ll_dialogregisterview", "id"));
        LinearLayout fy_ll_dialogphoneregisterview = findViewById(AppConfig.resourceId(mContext, "fy_ll_dialogphoneregisterview", "id"));
        LinearLayout fy_ll_dialoguserregisterview = findViewById(AppConfig.resourceId(mContext, "fy_ll_dialoguserregisterview", "id"));
        fy_ll_dialogcontent1view = findViewById(AppConfig.resourceId(mContext, "fy_ll_dialogcontent1view", "id"));
        fy_ll_dialogcontent2view = findViewById(AppConfig.resourceId(mContext, "fy_ll_dialogcontent2view", "id"));
        // Initial header from the constructor. showProtocol and showFpwdRegister replace it later.
        fy_tv_dialogtitle.setText(title);
        TextView fy_tv_userprotocol = findViewById(AppConfig.resourceId(mContext, "fy_tv_userprotocol", "id"));
        TextView fy_tv_privacyprotocol = findViewById(AppConfig.resourceId(mContext, "fy_tv_privacyprotocol", "id"));
        fy_tv_userprotocol.setOnClickListener(this);
        fy_tv_privacyprotocol.setOnClickListener(this);
        TextView fy_tv_tologin = findViewById(AppConfig.resourceId(mContext, "fy_tv_tologin", "id"));
        fy_tv_tologin.setOnClickListener(this);

        LinearLayout fy_ll_dialoginvitationcodeview = findViewById(AppConfig.resourceId(mContext, "fy_ll_dialoginvitationcodeview", "id"));
        // The invitation code row appears only when AppConfig.reg_invited is exactly "1". Any
        // other value, including null, hides it.
        if (TextUtils.equals(AppConfig.reg_invited, "1")) {
            fy_ll_dialoginvitationcodeview.setVisibility(View.VISIBLE);
        } else {
            fy_ll_dialoginvitationcodeview.setVisibility(View.GONE);
        }

        fy_edit_dialoguseraccount = findViewById(AppConfig.resourceId(mContext, "fy_edit_dialoguseraccount", "id"));
        fy_edit_dialoguserpwd = findViewById(AppConfig.resourceId(mContext, "fy_edit_dialoguserpwd", "id"));
        fy_edit_dialoguserconfirmpwd = findViewById(AppConfig.resourceId(mContext, "fy_edit_dialoguserconfirmpwd", "id"));
        fy_iv_userpwdshow1 = findViewById(AppConfig.resourceId(mContext, "fy_iv_userpwdshow1", "id"));
        fy_iv_userpwdshow2 = findViewById(AppConfig.resourceId(mContext, "fy_iv_userpwdshow2", "id"));
        fy_iv_userpwdshow1.setOnClickListener(this);
        fy_iv_userpwdshow2.setOnClickListener(this);

        fy_ll_userregisterview_protocol = findViewById(AppConfig.resourceId(mContext, "fy_ll_userregisterview_protocol", "id"));
        Button fy_bt_registe = findViewById(AppConfig.resourceId(mContext, "fy_bt_registe", "id"));
        fy_bt_registe.setOnClickListener(this);
        // The protocol row follows the same rule with protocol_switch. "1" is also the value that
        // makes onClick require a ticked box before registering.
        if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
            fy_ll_userregisterview_protocol.setVisibility(View.VISIBLE);
        } else {
            fy_ll_userregisterview_protocol.setVisibility(View.GONE);
        }

        fy_edit_dialogphoneregisterphone = findViewById(AppConfig.resourceId(mContext, "fy_edit_dialogphoneregisterphone", "id"));
        fy_edit_dialogphonesetphonecode = findViewById(AppConfig.resourceId(mContext, "fy_edit_dialogphonesetphonecode", "id"));
        fy_bt_dialogphonegetphonecode = findViewById(AppConfig.resourceId(mContext, "fy_bt_dialogphonegetphonecode", "id"));
        fy_bt_dialogphonegetphonecode.setOnClickListener(this);
        fy_edit_dialogphonepwd = findViewById(AppConfig.resourceId(mContext, "fy_edit_dialogphonepwd", "id"));
        fy_edit_dialogphoneconfirmpwd = findViewById(AppConfig.resourceId(mContext, "fy_edit_dialogphoneconfirmpwd", "id"));

        fy_ll_view = findViewById(AppConfig.resourceId(mContext, "fy_ll_view", "id"));
        TextView callevo_userprotocol = findViewById(AppConfig.resourceId(mContext, "fy_tv_userprotocol", "id"));
        TextView callevo_privacyprotocol = findViewById(AppConfig.resourceId(mContext, "fy_tv_privacyprotocol", "id"));
        // The spanned labels come from Utils.getTextSpan. Click handlers for these same ids were
        // already attached above.
        callevo_userprotocol.setText(Utils.getTextSpan("《用户协议》"));
        callevo_privacyprotocol.setText(Utils.getTextSpan("《隐私保护指引》"));
        fy_iv_selectedprotocol = findViewById(AppConfig.resourceId(mContext, "fy_iv_selectedprotocol", "id"));
        fy_iv_selectedprotocol.setOnClickListener(this);
        // Starts the checkbox ticked when AppConfig.is_select is "1" and unticked otherwise. The
        // call sets isSelectedProtocol as well.
        setProtocolStatus(TextUtils.equals(AppConfig.is_select, "1"));
        // Reveals the panels for the mode. Types 1 and 4 show the web panel and start loading
        // murl. Types 2 and 3 show the form container plus the account or phone sub-form, and
        // report a popup event.
        switch (type) {
            case 1:
                fy_ll_dialogcontent2view.setVisibility(View.VISIBLE);
                initWebView(murl);
                break;
            case 2:
                fy_ll_dialogcontent1view.setVisibility(View.VISIBLE);
                fy_ll_dialogregisterview.setVisibility(View.VISIBLE);
                fy_ll_dialoguserregisterview.setVisibility(View.VISIBLE);
                SdkReportUtils.Report(mContext, "popup");
                break;
            case 3:
                fy_ll_dialogcontent1view.setVisibility(View.VISIBLE);
                fy_ll_dialogregisterview.setVisibility(View.VISIBLE);
                fy_ll_dialogphoneregisterview.setVisibility(View.VISIBLE);
                SdkReportUtils.Report(mContext, "popup");
                break;
            case 4:
                fy_ll_dialogcontent2view.setVisibility(View.VISIBLE);
                initWebView(murl);
                break;
            default:
                break;
        }
        RelativeLayout fy_rl_topview = findViewById(AppConfig.resourceId(mContext, "rl_topview", "id"));
        Button fy_bt_dialogfpwdgetphonecode = findViewById(AppConfig.resourceId(mContext, "fy_bt_dialogfpwdgetphonecode", "id"));
        Button fy_bt_dialogfpwdmodifypwd = findViewById(AppConfig.resourceId(mContext, "fy_bt_dialogfpwdmodifypwd", "id"));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView(String query_url) {
        // The content container stays invisible until onPageFinished reveals it 500 ms after the
        // page loads.
        fy_ll_view.setVisibility(View.INVISIBLE);
        // The client is installed only on the first call. Later calls, from showProtocol, reuse it
        // and just load a new URL.
        if (mWebview == null) {
            mWebview = findViewById(AppConfig.resourceId(mContext, "fy_web_dialogprotocol", "id"));
            Utils.initWebView(mContext, mWebview, false, false);
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Non-http schemes are handed to the system
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mContext.startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        // Returning true here, as on the intent path above, stops the web view
                        // from loading a scheme it cannot handle. If no app accepts the intent,
                        // the exception is swallowed and the link does nothing.
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling means a page whose certificate fails validation is not loaded,
                    // and no message is shown for it.
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Closing the loading dialog, hiding the caller's login view and revealing the
                    // content all run 500 ms after the page finishes, not immediately.
                    mWebview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Callevo_DialogUtils.closeLoad();
                            fy_rl_loginview.setVisibility(View.GONE);
                            // For the form types 2 and 3, the container is revealed only while a
                            // protocol page is up.
                            if (isShowProtocol || type == 1 || type == 4)
                                fy_ll_view.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            });
        }

        // When Utils.checkMemory returns true, nothing is loaded and the container stays
        // invisible. The client set above remains in place for later calls.
        if (Utils.checkMemory((Activity) mContext)) {
            new ToastUtil(mContext).showToast("运行内存不足，无法打开页面", false);
            return;
        }
        // An empty URL also loads nothing, so onPageFinished never fires and the container stays
        // hidden.
        if (!TextUtils.isEmpty(query_url))
            mWebview.loadUrl(query_url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and the to-login link both dismiss the dialog and restore the caller's login view.
        if (id == AppConfig.resourceId(mContext, "fy_iv_dialogback", "id")) {
            dismiss();
            fy_rl_loginview.setVisibility(View.VISIBLE);
            SdkReportUtils.Report(mContext, "popup");
        } else if (id == AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")) {
            // While a protocol page is shown the back icon is hidden, so close is the way back: it
            // restores the form instead of leaving the dialog.
            if (isShowProtocol)
                showFpwdRegister();
            else {
                dismiss();
                fy_rl_loginview.setVisibility(View.VISIBLE);
            }
            SdkReportUtils.Report(mContext, "popup");
        } else if (id == AppConfig.resourceId(mContext, "fy_tv_userprotocol", "id")) {
            // Protocol links open in a separate web dialog from Callevo_DialogUtils, not in this
            // dialog's own web view.
            Callevo_DialogUtils.showWebViewDialog(mContext, AppConfig.agree_url);
        } else if (id == AppConfig.resourceId(mContext, "fy_tv_privacyprotocol", "id")) {
            Callevo_DialogUtils.showWebViewDialog(mContext, AppConfig.privacy_url);
        } else if (id == AppConfig.resourceId(mContext, "fy_tv_tologin", "id")) {
            dismiss();
            fy_rl_loginview.setVisibility(View.VISIBLE);
            SdkReportUtils.Report(mContext, "popup");
        } else if (id == AppConfig.resourceId(mContext, "fy_bt_registe", "id")) {
            // When Utils.isFastClick returns true, the tap ends here with no feedback.
            if (Utils.isFastClick()) return;
            switch (type) {
                case 2:
                    // Checks run in a fixed order and stop at the first failure, each showing one
                    // message: empty account, empty password, mismatched confirmation, then an
                    // unticked protocol box. All values are trimmed, so " abc " and "abc" count as
                    // the same password.
                    if (TextUtils.isEmpty(fy_edit_dialoguseraccount.getText().toString().trim())) {
                        Utils.showMsg(mContext, "账号不能为空！", false);
                        return;
                    }
                    if (TextUtils.isEmpty(fy_edit_dialoguserpwd.getText().toString().trim())) {
                        Utils.showMsg(mContext, "密码不能为空！", false);
                        return;
                    }
                    if (!TextUtils.equals(fy_edit_dialoguserpwd.getText().toString().trim(), fy_edit_dialoguserconfirmpwd.getText().toString().trim())) {
                        Utils.showMsg(mContext, "请输入相同密码！", false);
                        return;
                    }
                    if (TextUtils.equals(AppConfig.protocol_switch, "1") && !isSelectedProtocol) {
                        Utils.showMsg(mContext, "请勾选协议！", false);
                        return;
                    }
                    // Account sign-up sends empty phone and code values.
                    getRegister("user", fy_edit_dialoguseraccount.getText().toString().trim(), fy_edit_dialoguserpwd.getText().toString().trim(), "", "");
                    break;
                case 3:
                    // Phone sign-up checks phone, code, password, confirmation and protocol, in
                    // that order.
                    if (TextUtils.isEmpty(fy_edit_dialogphoneregisterphone.getText().toString().trim())) {
                        Utils.showMsg(mContext, "手机号不能为空！", false);
                        return;
                    }
                    if (TextUtils.isEmpty(fy_edit_dialogphonesetphonecode.getText().toString().trim())) {
                        Utils.showMsg(mContext, "验证码不能为空！", false);
                        return;
                    }
                    if (TextUtils.isEmpty(fy_edit_dialogphonepwd.getText().toString().trim())) {
                        Utils.showMsg(mContext, "密码不能为空！", false);
                        return;
                    }
                    if (!TextUtils.equals(fy_edit_dialogphonepwd.getText().toString().trim(), fy_edit_dialogphoneconfirmpwd.getText().toString().trim())) {
                        Utils.showMsg(mContext, "请输入相同密码！", false);
                        return;
                    }
                    if (TextUtils.equals(AppConfig.protocol_switch, "1") && !isSelectedProtocol) {
                        Utils.showMsg(mContext, "请勾选协议！", false);
                        return;
                    }
                    // The phone number is passed both as the username and as the phone argument.
                    getRegister("phone", fy_edit_dialogphoneregisterphone.getText().toString().trim(), fy_edit_dialogphonepwd.getText().toString().trim(), fy_edit_dialogphoneregisterphone.getText().toString().trim(), fy_edit_dialogphonesetphonecode.getText().toString().trim());
                    break;
            }
        } else if (id == AppConfig.resourceId(mContext, "fy_bt_dialogphonegetphonecode", "id")) {
            // Also starts the countdown when a phone is given; see setbtcode.
            setbtcode(fy_edit_dialogphoneregisterphone.getText().toString().trim());
        } else if (id == AppConfig.resourceId(mContext, "fy_iv_selectedprotocol", "id")) {
            // Flips the tick state. The icon and isSelectedProtocol change together in
            // setProtocolStatus.
            setProtocolStatus(!isSelectedProtocol);
            SdkReportUtils.Report(mContext, "click_protocol_reg");
        } else if (id == AppConfig.resourceId(mContext, "fy_iv_userpwdshow1", "id")) {
            // The two eye icons toggle only the account form's password and confirmation fields.
            Utils.isShowPwd(mContext, fy_edit_dialoguserpwd, fy_iv_userpwdshow1);
        } else if (id == AppConfig.resourceId(mContext, "fy_iv_userpwdshow2", "id")) {
            Utils.isShowPwd(mContext, fy_edit_dialoguserconfirmpwd, fy_iv_userpwdshow2);
        }
    }

    /**
     * Keeps the checkbox icon and isSelectedProtocol in step. The shown code changes the tick
     * state only through this method.
     */
    private void setProtocolStatus(boolean isselected) {
        if (isselected) {
            fy_iv_selectedprotocol.setImageResource(AppConfig.resourceId(mContext, "callevo_selected", "drawable"));
            isSelectedProtocol = true;
        } else {
            fy_iv_selectedprotocol.setImageResource(AppConfig.resourceId(mContext, "callevo_unselected", "drawable"));
            isSelectedProtocol = false;
        }
    }

    /**
     * An empty URL shows a message and leaves the form as it is. Otherwise the loading dialog
     * opens here and is closed by onPageFinished.
     */
    private void showProtocol(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            Utils.showMsg(mContext, "链接为空", false);
            return;
        } else {
            Callevo_DialogUtils.showLoad(mContext);
        }
        // Hiding the back icon leaves close as the only exit, and close checks isShowProtocol to
        // return to the form.
        isShowProtocol = true;
        fy_iv_dialogback.setVisibility(View.GONE);
        fy_tv_dialogtitle.setText(title);
        fy_ll_dialogcontent1view.setVisibility(View.GONE);
        fy_ll_dialogcontent2view.setVisibility(View.VISIBLE);
        initWebView(url);
    }

    /**
     * Reverses showProtocol: clears the flag, restores the back icon and swaps the web panel for
     * the form. Only types 2 and 3 reset the header, so any other type keeps the protocol title.
     */
    private void showFpwdRegister() {
        isShowProtocol = false;
        fy_iv_dialogback.setVisibility(View.VISIBLE);
        switch (type) {
            case 2:
                fy_tv_dialogtitle.setText("账号注册");
                break;
            case 3:
                fy_tv_dialogtitle.setText("手机注册");
        }
        fy_ll_dialogcontent1view.setVisibility(View.VISIBLE);
        fy_ll_dialogcontent2view.setVisibility(View.GONE);
    }

    /**
     * Shows the loading dialog and reports the attempt before sending. Code "0" posts 4, which
     * finishes the activity. "-2" shows the simulator tip. Any other code, a parse error, a null
     * response or a transport failure posts 20 with a message.
     */
    private void getRegister(String ltype, final String username, String password, String phone, String vcode) {
        Callevo_DialogUtils.showLoad(mContext);
        SdkReportUtils.Report(mContext, "reg");
        CalleVoRequest.get().startRegister(mContext, ltype, username, password, phone, vcode, new CallBackString() {

            @Override
            public void onResponse(String response) {
                if (null != response) {
                    try {
                        LoginMessage loginMessage = JSONParse.parseRegister(response);
                        // Utils.setInitLogin runs before message 4 is posted, so it finishes
                        // before the handler ends the activity.
                        if (TextUtils.equals(loginMessage.getCode(), "0")) {
                            SdkReportUtils.Report(mContext, "regsuc");
                            Utils.setInitLogin(mContext, loginMessage, mSeference);
                            Utils.sendData(4, loginMessage, handler);
                        } else if(TextUtils.equals(loginMessage.getCode(), "-2")){
                            Utils.showSimulatorTip(mContext, loginMessage.getSimulator());
                            SdkReportUtils.Report(FyApplication.getContext(), "register_error", "注册失败，接口请求成功，code：" + loginMessage.getCode() + ",errorMessage：" + loginMessage.getMsg());
                        }else{
                            // The server's text is shown as returned, and the same code and
                            // message go to the error report.
                            Utils.sendData(20, loginMessage.getMsg(), handler);
                            SdkReportUtils.Report(FyApplication.getContext(), "register_error", "注册失败，接口请求成功，code：" + loginMessage.getCode() + ",errorMessage：" + loginMessage.getMsg());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.sendData(20, "注册失败，数据解析失败!", handler);
                    }
                } else {
                    Utils.sendData(20, "注册失败，response为null!", handler);
                    SdkReportUtils.Report(FyApplication.getContext(), "register_error", "注册失败，接口请求成功，接口返回数据response为null");
                }
            }

            @Override
            public void onFailure(int failCode, String errorMessage) {
                // The failure code is appended to the shown text; for example, failCode 404 gives
                // "注册失败，onFailure!404". The errorMessage goes only to the report.
                Utils.sendData(20, "注册失败，onFailure!"+failCode, handler);
                SdkReportUtils.Report(FyApplication.getContext(), "register_error", "注册失败，接口请求失败，onFailure! code：" + failCode + ",errorMessage：" + errorMessage);
            }
        });
    }

    /**
     * getCode runs first and reports an empty phone itself, so the early return only skips the
     * countdown. The countdown starts as soon as the request is sent, without waiting for its
     * result. The button stays unclickable until the handler's final tick.
     */
    private void setbtcode(String phone) {
        getCode(phone);
        if (TextUtils.isEmpty(phone)) return;
        // flag must be reset to true here because the handler set it to false when the previous
        // countdown ended.
        flag = true;
        fy_bt_dialogphonegetphonecode.setClickable(false);
        fy_bt_dialogphonegetphonecode.setText("60秒");
        // Drives the countdown until the handler clears flag
        ExecutorUtil.instance().addInnerRunnable(new Runnable() {
            @Override
            public void run() {
                // Each pass posts one tick and sleeps 900 ms. An interrupt only cuts that sleep
                // short, and the loop continues while flag stays true.
                while (flag) {
                    handler.sendEmptyMessage(19);
                    try {
                        Thread.sleep(900);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Public entry that sends the SMS request. Only an empty phone is rejected locally; there is
     * no format check.
     */
    public void getCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Utils.showMsg(mContext, "请输入手机号", false);
            return;
        } else {
            Callevo_DialogUtils.showLoad(mContext);
        }
        CalleVoRequest.get().startSMSSEND(mContext, phone, new CallBackString() {

            @Override
            public void onResponse(String response) {
                if (null != response) {
                    try {
                        CodeMsg mCodeMsg = JSONParse.parseRequestSMS(response);
                        // On code "0" the whole CodeMsg goes to case 3, which shows the server's
                        // text. Any other code sends just the message to case 20.
                        if (TextUtils.equals(mCodeMsg.getCode(), "0")) {
                            Utils.sendData(3, mCodeMsg, handler);
                        } else {
                            Utils.sendData(20, mCodeMsg.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.sendData(20, "获取验证码失败，数据解析失败!", handler);
                    }
                } else {
                    Utils.sendData(20, "获取验证码失败，response为null!", handler);
                }
            }

            @Override
            public void onFailure(int failCode, String errorMessage) {
                // Unlike registration, this path neither shows nor reports the failure code or
                // errorMessage.
                Utils.sendData(20, "获取验证码失败，onFailure!", handler);
            }
        });

    }


    /**
     * Returns null until initWebView has run. That happens in onCreate only for types 1 and 4, or
     * later through showProtocol.
     */
    public WebView getWebView() {
        return mWebview;
    }

}

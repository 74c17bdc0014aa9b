/*
 * Login page. It validates typed or saved credentials and sends them through
 * CalleVoRequest.startLogin. The network callback turns each outcome into a message for a
 * main-looper handler: code 5 means success and code 24 means failure. The saved-account lists in
 * AccountListUtils are loaded once in onCreate, and both the prefill and the dropdown popup read
 * them by index. Registration and password recovery share FyFindpwdDialog, which receives the
 * login container so it can show it again. The protocol checkbox state is kept in one field and
 * only blocks login when AppConfig.protocol_switch is "1".
 */
package com.callevo.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevo.adapter.UserAdapter;
import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.LoginMessage;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.AccountListUtils;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.Seference;
import com.callevo.utils.Utils;
import com.callevo.view.FyFindpwdDialog;
import com.callevo.view.FyInvitationCodeDialog;

import org.json.JSONException;

/**
 * 登录页：账号密码登录、已存账号下拉、账号/手机注册和找回密码（FyFindpwdDialog 类型 2、3、1）、协议。
 * intent 的 "type"：1 为游戏调用登录，填入最近登录的账号；3 为账号列表中的“其他账号登录”，不填。
 */
public class FyLoginActivity extends FyBaseActivity implements View.OnClickListener {

    /**
     * Container holding the login form. It is passed to every FyFindpwdDialog and is hidden here
     * for the registration types.
     */
    private RelativeLayout fy_rl_loginview;
    /**
     * Account row. Its current width sizes the dropdown popup, and the popup is anchored under it.
     */
    private View fy_ll_account;
    private EditText fy_edit_account, fy_edit_pwd;
    private ImageView fy_iv_selectedprotocol;
    private PopupWindow mAccountPopWindow;
    private Seference mSeference;
    /**
     * Checked state of the protocol box. onClick reads it only when protocol_switch is "1".
     */
    private boolean isSelectedProtocol = false;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: AdvertisementSdkUtils.onLogin records an "Account" login before loading
                // closes and the page finishes.
                case 5:
                    AdvertisementSdkUtils.onLogin(FyLoginActivity.this, "Account");
                    Callevo_DialogUtils.closeLoad();
                    finish();
                    break;
                // Failure: obj is a String, either the server's message or text built in login().
                case 24:
                    Callevo_DialogUtils.closeLoad();
                    Utils.showMsg(FyLoginActivity.this, (String) msg.obj, false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "callevo_login", "layout"));
        mSeference = new Seference(this);
        // Fills AccountListUtils' static lists before the prefill below and the dropdown read
        // them.
        AccountListUtils.getAccountData(this);

        fy_rl_loginview = findViewById(AppConfig.resourceId(this, "fy_rl_loginview", "id"));
        fy_ll_account = findViewById(AppConfig.resourceId(this, "fy_ll_account", "id"));
        fy_edit_account = findViewById(AppConfig.resourceId(this, "fy_edit_account", "id"));
        fy_edit_pwd = findViewById(AppConfig.resourceId(this, "fy_edit_pwd", "id"));
        fy_iv_selectedprotocol = findViewById(AppConfig.resourceId(this, "fy_iv_selectedprotocol", "id"));
        // Every listed control sends its clicks to onClick, which dispatches by comparing the view
        // id against ids resolved by name.
        for (String name : new String[]{"fy_tv_more", "fy_bt_login", "fy_tv_accountregister", "fy_tv_phoneregister",
                "fy_tv_findpwd", "fy_tv_invitationcode", "fy_iv_selectedprotocol", "fy_tv_userprotocol", "fy_tv_privacyprotocol"}) {
            findViewById(AppConfig.resourceId(this, name, "id")).setOnClickListener(this);
        }
        ((TextView) findViewById(AppConfig.resourceId(this, "fy_tv_userprotocol", "id"))).setText(Utils.getTextSpan("《用户协议》"));
        ((TextView) findViewById(AppConfig.resourceId(this, "fy_tv_privacyprotocol", "id"))).setText(Utils.getTextSpan("《隐私保护指引》"));
        // 邀请码注册入口只在 reg_invited 为 "1" 时显示，协议勾选只在 protocol_switch 为 "1" 时显示
        findViewById(AppConfig.resourceId(this, "fy_tv_invitationcode", "id")).setVisibility(TextUtils.equals(AppConfig.reg_invited, "1") ? View.VISIBLE : View.GONE);
        findViewById(AppConfig.resourceId(this, "fy_ll_protocol", "id")).setVisibility(TextUtils.equals(AppConfig.protocol_switch, "1") ? View.VISIBLE : View.GONE);
        // The initial check state comes from is_select, whose default "0" leaves the box
        // unchecked.
        setProtocolStatus(TextUtils.equals(AppConfig.is_select, "1"));

        // A missing "type" counts as 1, so only an explicit other value skips the prefill. Index 0
        // is the first saved account, and the password is read from morePwdList at the same index.
        if (getIntent().getIntExtra("type", 1) == 1 && AccountListUtils.moreCountList.size() > 0) {
            fy_edit_account.setText(AccountListUtils.moreCountList.get(0));
            fy_edit_pwd.setText(AccountListUtils.morePwdList.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run in this order: fast-click guard, empty account, empty password, unchecked
        // protocol. The first failure shows its message and returns before login() is called.
        if (id == AppConfig.resourceId(this, "fy_bt_login", "id")) {
            // A tap that Utils.isFastClick flags as a rapid repeat is dropped without any message.
            if (Utils.isFastClick()) return;
            // Both fields are trimmed, so input that is only whitespace counts as empty.
            String account = fy_edit_account.getText().toString().trim();
            String pwd = fy_edit_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                Utils.showMsg(this, "账号不能为空！", false);
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                Utils.showMsg(this, "密码不能为空！", false);
                return;
            }
            if (TextUtils.equals(AppConfig.protocol_switch, "1") && !isSelectedProtocol) {
                Utils.showMsg(this, "请勾选协议！", false);
                return;
            }
            login(account, pwd);
        } else if (id == AppConfig.resourceId(this, "fy_tv_more", "id")) {
            showAccountList();
        } else if (id == AppConfig.resourceId(this, "fy_tv_accountregister", "id")) {
            // Types 2 and 3 are the registration dialogs. showFindpwdDialog hides the login box
            // for them.
            showFindpwdDialog(2, "账号注册", "");
        } else if (id == AppConfig.resourceId(this, "fy_tv_phoneregister", "id")) {
            showFindpwdDialog(3, "手机注册", "");
        } else if (id == AppConfig.resourceId(this, "fy_tv_findpwd", "id")) {
            // 网页加载完成后由对话框关闭 loading 并隐藏登录框
            if (TextUtils.isEmpty(AppConfig.fpwd_url)) {
                Utils.showMsg(this, "链接为空", false);
                return;
            }
            Callevo_DialogUtils.showLoad(this);
            showFindpwdDialog(1, "找回密码", AppConfig.fpwd_url);
        } else if (id == AppConfig.resourceId(this, "fy_tv_invitationcode", "id")) {
            new FyInvitationCodeDialog(this, AppConfig.resourceId(this, "callevo_MyDialog", "style"), null).show();
        } else if (id == AppConfig.resourceId(this, "fy_iv_selectedprotocol", "id")) {
            // Flips the field and the icon together, so the drawable matches what the login check
            // reads.
            setProtocolStatus(!isSelectedProtocol);
        } else if (id == AppConfig.resourceId(this, "fy_tv_userprotocol", "id")) {
            Callevo_DialogUtils.showWebViewDialog(this, AppConfig.agree_url);
        } else if (id == AppConfig.resourceId(this, "fy_tv_privacyprotocol", "id")) {
            Callevo_DialogUtils.showWebViewDialog(this, AppConfig.privacy_url);
        }
    }

    /**
     * 注册对话框返回或关闭时会把登录框显示回来
     */
    private void showFindpwdDialog(int type, String title, String url) {
        // With setCancelable(false) the back key cannot dismiss the dialog; it closes only through
        // its own controls.
        FyFindpwdDialog dialog = new FyFindpwdDialog(this, AppConfig.resourceId(this, "callevo_MyDialog", "style"), type, title, url, fy_rl_loginview);
        dialog.setCancelable(false);
        dialog.show();
        // For type 1 the login box stays visible here.
        if (type != 1) {
            fy_rl_loginview.setVisibility(View.GONE);
        }
    }

    /**
     * 已存账号下拉列表，选中一行填入账号和密码
     */
    private void showAccountList() {
        // A new ListView and PopupWindow are built on each tap. mAccountPopWindow points at the
        // newest one, and that is the popup the row click dismisses.
        ListView listView = new ListView(this);
        // Focusable popup (last argument true), as wide as the account row at the moment of the
        // tap.
        mAccountPopWindow = new PopupWindow(listView, fy_ll_account.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mAccountPopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The adapter is given the same moreCountList the item click reads, so adapter positions
        // match list indexes.
        listView.setAdapter(new UserAdapter(this, AccountListUtils.moreCountList, fy_edit_account, mAccountPopWindow, mSeference, AccountListUtils.mUserinfo));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both moreCountList and morePwdList, so the two lists must stay
                // in step.
                fy_edit_account.setText(AccountListUtils.moreCountList.get(position));
                fy_edit_pwd.setText(AccountListUtils.morePwdList.get(position));
                mAccountPopWindow.dismiss();
            }
        });
        mAccountPopWindow.showAsDropDown(fy_ll_account);
    }

    private void setProtocolStatus(boolean isselected) {
        // Sets the field first and then the icon, so the checkbox image reflects the state onClick
        // checks.
        isSelectedProtocol = isselected;
        fy_iv_selectedprotocol.setImageResource(AppConfig.resourceId(this, isselected ? "callevo_selected" : "callevo_unselected", "drawable"));
    }

    //登录请求
    private void login(String uName, String pwd) {
        // Loading is closed by the handler once it receives code 5 or 24.
        Callevo_DialogUtils.showLoad(this);
        // Reports "login" before the request is sent; "loginsuc" or "login_error" is reported when
        // it returns.
        SdkReportUtils.Report(this, "login");
        // Passes "user", the credentials and two empty strings. onResponse receives the response
        // body as text.
        CalleVoRequest.get().startLogin(this, "user", uName, pwd, "", "", new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        LoginMessage mMessage = JSONParse.parseRegister(response);
                        // Server code "0" means success. Any other code sends the server's message
                        // to the user as code 24.
                        if (TextUtils.equals(mMessage.getCode(), "0")) {
                            SdkReportUtils.Report(FyLoginActivity.this, "loginsuc");
                            // The login result is stored through Utils.setInitLogin before message
                            // 5 is queued, so it is already saved when the activity finishes.
                            Utils.setInitLogin(FyLoginActivity.this, mMessage, mSeference);
                            Utils.sendData(5, mMessage, handler);
                        } else {
                            Utils.sendData(24, mMessage.getMsg(), handler);
                            SdkReportUtils.Report(FyApplication.getContext(), "login_error", "登录失败，接口请求成功，code：" + mMessage.getCode() + ",errorMessage：" + mMessage.getMsg());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.sendData(24, "登录失败，response为null!", handler);
                    SdkReportUtils.Report(FyApplication.getContext(), "login_error", "登录失败，接口请求成功，接口返回数据response为null");
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // The user sees only the numeric code. The full error text goes into the
                // "login_error" report.
                Utils.sendData(24, "登录失败，onFailure!" + code, handler);
                SdkReportUtils.Report(FyApplication.getContext(), "login_error", "登录失败，接口请求失败，onFailure! code：" + code + ",errorMessage：" + errorMessage);
            }
        });
    }
}

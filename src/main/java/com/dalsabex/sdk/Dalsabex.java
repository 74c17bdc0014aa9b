/*
 * Runs the game's init, login, payment, role reporting, update checks and exit by first calling
 * the fusion server through CalleVoRequest, then handing the result to the channel SDK. Server and
 * channel callbacks post to a main-looper handler keyed by integer codes, and results reach the
 * game through CALLEVO.handler or the listener stored for each call. The shared state is static:
 * the context and ver_id captured by the first getInstatnce call, the iscut flag and token filled
 * by init, the cached role fields, the pending sub-account switch credentials and a login state
 * guard. getInstatnce must come first, RhInit must finish before login, and RhsetExtData should
 * run before pay or exit so the cached role fields are filled.
 */
package com.dalsabex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.InitMsg;
import com.callevo.model.LoginMessage;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.model.UpdateApp;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SecurityUtils;
import com.callevo.utils.Utils;
import com.callevo.view.UpdataDialog;
import com.jiaozi.sdk.union.api.JzUnionSDK;
import com.jiaozi.sdk.union.api.OnExitListener;
import com.jiaozi.sdk.union.api.OnLoginListener;
import com.jiaozi.sdk.union.api.OnLogoutListener;
import com.jiaozi.sdk.union.api.OnPayListener;
import com.jiaozi.sdk.union.api.OnTrumpetSwitchListener;
import com.jiaozi.sdk.union.api.PayInfo;
import com.jiaozi.sdk.union.api.RoleInfo;
import com.dalsabex.model.RhPaymentInfo;
import com.dalsabex.model.Rhpay;
import com.dalsabex.model.Rhuser;
import com.dalsabex.util.HashmapToJson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Bridges the game-facing CALLEVO API to the JzUnionSDK channel SDK. Fusion server requests run
 * first and their results are posted to handlerl on the main thread. Channel results are reported
 * through CALLEVO.handler and the stored listeners.
 */
public class Dalsabex {
    /**
     * Message codes for handlerl; FUSIONFLAG_FAIL carries a String to toast, and the other codes
     * carry a model object or a plain marker.
     */
    private static final int FUSIONFLAG_FAIL = 30;
    private static final int FUSIONINIT_SUCCESS = 31;
    private static final int FUSIONLOGINOUT_FAIL = 37;
    private static final int FUSIONLOGINOUT_SUCCESS = 36;
    private static final int FUSIONLOGIN_SUCCESS = 32;
    private static final int FUSIONPAY_SUCCESS = 35;
    private static final int FUSIONUPDATE_SUCCESS = 34;
    private static final int FUSION_UPDATE = 33;
    private static final String TAG = "com.dalsabex.sdk.Dalsabex";
    /**
     * The forced-update dialog is rebuilt on every call, while selectDialog below is built once
     * and then reused.
     */
    private static UpdataDialog coerce = null;
    private static UpdataDialog selectDialog = null;
    /**
     * Starts as "0" and is replaced from the init response; the value "1" sends RhLogin to
     * FyLoginActivity instead of the channel login.
     */
    public static String iscut = "0";
    /**
     * Set only on the first getInstatnce call and later cast to Activity by onNewIntent,
     * switchAccount and handleControl, so it must be an Activity.
     */
    public static Context mContext = null;
    private static InitListener mInitlistener = null;
    static OnTrumpetSwitchListener mOnTrumpetSwitchListener = null;
    private static Dalsabex mRhysdk = null;
    private static String mbalance = "";
    private static ExitListener mexitlistener = null;
    private static String mpartyName = "";
    /**
     * Role cache filled by RhsetExtData; createRoleInfo reads it for reports and exit, and
     * banmaPay reads mzoneName, so each stays "" until the first RhsetExtData call.
     */
    private static String mroleId = "";
    private static String mroleLevel = "";
    private static String mroleName = "";
    private static String mrolePower = "";
    private static String mviplevel = "";
    private static String mzoneId = "";
    private static String mzoneName = "";
    /**
     * Replaced on every RhPay; the channel pay callbacks in banmaPay report through whichever
     * listener was stored last.
     */
    private static ApiListenerInfo paylistener = null;
    /**
     * Filled from Utils.getAgent in getInstatnce; if that call throws it stays "", and
     * updateVersion then reads the agent again.
     */
    private static String ver_id = "";
    /**
     * Bound to the main looper, so toasts, dialogs and activity starts triggered by network or
     * channel callbacks run on the UI thread.
     */
    private static Handler handlerl = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FUSIONFLAG_FAIL:
                        Toast.makeText(Dalsabex.mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                    // Init and pay results share one path because handleControl picks the action
                    // from the object's runtime type.
                    case FUSIONINIT_SUCCESS:
                    case FUSIONPAY_SUCCESS:
                        Dalsabex.handleControl(msg.obj);
                        break;
                    case FUSIONLOGIN_SUCCESS:
                        // A channel login result is exchanged with the fusion server before the
                        // game hears of it.
                        SendYsdkMessage(Dalsabex.mContext, (Rhuser) msg.obj);
                        break;
                    case FUSION_UPDATE:
                        Dalsabex.updateVersion();
                        break;
                    case FUSIONUPDATE_SUCCESS: {
                        UpdateApp updateApp = (UpdateApp) msg.obj;
                        Dalsabex.contrastUpdate(updateApp.getNewversion(), updateApp.getUpdatetype(), updateApp.getVersionurl(), updateApp.getUpdatecontent());
                    }
                    break;
                    // Either exit code ends in ExitSuccess on the listener stored by Rhexit.
                    case FUSIONLOGINOUT_SUCCESS:
                    case FUSIONLOGINOUT_FAIL:
                        Dalsabex.mexitlistener.ExitSuccess("exit");
                        break;
                }
            } catch (Exception error) {
            }
        }
    };

    /**
     * Lazy, unsynchronized singleton; the context and ver_id are captured only on the first call,
     * and later calls ignore their context argument.
     */
    public static Dalsabex getInstatnce(Context context) {
        if (mRhysdk == null) {
            mRhysdk = new Dalsabex();
            mContext = context;
            try {
                ver_id = Utils.getAgent(context);
            } catch (Exception error) {
            }
        }
        return mRhysdk;
    }

    /**
     * Registers the channel logout and sub-account switch listeners at application start, before
     * any login can run.
     */
    public static void onApplicationCreate(Application app) {
        setOnSdkLogoutListener(app);
    }

    /**
     * Each lifecycle method here forwards unchanged to the channel SDK, so the host activity has
     * to call every one of them.
     */
    public void onCreate(Activity activity) {
        JzUnionSDK.onCreate(activity);
    }

    public void onStart(Activity activity) {
        JzUnionSDK.onStart(activity);
    }

    public void onStop(Activity activity) {
        JzUnionSDK.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        JzUnionSDK.onDestroy(activity);
    }

    public void onResume(Activity activity) {
        JzUnionSDK.onResume(activity);
    }

    public void onPause(Activity activity) {
        JzUnionSDK.onPause(activity);
    }

    public void onRestart(Activity activity) {
        JzUnionSDK.onRestart(activity);
    }

    /**
     * Uses the stored mContext cast to Activity, not an activity argument, so that context must be
     * the activity receiving the intent.
     */
    public static void onNewIntent(Intent intent) {
        JzUnionSDK.onNewIntent((Activity) mContext, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        JzUnionSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * obtainMessage binds the handler as target, so sendToTarget delivers on that handler's looper
     * whatever thread calls this.
     */
    private static void sendData(int what, Object obj, Handler handler) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * The server result is posted to handlerl; only a JSONException calls listener.fail, while a
     * network failure or null response only shows a toast and the listener is not called.
     */
    public void RhInit(Context context, final InitListener listener) {
        CalleVoRequest.get().startFusionInit(context, ver_id, new CallBackString() {
            public void onFailure(int code, String errorMessage) {
                Dalsabex.sendData(FUSIONFLAG_FAIL, "融合初始化失败，onFailure!" + code, Dalsabex.handlerl);
            }

            public void onResponse(String response) {
                if (response != null) {
                    try {
                        InitMsg initMsg = JSONParse.parseInitMsg(response);
                        // Stored only after a successful parse, and before the message is posted,
                        // so initsdk finds it when the success message is handled. A JSONException
                        // reports a failure to the listener.
                        Dalsabex.mInitlistener = listener;
                        Dalsabex.sendData(FUSIONINIT_SUCCESS, initMsg, Dalsabex.handlerl);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.fail("fail");
                        return;
                    }
                }
                Dalsabex.sendData(FUSIONFLAG_FAIL, "融合初始化失败，response null!", Dalsabex.handlerl);
            }
        });
    }

    /**
     * With iscut "1" the login screen opens with type 1; any other value goes through the channel
     * login.
     */
    public void RhLogin(Activity context, ApiListenerInfo listener) {
        if (iscut.equals("1")) {
            Intent intent = new Intent(context, FyLoginActivity.class);
            intent.putExtra("type", 1);
            context.startActivity(intent);
            return;
        }
        sdkDoLogin(context);
    }

    /**
     * Dispatches on type: an InitMsg finishes init and an RhPaymentInfo starts payment; a null
     * object or any other type does nothing.
     */
    private static void handleControl(final Object object) {
        if (object == null) {
            return;
        }
        try {
            if ((object instanceof InitMsg)) {
                InitMsg initMsg = (InitMsg) object;
                // Code "0" means success; token, channelinfo and iscut are stored in that order
                // before initsdk tells the game, so they are already set when it reacts.
                if (TextUtils.equals(initMsg.getCode(), "0")) {
                    AppConfig.token = initMsg.getToken();
                    AppConfig.channelinfo = initMsg.getChannelinfo();
                    iscut = initMsg.getIscut();
                    initsdk();
                } else {
                    Toast.makeText(mContext, initMsg.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else if ((object instanceof RhPaymentInfo)) {
                RhPaymentInfo info = (RhPaymentInfo) object;
                // A notice of "0" pays through the channel SDK; any other value opens
                // FyPayActivity with the decoded notice_content as its url. A null notice throws
                // and is caught below.
                if (info.getNotice().equals("0")) {
                    banmaPay((Activity) mContext, info);
                } else {
                    Intent i = new Intent(mContext, FyPayActivity.class);
                    i.putExtra("url", SecurityUtils.decodeToString(info.getNotice_content()));
                    mContext.startActivity(i);
                }
            }
        } catch (Exception error) {
        }
    }

    /**
     * Exchanges the channel uid and token for a fusion login, showing a loading dialog that both
     * callbacks close before reporting.
     */
    private static void SendYsdkMessage(Context context, Rhuser rhuser) {
        Callevo_DialogUtils.showLoad(context);
        HashMap map = new HashMap();
        // The "" + concatenation turns a null uid or token into the text "null" instead of
        // throwing.
        map.put("userid", "" + rhuser.getUid());
        map.put("token", "" + rhuser.getToken());
        String ysdkJsonHashmap = new HashmapToJson().toJson(map);
        CalleVoRequest.get().startFusionLogin(mContext, ver_id, ysdkJsonHashmap, new CallBackString() {
            public void onFailure(int code, String errorMessage) {
                if (Callevo_DialogUtils.isShowLoad()) {
                    Callevo_DialogUtils.closeLoad();
                }
                Toast.makeText(Dalsabex.mContext, "融合登录失败，onFailure" + code, Toast.LENGTH_SHORT).show();
                Dalsabex.wrapaLoginInfo("fail", "", "", "", "", "", "");
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        Dalsabex.mSDKLoginState = SDKLoginState.LOGIN_FAIL;
                    }
                }, 1500L);
            }

            public void onResponse(String response) {
                if (Callevo_DialogUtils.isShowLoad()) {
                    Callevo_DialogUtils.closeLoad();
                }
                if (response != null) {
                    try {
                        LoginMessage loginMessage = JSONParse.parseRegister(response);
                        // Code "0" stores uid, user URL and birthday in AppConfig and saves the
                        // user before the success is reported.
                        if (TextUtils.equals(loginMessage.getCode(), "0")) {
                            AppConfig.uid = loginMessage.getUid();
                            AppConfig.USERURL = loginMessage.getUserurl();
                            AppConfig.BIRTHDAY = loginMessage.getBirthday();
                            Utils.saveSeferencegameuser(Dalsabex.mContext, loginMessage);
                            Dalsabex.wrapaLoginInfo("success", loginMessage.getMsg(), loginMessage.getUid(), loginMessage.getTime(), loginMessage.getGametoken(), loginMessage.getAuth(), loginMessage.getExt());
                            // Clears any pending switch credentials so the next login goes through
                            // the channel SDK again.
                            isTrumpetSwitch = false;
                            trumpetSwitch_userId = "";
                            trumpetSwitch_token = "";
                        } else {
                            Toast.makeText(mContext, "融合登录失败," + loginMessage.getMsg(), Toast.LENGTH_SHORT).show();
                            Dalsabex.wrapaLoginInfo("fail", loginMessage.getMsg(), "", "", "", "", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Dalsabex.wrapaLoginInfo("fail", "", "", "", "", "", "");
                    }
                } else {
                    Toast.makeText(mContext, "融合登录失败，response null!", Toast.LENGTH_SHORT).show();
                    Dalsabex.wrapaLoginInfo("fail", "", "", "", "", "", "");
                }
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        Dalsabex.mSDKLoginState = SDKLoginState.LOGIN_SUCCESS;
                    }
                }, 1500L);
            }
        });
    }

    /**
     * Wraps a login outcome as what=1 for CALLEVO.handler; failure calls pass "" for every field
     * they lack.
     */
    private static void wrapaLoginInfo(String result, String msg, String uid, String time, String gametoken, String auth, String ext) {
        LoginMessageinfo messageinfo = new LoginMessageinfo();
        messageinfo.setMsg(msg);
        messageinfo.setResult(result);
        messageinfo.setTime(time);
        messageinfo.setGametoken(gametoken);
        messageinfo.setAuth(auth);
        messageinfo.setUid(uid);
        messageinfo.setExt(ext);
        Log.i(TAG, "wrapaLoginInfo...ext：" + messageinfo.getExt());
        Message message = new Message();
        message.obj = messageinfo;
        message.what = 1;
        CALLEVO.handler.sendMessage(message);
    }

    /**
     * Stores the listener, then asks the server for an order; on code "0" the server fields are
     * merged with the game's payment fields and posted to handlerl.
     */
    public void RhPay(Activity activity, final PaymentInfo payInfo, ApiListenerInfo listener) {
        paylistener = listener;
        CalleVoRequest.get().startFusionPay(activity, "", payInfo, new CallBackString() {
            public void onFailure(int code, String errorMessage) {
                Toast.makeText(Dalsabex.mContext, "融合下单失败，onFailure" + code, Toast.LENGTH_SHORT).show();
                Dalsabex.sendData(FUSIONFLAG_FAIL, "融合支付失败，onFailure!" + code, Dalsabex.handlerl);
            }

            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Rhpay rhpay = JSONParse.parseFusionpay(response);
                        if (TextUtils.equals(rhpay.getCode(), "0")) {
                            RhPaymentInfo pay = new RhPaymentInfo();
                            pay.setNotice(rhpay.getNotice());
                            pay.setUid(rhpay.getUid());
                            // The server's orderid becomes the bill number that banmaPay sends to
                            // the channel as its order id.
                            pay.setBillno(rhpay.getOrderid());
                            pay.setAgent(payInfo.getAgent());
                            pay.setAmount(payInfo.getAmount());
                            pay.setExtrainfo(payInfo.getExtrainfo());
                            pay.setIstest(payInfo.getIstest());
                            pay.setRoleid(payInfo.getRoleid());
                            pay.setRolelevel(payInfo.getRolelevel());
                            pay.setRolename(payInfo.getRolename());
                            pay.setServerid(payInfo.getServerid());
                            pay.setSubject(payInfo.getSubject());
                            pay.setSubjectid(payInfo.getSubjectid());
                            pay.setNotice_content(rhpay.getNotice_content());
                            Dalsabex.sendData(FUSIONPAY_SUCCESS, pay, Dalsabex.handlerl);
                            return;
                        }
                        Toast.makeText(Dalsabex.mContext, "融合下单失败," + rhpay.getMsg(), Toast.LENGTH_SHORT).show();
                        Dalsabex.sendData(FUSIONFLAG_FAIL, rhpay.getMsg(), Dalsabex.handlerl);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Toast.makeText(Dalsabex.mContext, "融合下单失败，response null!", Toast.LENGTH_SHORT).show();
                Dalsabex.sendData(FUSIONFLAG_FAIL, "融合支付失败，response null!", Dalsabex.handlerl);
            }
        });
    }

    /**
     * Reports a bill number to the game as what=2 on CALLEVO.handler.
     */
    public static void callBack(String billo) {
        Intent data = new Intent();
        data.putExtra("billno", billo);
        Message message = new Message();
        message.obj = billo;
        message.what = 2;
        CALLEVO.handler.sendMessage(message);
    }

    private static void updateVersion() {
        try {
            // Uses ver_id when getInstatnce filled it, otherwise the agent read here; any
            // exception is printed and no request is sent.
            String agentId = Utils.getAgent(mContext);
            if ("".equals(ver_id)) {
                updateHttp(agentId);
            } else {
                updateHttp(ver_id);
            }
            return;
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * The parameter hides the static ver_id field, so the value chosen by updateVersion is the one
     * sent.
     */
    private static void updateHttp(String ver_id) {
        CalleVoRequest.get().startUpdateApp(mContext, ver_id, new CallBackString() {
            public void onFailure(int code, String errorMessage) {
                Dalsabex.sendData(FUSIONFLAG_FAIL, "融合更新，onFailure!" + code, Dalsabex.handlerl);
            }

            public void onResponse(String response) {
                if (response != null) {
                    try {
                        UpdateApp app = JSONParse.parseUpdateApp(response);
                        // A true result shows an update dialog through FUSIONUPDATE_SUCCESS;
                        // otherwise the server's msg is toasted.
                        if (app.getResult()) {
                            Dalsabex.sendData(FUSIONUPDATE_SUCCESS, app, Dalsabex.handlerl);
                            return;
                        }
                        Dalsabex.sendData(FUSIONFLAG_FAIL, app.getMsg(), Dalsabex.handlerl);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Dalsabex.sendData(FUSIONFLAG_FAIL, "融合更新，response null!", Dalsabex.handlerl);
            }
        });
    }

    /**
     * The Boolean is unboxed, so null throws and is swallowed by handlerl. updatetype "2" gives
     * the optional dialog; any other value, such as "1", gives the forced one.
     */
    private static void contrastUpdate(Boolean hasNewVersion, String updatetype, String versionurl, String updatecontent) {
        if (hasNewVersion) {
            if (updatetype.equals("2")) {
                SelectUpdata(updatecontent, versionurl);
            } else {
                CoerceUpdata(updatecontent, versionurl);
            }
        }
    }

    /**
     * Hands the download URL to whatever app handles ACTION_VIEW, starting it from mContext.
     */
    private static void Downloadwebview(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        Dalsabex.mContext.startActivity(intent);
    }

    /**
     * Built once, so later calls show the dialog with the first call's text and URL.
     */
    private static void SelectUpdata(String updatecontent, final String app_url) {
        if (selectDialog == null) {
            selectDialog = new UpdataDialog(mContext, AppConfig.resourceId(mContext, "yysdk_MyDialog", "style"), updatecontent, false, new com.callevo.view.UpdataDialog.UpdataListener() {
                public void onClick(View v) {
                    // Button ids are looked up by resource name when clicked; the update button
                    // opens the URL and the next button dismisses the dialog.
                    if (v.getId() == AppConfig.resourceId(Dalsabex.mContext, "button_updata", "id")) {
                        Dalsabex.Downloadwebview(app_url);
                        return;
                    }
                    if (v.getId() == AppConfig.resourceId(Dalsabex.mContext, "next_button_updata", "id")) {
                        Dalsabex.selectDialog.dismiss();
                    }
                }
            });
        }
        selectDialog.show();
    }

    /**
     * A fresh dialog is created on each call and replaces the reference in coerce.
     */
    private static void CoerceUpdata(String text, final String app_url) {
        coerce = new UpdataDialog(mContext, AppConfig.resourceId(mContext, "yysdk_MyDialog", "style"), text, true, new com.callevo.view.UpdataDialog.UpdataListener() {
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(Dalsabex.mContext, "button_updata", "id")) {
                    Dalsabex.Downloadwebview(app_url);
                    return;
                }
                if (v.getId() == AppConfig.resourceId(Dalsabex.mContext, "next_button_updata", "id")) {
                    Dalsabex.coerce.dismiss();
                }
            }
        });
        // Dialog.setCancelable(false) stops the back key and outside touches from closing it, so
        // only the listener's buttons act.
        coerce.setCancelable(false);
        coerce.show();
    }

    /**
     * Caches every role field first, then reports for dataType 1, 2 or 3; any other type is cached
     * only. The context is cast to Activity.
     */
    public void RhsetExtData(Context context, RoleExtData role) {
        mroleId = role.getRoleId();
        mroleLevel = role.getRoleLevel();
        mroleName = role.getRoleName();
        mpartyName = role.getPartyName();
        mbalance = role.getBalance();
        mzoneId = role.getServerId();
        mzoneName = role.getServerName();
        mviplevel = role.getVip();
        mrolePower = role.getPower();
        int type = role.getDataType();
        switch (type) {
            case 1:
                banmaReportRoleInfo((Activity) context, 1);
                break;
            case 2:
                banmaReportRoleInfo((Activity) context, 2);
                break;
            case 3:
                banmaReportRoleInfo((Activity) context, 3);
                break;
        }
    }

    /**
     * The listener must be stored before the exit call, since the channel's exit callback reaches
     * it through handlerl.
     */
    public void Rhexit(Activity activity, ExitListener exitListener) {
        mexitlistener = exitListener;
        banmaExitSdk(activity);
    }

    /**
     * mInitlistener is set by RhInit before the success message is posted, so it is present when
     * handlerl reaches this.
     */
    private static void initsdk() {
        mInitlistener.Success("success");
    }

    private void sdkDoLogin(Activity context) {
        banmaLogin(context);
    }

    /**
     * Logs out of the channel with mContext; the logout listener registered in onApplicationCreate
     * then forwards the logout to CALLEVO.userlistenerinfo.
     */
    public static void switchAccount() {
        banmaLogout((Activity) mContext);
    }

    public static String getBirthday() {
        return AppConfig.BIRTHDAY;
    }

    public static void setPrivacy(Context context, boolean agreed) {
        Log.d(TAG, "setPrivacy: " + agreed);
        // Consent is sent to the channel SDK only when the user agreed.
        if (agreed) {
            JzUnionSDK.agreePrivacy();
        }
    }

    /**
     * Registers two channel listeners that both end in onLogout; the switch listener also keeps
     * credentials for the next login.
     */
    private static void setOnSdkLogoutListener(Application application) {
        JzUnionSDK.setOnSdkLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout(Bundle bundle) {
                CALLEVO.userlistenerinfo.onLogout("Logout");
            }
        });
        mOnTrumpetSwitchListener = new OnTrumpetSwitchListener() {
            @Override
            public void onTrumpetSwitch(Bundle bundle) {
                // The flag and credentials make the next banmaLogin skip the channel login and use
                // these values.
                isTrumpetSwitch = true;
                trumpetSwitch_userId = bundle.getString("key_user_id");
                trumpetSwitch_token = bundle.getString("key_token");
                Log.d(TAG, "登录成功onTrumpetSwitch. userId->" + trumpetSwitch_userId + ", token->" + trumpetSwitch_userId);
                CALLEVO.userlistenerinfo.onLogout("Logout");
            }
        };
        JzUnionSDK.setOnTrumpetSwitchListener(mOnTrumpetSwitchListener);
    }

    /**
     * UN_LOGIN is the start state; LOGIN_ING blocks repeat logins until a callback sets
     * LOGIN_SUCCESS or LOGIN_FAIL.
     */
    public enum SDKLoginState {
        UN_LOGIN,
        LOGIN_ING,
        LOGIN_SUCCESS,
        LOGIN_FAIL
    }

    /**
     * Switch credentials are set by the trumpet switch listener and cleared by banmaLogin when
     * used or by a successful fusion login.
     */
    private static boolean isTrumpetSwitch = false;
    private static String trumpetSwitch_userId = "";
    private static String trumpetSwitch_token = "";
    /**
     * Guards banmaLogin against overlapping logins; changed by banmaLogin, onLoginFailed and the
     * delayed runnables in SendYsdkMessage.
     */
    private static SDKLoginState mSDKLoginState = SDKLoginState.UN_LOGIN;

    /**
     * Returns at once while a login is in progress; otherwise it marks the state LOGIN_ING before
     * starting either path.
     */
    private void banmaLogin(Activity activity) {
        if (mSDKLoginState == SDKLoginState.LOGIN_ING) {
            Log.i(TAG, "渠道SDK登录中...");
            return;
        }

        mSDKLoginState = SDKLoginState.LOGIN_ING;

        // A pending sub-account switch logs in with the stored credentials instead of the channel login
        if (isTrumpetSwitch) {
            Log.d(TAG, "banmaLogin onTrumpetSwitch userId->" + trumpetSwitch_userId + ", token->" + trumpetSwitch_userId + ", isTrumpetSwitch->" + isTrumpetSwitch);
            Rhuser rhuser = new Rhuser();
            rhuser.setUid(trumpetSwitch_userId);
            rhuser.setToken(trumpetSwitch_token);
            // Posts the stored switch credentials straight to the fusion login step, skipping
            // JzUnionSDK.login, then clears them so they are used once.
            sendData(FUSIONLOGIN_SUCCESS, rhuser, handlerl);
            isTrumpetSwitch = false;
            trumpetSwitch_userId = "";
            trumpetSwitch_token = "";
        } else {
            JzUnionSDK.login(activity, new OnLoginListener() {
                @Override
                public void onLoginSuccess(Bundle bundle) {
                    // The channel returns the user id and token in the bundle under these keys;
                    // both are passed on to the fusion login.
                    String userId = bundle.getString("key_user_id");
                    String token = bundle.getString("key_token");
                    Log.d(TAG, "登录成功onLoginSuccess. userId->" + userId);
                    Rhuser rhuser = new Rhuser();
                    rhuser.setUid(userId);
                    rhuser.setToken(token);
                    sendData(FUSIONLOGIN_SUCCESS, rhuser, handlerl);
                }

                @Override
                public void onLoginFailed(String message) {
                    Log.d(TAG, "登录失败. message=" + message);
                    // A channel failure resets the state at once, with no delay, and reports the
                    // channel message as a failed login.
                    mSDKLoginState = SDKLoginState.LOGIN_FAIL;
                    Dalsabex.wrapaLoginInfo("fail", message, "", "", "", "", "");
                }
            });
        }
    }

    private static void banmaLogout(Activity activity) {
        JzUnionSDK.logout(activity);
    }

    private static void banmaPay(Activity activity, RhPaymentInfo pay) {
        PayInfo payInfo = new PayInfo();
        String billno = pay.getBillno();
        Log.d(TAG, "orderId->" + billno);

        // The amount string is parsed as a BigDecimal and cut to a whole number with
        // RoundingMode.DOWN: "6.99" gives 6 and "100" gives 100. A null or non-numeric amount
        // throws, and handleControl's catch drops the payment.
        payInfo.setMoney(new BigDecimal(pay.getAmount()).multiply(new BigDecimal("1")).setScale(0, RoundingMode.DOWN).intValue());
        payInfo.setOrderId(billno);
        payInfo.setServerId(pay.getServerid());
        // The server name comes from the role cache filled by RhsetExtData, not from the payment
        // data.
        payInfo.setServerName(mzoneName);
        payInfo.setRoleId(pay.getRoleid());
        payInfo.setRoleName(pay.getRolename());
        payInfo.setRoleLevel(pay.getRolelevel());
        payInfo.setExt(pay.getExtrainfo());
        payInfo.setProductId(pay.getSubjectid());
        payInfo.setProductName(pay.getSubject());
        Log.d(TAG, "Product->" + payInfo.getProductName() + "-" + payInfo.getProductId());
        // Success, failure and cancel all call paylistener.onSuccess("close"), so the game cannot
        // tell the outcome from this callback.
        JzUnionSDK.pay(activity, payInfo, new OnPayListener() {
            @Override
            public void onPaySuccess(Bundle bundle) {
                String orderId = bundle.getString("key_order_id");
                Log.d(TAG, "支付成功，orderId->" + orderId);
                paylistener.onSuccess("close");
            }

            @Override
            public void onPayFailed(String message) {
                Log.d(TAG, "支付失败，message->" + message);
                paylistener.onSuccess("close");
            }

            @Override
            public void onPayCancel() {
                Log.d(TAG, "支付取消");
                paylistener.onSuccess("close");
            }
        });
    }

    private void banmaExitSdk(Activity activity) {
        // The exit call reports the cached role with type 5; onSdkExit posts to handlerl so
        // ExitSuccess runs on the main thread.
        JzUnionSDK.exitSdk(activity, createRoleInfo(5), new OnExitListener() {
            @Override
            public void onSdkExit() {
                Dalsabex.sendData(FUSIONLOGINOUT_SUCCESS, "exit", Dalsabex.handlerl);
            }
        });
    }

    /**
     * Sends the cached role fields with the given type to the channel SDK, so RhsetExtData must
     * fill them first.
     */
    private void banmaReportRoleInfo(Activity activity, int type) {
        Log.d(TAG, "banmaReportRoleInfo start");
        JzUnionSDK.reportRoleInfo(createRoleInfo(type));
        Log.d(TAG, "banmaReportRoleInfo end");
    }

    /**
     * Builds the channel role record from the cached statics; fields not yet set by RhsetExtData
     * are sent as "".
     */
    private RoleInfo createRoleInfo(int type) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(mroleId);
        roleInfo.setRoleName(mroleName);
        roleInfo.setRoleLevel(mroleLevel);
        roleInfo.setServerId(mzoneId);
        roleInfo.setServerName(mzoneName);
        roleInfo.setRolePower(mrolePower);
        roleInfo.setType(type);
        return roleInfo;
    }
}

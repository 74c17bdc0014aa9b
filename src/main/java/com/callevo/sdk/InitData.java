/*
 * Runs SDK initialization and an optional version check through one Handler on the main looper.
 * The constructor posts INIT; the handler then removes the float and sends the init request. That
 * request's callback posts back either INIT_SUCCESS with the parsed InitMsg or code 20 with a
 * failure text. INIT_SUCCESS copies the response into AppConfig and Dataconfig statics, then posts
 * FLAG_PUSH, which shows the float, tells the listener of success and uploads records. The UPDATE
 * message starts a separate update request whose result either completes init or shows an optional
 * or forced update dialog. Request callbacks hand their results over through sendData, so listener
 * calls, toasts and dialogs run on the main thread.
 */
package com.callevo.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.callevo.common.InitListener;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.InitMsg;
import com.callevo.model.UpdateApp;
import com.callevo.utils.CheckPay;
import com.callevo.utils.FloatManager;
import com.callevo.utils.Logger;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.Seference;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;
import com.callevo.view.UpdataDialog;

import org.json.JSONException;

public class InitData {

    private static final String TAG = "callevo.sdk.InitData";
    /**
     * Used for requests, toasts, dialogs and startActivity, and kept for the object's lifetime
     * because callbacks and the handler read it later.
     */
    private Context context;
    /**
     * An empty string makes updateVersion ask Utils.getAgent for the version instead; null is not
     * equal to "" and is passed on as it is.
     */
    private String ver_id;
    private InitListener listener;
    /**
     * Message codes read by handleMessage. The literal 20 is the failure code, used without a
     * named constant here and in the other request classes.
     */
    private static final int UPDATE_FAILED = 33;
    private static final int UPDATE_SUCCESS = 32;
    private static final int INIT = 34;
    private static final int UPDATE = 35;
    private static final int INIT_SUCCESS = 38;
    private static final int FLAG_PUSH = 103;

    /**
     * Kept as a field so the dialog's own click listener can dismiss it.
     */
    private UpdataDialog selectDialog;

    public InitData(Context context, String ver_id, InitListener listener) {
        this.context = context;
        this.ver_id = ver_id;
        this.listener = listener;
        // Posting instead of calling Init directly makes the work start on the main thread
        // whatever thread builds the object. The handler field is already set here because field
        // initializers run before the constructor body.
        handler.sendEmptyMessage(INIT);
    }

    private void Init() {
        // Clears any existing float before the request; on success FLAG_PUSH calls
        // FloatManager.intview to show it again.
        FloatManager.destroyFloat();
        initHttp();
    }

    private void initHttp() {
        // The callback may run on any thread, so it only parses the response and posts the outcome
        // to the handler.
        CalleVoRequest.get().startInit(context, ver_id, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    try {
                        InitMsg msg = JSONParse.parseInitMsg(response);

                        // Only code "0" counts as success. Any other code, including a missing
                        // one, since TextUtils.equals(null, "0") is false, sends the server's
                        // message to case 20.
                        if (TextUtils.equals(msg.getCode(), "0")) {
                            sendData(INIT_SUCCESS,msg, handler);
                        } else {
                            sendData(20, msg.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(20, "初始化失败，response解析失败!", handler);
                    }
                } else {
                    sendData(20, "初始化失败，response为null!", handler);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                sendData(20, "初始化失败，onFailure!"+code, handler);
            }
        });
    }

    private void updateVersion() {
        try {
            // An exception from getAgent or from starting the request is only printed: no message
            // is posted, so neither the listener nor a toast hears of it.
            if ("".equals(ver_id)) {
                updateHttp(Utils.getAgent(context));
            }else {
                updateHttp(ver_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateHttp(final String ver) {
        CalleVoRequest.get().startUpdateApp(context, ver, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    try {
                        UpdateApp msg = JSONParse.parseUpdateApp(response);

                        // On a true result the whole UpdateApp is posted so the handler can read
                        // the version flag, type, URL and text.
                        if (msg.getResult()) {
                            sendData(UPDATE_SUCCESS, msg, handler);
                        } else {
                            sendData(UPDATE_FAILED, msg.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(UPDATE_FAILED, "sdk更新失败，response解析失败!", handler);
                    }
                } else {
                    sendData(UPDATE_FAILED, "sdk更新失败，response为null!", handler);
                }
            }
            @Override
            public void onFailure(int code, String errorMessage) {
                sendData(UPDATE_FAILED, "sdk更新失败，onFailure!"+code, handler);
            }
        });
    }

    /**
     * obtainMessage takes a pooled Message already aimed at the given handler, and sendToTarget
     * queues it on that handler's looper.
     */
    private void sendData(int num, Object data, Handler callback) {
        Message message = callback.obtainMessage();
        message.what = num;
        message.obj = data;
        message.sendToTarget();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // initialization failed
                case 20: {
                    new ToastUtil(context).showToast((String) msg.obj, false);
                    Logger.e(TAG, msg.obj.toString());
                    // The listener receives the fixed text "fail"; the real reason goes only to
                    // the toast and the log.
                    listener.fail("fail");
                }
                break;
                case UPDATE_SUCCESS: {
                    UpdateApp updateApp = (UpdateApp) msg.obj;
                    contrastUpdate(updateApp.getNewversion(), updateApp.getUpdatetype(), updateApp.getVersionurl(), updateApp.getUpdatecontent());
                }
                break;
                case UPDATE_FAILED: {
                    // An update failure only shows a toast; the listener is told neither success
                    // nor failure.
                    new ToastUtil(context).showToast((String) msg.obj, false);
                }
                break;
                case UPDATE: {
                    updateVersion();
                }
                break;
                case INIT: {
                    Init();
                }
                break;
                case INIT_SUCCESS: {
                    InitMsg initMsg = (InitMsg) msg.obj;
                    setInit(initMsg);
                }
                break;
                case FLAG_PUSH:
                    // Order: show the float, report success to the listener, upload records, then
                    // toast.
                    FloatManager.intview();
                    listener.Success("success");
                    SdkReportUtils.initRecordsAndUpload();
                    new ToastUtil(context).showToast("初始化成功", true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the init response into the AppConfig statics. Any exception, such as a non-numeric
     * crash limit, skips every later step including FLAG_PUSH, and init fails as case 20.
     */
    public void setInit(InitMsg result) {
        try {
            AppConfig.token = result.getToken();
            AppConfig.sdkversion = result.getSdkversion();
            AppConfig.userfloat = result.getUserfloat();
            AppConfig.announcementfloat = result.getAnnouncementfloat();
            AppConfig.libaofloat = result.getLibaofloat();
            AppConfig.servicefloat = result.getServicefloat();
            AppConfig.tuijianfloat = result.getTuijianfloat();
            AppConfig.logoutfloat = result.getLogoutfloat();
            AppConfig.auth_swhich = result.getAuth_swhich();
            AppConfig.is_anti = result.getIs_anti();
            AppConfig.interval_anti = result.getInterval_anti();
            AppConfig.holiday = result.getHoliday();
            AppConfig.sdk_accountreg = result.getSdk_accountreg();
            AppConfig.sdk_visitorreg = result.getSdk_visitorreg();
            AppConfig.sdk_switchaccount = result.getSdk_switchaccount();
            AppConfig.reg_invited = result.getReg_invited();
            AppConfig.protocol_switch = result.getProtocol_switch();
            // A non-empty Dataconfig value overrides the server's URL. For example, with
            // Dataconfig.privacy empty, the privacy URL from the response is used instead. The
            // same rule applies to the agreement and children URLs.
            if (!TextUtils.isEmpty(Dataconfig.agreement)){
                AppConfig.agree_url = Dataconfig.agreement;
            }else {
                AppConfig.agree_url = result.getAgree_url();
            }

            if (!TextUtils.isEmpty(Dataconfig.privacy)){
                AppConfig.privacy_url = Dataconfig.privacy;
            }else {
                AppConfig.privacy_url = result.getPrivacy_url();
            }

            if (!TextUtils.isEmpty(Dataconfig.children)){
                AppConfig.children_url = Dataconfig.children;
            }else {
                AppConfig.children_url = result.getChild_url();
            }
            AppConfig.fpwd_url = result.getFpwd_url();
            AppConfig.floatimg = result.getFloatimg();

            AppConfig.invitedurl = result.getInvitedurl();
           AppConfig.is_install =result.getIs_install();
           AppConfig.is_check =result.getIs_check();
           AppConfig.is_select =result.getIs_select();
            AppConfig.reg_quickly =result.getReg_quickly();
            AppConfig.sdk_clicklogin =result.getSdk_clicklogin();
            AppConfig.secret_message =result.getSecret_msg_switch();

            Seference seference = new Seference(context);

            // An empty limit leaves both AppConfig and the stored value as they were. A value such
            // as "3000" becomes 3000L and is saved under the "yytxsdk" group.
            if( !result.getTwiceCrashLimit().isEmpty()){
                AppConfig.twiceCrashLimit = Long.parseLong(result.getTwiceCrashLimit());
                seference.saveLong("yytxsdk", "twiceCrashLimit", AppConfig.twiceCrashLimit);
            }
            if( !result.getThirdCrashLimit().isEmpty()){
                AppConfig.thirdCrashLimit = Long.parseLong(result.getThirdCrashLimit());
                seference.saveLong("yytxsdk", "thirdCrashLimit", AppConfig.thirdCrashLimit);
            }
            // The business id is replaced only when the response carries a non-empty one.
            if( !result.getBussinessid().isEmpty()){
                Dataconfig.bussinessid = result.getBussinessid();
            }

            //清除上报订单
            CheckPay.cleanReportOrder();

            // setInit runs inside handleMessage, so FLAG_PUSH is handled only after it returns;
            // the "sdkint_suc" report therefore goes out before listener.Success is called.
            handler.sendEmptyMessage(FLAG_PUSH);

            SdkReportUtils.Report(context,"sdkint_suc");
        } catch (Exception e) {
            e.printStackTrace();
            sendData(20, "初始化失败，" + e.getMessage(), handler);
        }

    }

    /**
     * newversion is unboxed. When it is true, updatetype "2" picks the optional dialog and any
     * other type, for example "1", picks the forced one. When it is false, init completes at once.
     */
    private void contrastUpdate(Boolean newversion,String updatetype,String url,String updatecontent) {
        if (newversion) {
            if (updatetype.equals("2")) {
                SelectUpdata(updatecontent,url);
            }else {
                CoerceUpdata(updatecontent,url);
            }
        } else {
            listener.Success("success");
            new ToastUtil(context).showToast("初始化成功", true);
        }
    }

    private  void Downloadwebview(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW; the download itself is not done here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Kept as a field so the forced dialog's click listener can dismiss it.
     */
    private UpdataDialog coerce;
    private void SelectUpdata(String verinfo, final String app_url) {
        selectDialog = new UpdataDialog(context,
                AppConfig.resourceId(context, "callevo_MyDialog", "style"), verinfo, false, new UpdataDialog.UpdataListener() {
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(context, "button_updata", "id")) {
                    Downloadwebview(app_url);
                } else if (v.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                    // Skipping the optional update is what completes init: dismiss, then success
                    // and the toast. The update button only opens the URL and leaves the dialog
                    // showing.
                    selectDialog.dismiss();
                    listener.Success("success");
                    new ToastUtil(context).showToast("初始化成功", true);
                }
            }
        });
        selectDialog.setCancelable(false);
        selectDialog.show();
    }

    private void CoerceUpdata(String verinfo, final String app_url) {
        coerce = new UpdataDialog(context,
                AppConfig.resourceId(context, "callevo_MyDialog", "style"), verinfo, true, new UpdataDialog.UpdataListener() {
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(context, "button_updata", "id")) {
                    Downloadwebview(app_url);
                } else if (v.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                    // Here the next button only dismisses the dialog; no listener method is
                    // called, so init is reported neither as success nor as failure.
                    coerce.dismiss();

                }
            }
        });
        // Not cancelable, so back and outside taps do nothing; only the buttons act.
        coerce.setCancelable(false);
        coerce.show();
    }
}

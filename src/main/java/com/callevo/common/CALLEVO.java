/*
 * Game-facing static API covering initialisation, login, role reporting, payment, account
 * switching, exit, Activity lifecycle forwarding and event reporting. The four-argument init
 * stores the context, listener, appid and appkey; login refuses to run until AppConfig.token is
 * non-empty. Results that arrive later reach the game through the main-thread handler, which
 * routes each message code to the listener stored by the most recent login, payment,
 * setUserListener or exit call. The game should call initInterface before login, setUserListener
 * before switchAccount, and each lifecycle method from the matching Activity callback.
 */
package com.callevo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.callevo.activity.FyGuideActivity;
import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyQuestionnaireActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.http.CallBackString;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.sdk.InitData;
import com.callevo.sdk.Loginout;
import com.callevo.sdk.PayDataRequest;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.AccountListUtils;
import com.callevo.utils.FloatManager;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.Logger;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.TimeUtils2;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;
import com.callevo.view.FyPopWindowView;
import com.dalsabex.sdk.Dalsabex;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry point for the game. Each call either forwards to Dalsabex when Utils.IsDalsaBex() is
 * true, or runs the built-in flow. State lives in static fields, so only one listener of each kind
 * is live and a later call replaces the earlier one.
 */
public class CALLEVO {

    private final static String TAG = "callevo.common.CALLEVO";
    /**
     * Set only by the four-argument init; the no-argument init and the switchUser report in
     * switchAccount read it, so both need that init to have run first.
     */
    private static Context mContext;
    /**
     * Overwritten by each login and payment call, so handler codes 1, 2, 201 and 202 always reach
     * whichever of the two ran last.
     */
    private static ApiListenerInfo apiListenerInfo;
    public static UserApiListenerInfo userlistenerinfo;
    public static ExitListener mExitListener;
    /**
     * Time of the last exit press that did not trigger exit; starting at 0 makes the first press
     * only record the time.
     */
    private static long exitTime = 0;
    private static InitListener initlistener;
    public static Map<String, Object> map;
    public static OnPrivacyListener onPrivacyListener;
    public static QuestionnaireCallbackListener questionnaireCallbackListener;

    /**
     * Bound to the main Looper, so every listener callback below runs on the UI thread whichever
     * thread sent the message.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // An exception thrown by a listener, including the one raised when the needed listener
            // field is still null, is caught and dropped here.
            try {
                switch (msg.what) {

                    case 1:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;

                    case 2:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;

                    case 3:
                        userlistenerinfo.onLogout(msg.obj);
                        break;

                    case 11:
                    case 20:
                        // Codes 11 and 20 both report exit; mExitListener is set by exit() before
                        // the exit flow starts.
                        mExitListener.ExitSuccess("exit");
                        break;

                    case 201:
                        apiListenerInfo.onFail(msg.obj.toString());
                        break;

                    case 202:
                        apiListenerInfo.onBanshuPaySuccess(msg.obj.toString());
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * 初始化SDK
     *
     * @param context
     * @param appid
     * @param appkey
     * @param listener
     */
    public static void initInterface(final Context context, final int appid, final String appkey, final InitListener listener) {
        Logger.i(TAG, "游戏调用初始化接口。");
        Logger.d(TAG, "Appid = " + appid);
        // An empty OAID postpones init once by 1200 ms; init then runs whether or not the OAID has
        // arrived by that time.
        if (TextUtils.isEmpty(FyApplication.getOaid())) {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init(context, appid, appkey, listener);
                }
            }, 1200);

        } else {
            init(context, appid, appkey, listener);
        }
    }

    private static void init(final Context context, final int appid, final String appkey, final InitListener listener) {
        Logger.i(TAG, "游戏调用初始化接口,init");
        try {
            new Callevo_DialogUtils(context);
            // Saved for the no-argument init and for switchAccount, which reuse this context and
            // listener later.
            mContext = context;
            initlistener = listener;
            AppConfig.appid = appid;
            AppConfig.appkey = appkey;
            SdkReportUtils.Report(context, "open");
            // The Dalsabex path skips loading the account list, so the account-list dialog used
            // after a switch relies on the built-in path.
            if (Utils.IsDalsaBex()) {
                Dalsabex.getInstatnce(context).RhInit(context, listener);
            } else {
                new InitData(context, Utils.getAgent(context), listener);
                AccountListUtils.getAccountData(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs initialisation with the context and listener saved by the four-argument init. Unlike that path,
     * account data is not reloaded here.
     */
    public static void init() {
        // Uses the stored mContext and initlistener, so it only works after initInterface has
        // completed init at least once.
        SdkReportUtils.Report(mContext, "open");
        try {
            if (Utils.IsDalsaBex()) {
                Dalsabex.getInstatnce(mContext).RhInit(mContext, initlistener);
            } else {
                new InitData(mContext, Utils.getAgent(mContext), initlistener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取游戏渠道号
     *
     * @param context
     */
    public static String getGameChannelID(Activity context) {
        return Dataconfig.gameChannelID;
    }

    /**
     * 获取渠道详细信息
     *
     * @param context
     */
    public static String getChannelInfo(Activity context) {
        return AppConfig.channelinfo;
    }

    /**
     * 游戏调用登陆接口
     */
    public static void login(final Activity context, final ApiListenerInfo listener) {
        Logger.i(TAG, "游戏调用登录接口");
        // AppConfig.token is expected to be filled in by the init flow; while it is empty, login
        // only shows a toast and returns.
        if (TextUtils.isEmpty(AppConfig.token)) {
            new ToastUtil(context).showToast("请先初始化SDK！", true);
            return;
        }
        // The fast-click guard applies only to a normal login; after switchAccount sets ISACCOUNT,
        // a repeat call within the click window is not suppressed.
        if (!AppConfig.ISACCOUNT) {
            if (Utils.isFastClick_2()) {
                return;
            }
        }
        // The delay is chosen when login is called: 1500 ms if ISACCOUNT is true (after a switch),
        // otherwise 0. This needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Assigned only when the runnable runs, so handler messages sent before the
                    // delay ends still reach the previous listener.
                    apiListenerInfo = listener;
                    if (Utils.IsDalsaBex()) {
                        Dalsabex.getInstatnce(context).RhLogin(context, listener);
                    } else {
                        // A normal login opens the login Activity with type 1; after a switch, the
                        // stored account list is shown instead.
                        if (!AppConfig.ISACCOUNT) {
                            Intent intent = new Intent(context, FyLoginActivity.class);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                        } else {
                            // The flag is cleared before the list is shown, so the next login
                            // takes the normal path unless switchAccount runs again.
                            AppConfig.ISACCOUNT = false;
                            Callevo_DialogUtils.showAccountList();
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, AppConfig.ISACCOUNT ? 1500 : 0);
    }

    /**
     * 角色信息上报接口
     *
     * @param roleExtData
     */
    public static void setExtData(Context context, RoleExtData roleExtData) {
        // roleExtData must be non-null; it is dereferenced before any check. In the non-Dalsabex
        // branch, context must be an Activity because of the cast below.
        Logger.i(TAG, "游戏调用角色信息上报接口：" + "类型为：" + roleExtData.getDataType() + " id为：" + roleExtData.getRoleId());
        // These statics are set before the Dalsabex branch, so reports sent later by
        // SdkReportUtils carry the latest server id and role JSON on both paths.
        SdkReportUtils.serverid = roleExtData.getServerId();
        SdkReportUtils.ext = RoleExtData.toJsonString(roleExtData);
        Logger.i(TAG, "游戏调用角色信息上报接口：" + SdkReportUtils.ext);
        // The role-info request goes out on both paths; its response and any failure are ignored.
        getRoleinfo(context, roleExtData);
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).RhsetExtData(context, roleExtData);
        } else {
            AdvertisementSdkUtils.onReportRole((Activity) context, roleExtData);
            // A data type of 4 is only logged here with its payment fields; nothing else depends
            // on it.
            if (roleExtData.getDataType() == 4) {
                Logger.i(TAG, "游戏调用角色信息上报接口：充值成功,"
                        + "billno" + roleExtData.getBillno()
                        + "amount" + roleExtData.getAmount()
                        + "good_id" + roleExtData.getGood_id()
                        + "extrainfo" + roleExtData.getExtrainfo());
            }
            // The secret-message request is made only when the server flag is "1" and this report
            // has data type 2.
            if ("1".equals(AppConfig.secret_message)) {
                if (roleExtData.getDataType() == 2) {
                    getSecretMessage(context, roleExtData);
                }
            }
            // The online timer starts on the first role report only; switchAccount stops it
            // through StopOnLineRunnable.
            if (AppConfig.isfirst_setExtData) {
                TimeUtils2.Online();
                AppConfig.isfirst_setExtData = false;
            }
        }
    }


    /**
     * 游戏调用充值接口
     */
    public static void payment(final Activity activity, final PaymentInfo payInfo, final ApiListenerInfo listener) {
        // payInfo must be non-null, because it is read in this log line before the try block.
        Logger.i(TAG, "游戏调用充值接口，金额为：" + payInfo.getAmount() + "，id为：" + payInfo.getRoleid());
        try {
            // These overwrite any appid and agent the caller put in payInfo with the values from
            // init and Utils.
            payInfo.setAppid(AppConfig.appid);
            payInfo.setAgent(Utils.getAgent(activity));
            // Stored for the handler codes that report success, failure and the onBanshuPaySuccess
            // callback.
            apiListenerInfo = listener;
            if (Utils.IsDalsaBex()) {
                Dalsabex.getInstatnce(activity).RhPay(activity, payInfo, listener);
            } else {
                PayDataRequest.getInstatnce(activity, payInfo, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 生命周期方法onCreate的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onCreate()方法；
     *
     * @param activity
     */
    public static void onCreate(Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onCreate");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(activity).onCreate(activity);
        }
        // The floating manager is created on both paths, but only the built-in path later shows,
        // hides or destroys it.
        new FloatManager(activity);
    }

    /**
     * 生命周期方法onStart的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onStart()方法；
     *
     * @param activity
     */
    public static void onStart(Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onStart");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(activity).onStart(activity);
        }
    }

    /**
     * 生命周期方法onResume的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onResume()方法；
     *
     * @param activity
     */
    public static void onResume(final Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onResume");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(activity).onResume(activity);
        } else {
            AdvertisementSdkUtils.onResume(activity);
            // The float is shown only when the user-info popup is closed and AppConfig.isShow is
            // true; in every other case it is hidden.
            if (!FyPopWindowView.Isshowuserinfo()) {
                if (AppConfig.isShow) {
                    FloatManager.showFloat();
                } else {
                    FloatManager.hideFloat();
                }
            } else {
                FloatManager.hideFloat();
            }
        }
    }

    /**
     * 生命周期方法onPause的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onPause()方法；
     *
     * @param activity
     */
    public static void onPause(Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onPause");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(activity).onPause(activity);
        } else {
            AdvertisementSdkUtils.onPause(activity);
        }
    }

    /**
     * 生命周期方法onStop的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onStop()方法；
     *
     * @param activity
     */
    public static void onStop(Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onStop");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(activity).onStop(activity);
        }
    }

    /**
     * 生命周期方法onDestroy的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onDestroy()方法；
     *
     * @param activity
     */
    public static void onDestroy(Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onDestroy");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(activity).onDestroy(activity);
        } else {
            AdvertisementSdkUtils.onDestroy(activity);
            FloatManager.destroyFloat();
        }
    }

    /**
     * 生命周期方法onRestart的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onRestart()方法；
     *
     * @param activity
     */
    public static void onRestart(Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onRestart");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(activity).onRestart(activity);
        }
    }

    /**
     * 生命周期方法onNewIntent的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onNewIntent()方法；如下示例：
     * <p>
     * Intent intent = getIntent();
     * CALLEVO.onNewIntent(intent);
     *
     * @param intent
     */
    public static void onNewIntent(final Intent intent) {
        Logger.i(TAG, "Activity进入生命周期onNewIntent");
        if (Utils.IsDalsaBex()) {
            Dalsabex.onNewIntent(intent);
        }
    }

    /**
     * 生命周期方法onSaveInstanceState的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onSaveInstanceState(Bundle outState)方法
     * 如下示例：
     * CALLEVO.onSaveInstanceState(outState);
     *
     * @param outState
     */
    public static void onSaveInstanceState(Bundle outState) {
        Logger.i(TAG, "Activity onSaveInstanceState");
    }

    /**
     * 生命周期方法onRestoreInstanceState的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onRestoreInstanceState(Bundle savedInstanceState)方法；
     * 如下示例：
     * CALLEVO.onRestoreInstanceState(savedInstanceState);
     *
     * @param savedInstanceState
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.i(TAG, "Activity onRestoreInstanceState");
    }

    /**
     * 生命周期方法onConfigurationChanged的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onConfigurationChanged(Configuration newConfig))方法；如下示例：
     * public void onConfigurationChanged(Configuration newConfig) {
     * super.onConfigurationChanged(newConfig);
     * CALLEVO.onConfigurationChanged(newConfig);
     * }
     *
     * @param newConfig
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "Activity" + " onConfigurationChanged");
    }

    /**
     * 生命周期方法onActivityResult的调用，注意不是Activity的生命周期，请用以下方法进行替换
     * Android端：方法入口为Activity的onActivityResult()方法,传入activity,如下示例:
     * CALLEVO.onActivityResult(this, requestCode, resultCode, data);
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "Activity进入生命周期onActivityResult");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(activity).onActivityResult(activity, requestCode, resultCode, data);
        }
    }


    public static void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }

    /**
     * 游戏调用切换账号接口
     */
    public static void switchAccount(Context context) {
        if (Utils.isFastClick()) {
            return;
        }
        Logger.i(TAG, "游戏调用切换账号接口");
        // Without a user listener, nothing happens and ISACCOUNT stays unchanged, so
        // setUserListener must come first.
        if (userlistenerinfo == null) {
            return;
        }
        // The next login reads this flag to skip the fast-click check, wait 1500 ms and show the
        // account list.
        AppConfig.ISACCOUNT = true;
        if (Utils.IsDalsaBex()) {
            Dalsabex.switchAccount();
        } else {
            userlistenerinfo.onLogout("logout");
            AppConfig.isShow = false;
            FloatManager.hideFloat();
            Callevo_DialogUtils.closeLogoutDialog();
            TimeUtils2.StopOnLineRunnable();
            // The report uses the context stored by init, not the context passed to this method.
            SdkReportUtils.Report(mContext, "switchuser");
        }
    }

    /**
     * 游戏调用初始化Applicaiton接口
     *
     * @param context
     */
    public static void applicationInit(Context context) {
        Logger.i(TAG, "Application初始化");
    }

    /**
     * 游戏调用退出接口
     *
     * @param activity
     */
    public static void exit(final Activity activity, final ExitListener exitlistener) {
        // Exit needs two presses within 2000 ms. For example, with exitTime 0, a press at 10000
        // gives 10000 > 2000 and only stores 10000. A press at 11500 gives 1500, so the exit flow
        // starts.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
        } else {
            Logger.i(TAG, "游戏进入退出流程");
            mExitListener = exitlistener;
            if (Utils.IsDalsaBex()) {
                Dalsabex.getInstatnce(activity).Rhexit(activity, mExitListener);
            } else {
                // The exit UI is posted to the UI thread, because exit may be called from a game
                // thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A configured logout URL shows the exit dialog for that page; otherwise
                        // Loginout receives the shared handler, whose codes 11 and 20 call
                        // ExitSuccess.
                        if (!TextUtils.isEmpty(AppConfig.LOGOUTURL_URL)) {
                            Callevo_DialogUtils.showExit(AppConfig.LOGOUTURL_URL);
                        } else {
                            Loginout.ExitLoginout(activity, handler);
                        }
                    }
                });
            }
        }
    }

    private static void getRoleinfo(Context context, RoleExtData roleExtData) {
        try {
            // Fire-and-forget: both callbacks are empty, and any exception thrown while starting
            // the request is dropped.
            CalleVoRequest.get().startRoleinfo(context, roleExtData, new CallBackString() {
                @Override
                public void onResponse(String response) {

                }

                @Override
                public void onFailure(int code, String errorMessage) {

                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * 获取服务端秘信内容接口
     *
     * @param context
     */
    private static void getSecretMessage(Context context, final RoleExtData roleExtData) {
        CalleVoRequest.get().startGetSecretMessage(context, roleExtData, new CallBackString() {
            @Override
            public void onResponse(String response) {
                // A null response is only logged; no state changes.
                if (response != null) {
                    try {
                        JSONObject resp = new JSONObject(response);
                        if (resp.has("code")) {
                            int code = resp.getInt("code");
                            // Codes 0 and 1 are both accepted; any other code leaves the config
                            // and the UI unchanged.
                            if (code == 0 || code == 1) {
                                if (resp.has("data")) {
                                    // The value of data is read as a string and parsed again;
                                    // org.json's getString converts a nested object to its JSON
                                    // text, so both forms parse.
                                    JSONObject data = new JSONObject(resp.getString("data"));
                                    if (data.has("secret_msg_float")) {
                                        AppConfig.changeSecretFloat(data.getString("secret_msg_float"));
                                        // changeSecretFloat runs first, so the check reads the
                                        // newly stored float flag together with the secret-message
                                        // URL.
                                        if (AppConfig.secretfloat.equals("1") && !AppConfig.SECRETMSGURL.isEmpty()) {
                                            // Builds query parameters from the reported role. For
                                            // example, server name S1 and role id 7 give a string
                                            // that starts "&res_type=h5&server_name=S1&role_id=7".
                                            AppConfig.SECRETMSG_PARAMS = "&res_type=h5&server_name=" + roleExtData.getServerName() + "&role_id=" + roleExtData.getRoleId() + "&role_name=" + roleExtData.getRoleName() + "&server_id=" + roleExtData.getServerId() + "&role_payment=" + roleExtData.getCharge() + "&role_level=" + roleExtData.getRoleLevel();
                                        }
                                    }
                                    // The floating window opens independently of the float flag
                                    // above, whenever the response carries a non-empty url, with
                                    // size arguments 360 and 324.
                                    if (data.has("url") && !data.getString("url").isEmpty()) {
                                        Callevo_DialogUtils.showFloatingWindow(data.getString("url"), 360, 324);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger.w(TAG, "密信接口返回内容解析失败：" + e.getMessage());
                    }
                } else {
                    Logger.w(TAG, "密信接口返回内容为空");
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Logger.w(TAG, "获取密信内容失败：" + errorMessage);
            }
        });
    }

    /**
     * 游戏调用查询游戏专储接口
     *
     * @param activity
     */
    public static String getGameurl(Activity activity) {
        return Utils.getGameurlSeference(activity);
    }

    /**
     * 游戏调用问卷调查接口
     */
    public static void Questionnaire(Context context, String url, QuestionnaireCallbackListener listener) {
        questionnaireCallbackListener = listener;
        Intent intent = new Intent();
        // A null or empty url falls back to the configured survey URL.
        if (TextUtils.isEmpty(url)) {
            intent.putExtra("url", AppConfig.SURVEY_URL);
        } else {
            intent.putExtra("url", url);
        }

        intent.setClass(context, FyQuestionnaireActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取用户生日
     */
    public static String getBirthday() {
        return AppConfig.BIRTHDAY;
    }

    /**
     * 游戏loading页面埋点
     *
     * @param context
     */
    public static void Event_Loading(Context context) {
        Logger.i(TAG, "游戏访问loading页面");
        // Each Event_ method sends one fixed event name through SdkReportUtils: loading, server,
        // cgame, crole or lgame.
        SdkReportUtils.Report(context, "loading");
    }

    /**
     * 游戏选服页面埋点
     *
     * @param context
     */
    public static void Event_Server(Context context) {
        Logger.i(TAG, "游戏访问选服页面");
        SdkReportUtils.Report(context, "server");
    }

    /**
     * 游戏点击端进入游戏界面后打点
     *
     * @param context
     */
    public static void Event_Cgame(Context context) {
        Logger.i(TAG, "游戏点击进入游戏");
        SdkReportUtils.Report(context, "cgame");
    }

    /**
     * 游戏访问创角/选角界面打点
     *
     * @param context
     */
    public static void Event_Crole(Context context) {
        Logger.i(TAG, "游戏访问创角/选角界面");
        SdkReportUtils.Report(context, "crole");
    }

    /**
     * 游戏进入游戏界面打点
     *
     * @param context
     */
    public static void Event_Lgame(Context context) {
        Logger.i(TAG, "游戏进入游戏界面");
        SdkReportUtils.Report(context, "lgame");
    }

    /**
     * 隐私协议展示
     */
    public static void showPrivacy(final Activity activity, final OnPrivacyListener listener) {
        // Only the latest privacy listener is kept; the guide Activity opens regardless of the
        // listener passed.
        onPrivacyListener = listener;
        Intent intent = new Intent(activity, FyGuideActivity.class);
        activity.startActivity(intent);
    }

}

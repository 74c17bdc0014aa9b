/*
 * Helpers shared across the SDK: click debouncing, WebView setup, preferences in the "yytxsdk"
 * file, request signing, and age and time checks, plus the login-success sequence. setInitLogin
 * copies the server's LoginMessage into static AppConfig fields, stores the account through
 * Seference, and sends the result to the game as message 1 on CALLEVO.handler. It then posts the
 * floating window and the welcome tip to the main thread. Anti-addiction timing and the validation
 * and simulator pages start only when that tip closes while AppConfig.isShow is still true. The
 * click guards keep their timestamps in static fields shared by every caller.
 */
package com.callevo.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.callevo.common.CALLEVO;
import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.config.WebApi;
import com.callevo.model.LoginMessage;
import com.callevo.model.LoginMessageinfo;
import com.callevo.view.FyLoginTipDialog;
import com.dalsabex.util.RhUtil;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK 通用工具
 */
public class Utils {

    private static final String TAG = "callevo.utils.Utils";
    private static final String SP_NAME = "yytxsdk";
    /**
     * The general 1-second guard and the 2-second login guard use separate timestamps, so neither
     * one blocks the other.
     */
    private static long lastClickTime = 0, lastLoginClickTime = 0;
    /**
     * True from an accepted click until the main thread runs the queued reset; a check made during
     * that time counts as part of the same click.
     */
    private static boolean inClick;

    /**
     * 融合模式：渠道配置 isrhsdk 为 "1"
     */
    public static boolean IsDalsaBex() {
        return TextUtils.equals(Dataconfig.isrhsdk, "1");
    }

    /**
     * 渠道号（ver）：AppConfig.ver_id，未设置时取配置文件中的 Dataconfig.ver
     */
    public static String getAgent(Context context) {
        if (TextUtils.isEmpty(AppConfig.ver_id)) {
            AppConfig.ver_id = Dataconfig.ver;
        }
        return AppConfig.ver_id;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 距上次点击不足 1 秒为快速点击。主线程处理完这次点击之前的再次判断算同一次点击（如点击处理中调用的 SDK 接口自己也判断）。
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            // Example: a click at t=5000 is accepted (lastClickTime=5000, inClick=true). An SDK
            // call inside that handler at t=5003 gets false. A fresh tap at t=5600, after the
            // reset, gets true. A tap at t=6000 is accepted again.
            return !inClick;
        }
        lastClickTime = now;
        inClick = true;
        // post queues the reset behind the main-thread message currently running, so it clears
        // only after the click handler returns.
        new Handler(Looper.getMainLooper()).post(() -> inClick = false);
        return false;
    }

    /**
     * 登录接口单独计时，2 秒内的再次登录为快速点击
     */
    public static boolean isFastClick_2() {
        long now = System.currentTimeMillis();
        // Two checks in the very same millisecond both pass. Example: with last=10000, now=11500
        // is fast, while now=12000 is not fast and moves the mark to 12000. The first call
        // (last=0) is never fast.
        boolean fast = now != lastLoginClickTime && now - lastLoginClickTime < 2000;
        if (!fast) {
            lastLoginClickTime = now;
        }
        return fast;
    }

    public static void showMsg(Context context, String msg, boolean istop) {
        new ToastUtil(context).showToast(msg, istop);
    }

    public static void sendData(int num, Object data, Handler callback) {
        // callback must not be null; obtainMessage takes a pooled Message already targeted at it.
        Message message = callback.obtainMessage();
        message.what = num;
        message.obj = data;
        message.sendToTarget();
    }

    /**
     * SDK 网页的通用设置，并挂上 JsInterface（页面中为 window.FySdk）
     *
     * @param transparent 网页背景透明，由外层弹窗的背景衬底
     * @param cache       true 按缓存策略加载，false 不使用缓存
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void initWebView(Context context, WebView webView, boolean transparent, boolean cache) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_DEFAULT uses a cached copy when its HTTP headers still allow it, while
        // LOAD_NO_CACHE always goes to the network.
        settings.setCacheMode(cache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        if (transparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        // A new bridge is created for each WebView, bound to this context, so the page's
        // host-specific calls act on the Activity that set up this WebView.
        webView.addJavascriptInterface(new JsInterface(context, webView), JsInterface.NAME);
    }

    /**
     * 协议链接文字加下划线
     */
    public static SpannableString getTextSpan(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 系统处于低内存状态时返回 true
     */
    public static boolean checkMemory(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // lowMemory is the system's own flag, set once available memory falls to its threshold.
        return info.lowMemory;
    }

    /**
     * 切换密码明文/密文，眼睛图标用 selected 状态表示明文
     */
    public static void isShowPwd(Context context, EditText editText, ImageView imageView) {
        // If the current method is HideReturns, plain text is showing, so show becomes false and
        // the field goes back to dots. Any other method, including the default password one,
        // switches to plain text.
        boolean show = !(editText.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        imageView.setSelected(show);
        // Puts the cursor back at the end after the text is shown in its new form.
        editText.setSelection(editText.getText().length());
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Activity 未结束、未销毁
     */
    public static boolean isUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 是否可读写外部存储（本地账号文件）
     */
    public static boolean hasPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 隐藏（isHide 为 true）或恢复导航栏
     */
    public static void setNavigationBarVisible(Activity activity, boolean isHide) {
        View decorView = activity.getWindow().getDecorView();
        if (isHide) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is 0, which clears every flag set above.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static void saveToSeference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but a getForSeference in the same process sees
        // the new value at once.
        editor.apply();
    }

    public static String getForSeference(Context context, String key) {
        // A missing key gives "" rather than null.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 保存登录用户的游戏专属地址，CALLEVO.getGameurl 读取
     */
    public static void saveSeferencegameuser(Context context, LoginMessage loginMessage) {
        saveToSeference(context, "gameurl", loginMessage.getGameurl());
    }

    public static String getGameurlSeference(Context context) {
        return getForSeference(context, "gameurl");
    }

    /**
     * 未配置协议地址时的默认页：1 用户协议，2 隐私政策，3 儿童隐私保护指引
     */
    public static String getProtocolUrl(int type) {
        String[] pages = {"agreement", "privacy", "children"};
        // Example: type 2 gives WebApi.HOST + "/page/privacy". A type outside 1..3 throws
        // ArrayIndexOutOfBoundsException.
        return WebApi.HOST + "/page/" + pages[type - 1];
    }

    /**
     * 请求签名：除 sign 外的参数按键名升序拼成 k1=v1&k2=v2&…，末尾接 &key=appkey，取 MD5 小写十六进制
     */
    public static String getmap(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String natural order (UTF-16 code units), so "Z" sorts before
        // "a". Example: {b=2, a=1, sign=x} signs the text "a=1&b=2&key=" followed by the appkey.
        for (Map.Entry<String, ?> entry : new TreeMap<>(map).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                // StringBuilder appends a null value as the text "null", and that text becomes
                // part of the signed string.
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(AppConfig.appkey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // %02x keeps the leading zero and treats the byte as unsigned, so -1 becomes "ff"
                // and 10 becomes "0a", always giving 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5 and UTF-8, so this only wraps the checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 隐私协议同意后初始化第三方 SDK：经 MiitHelper 取 OAID
     */
    public static void InitThirdSdk() {
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                // A null or empty OAID leaves any earlier FyApplication.oaid in place.
                if (!TextUtils.isEmpty(oaid)) {
                    FyApplication.oaid = oaid;
                }
            }
        }).getDeviceIds(FyApplication.getContext());
    }

    /**
     * 登录、注册、已存账号登录成功后的统一处理：登录信息写入 AppConfig，账号存库，结果经 CALLEVO.handler 交给游戏，
     * 显示浮窗和欢迎提示；提示关闭后（其间未切换账号）开始防沉迷计时，并按登录结果弹出认证、模拟器提示。
     */
    public static void setInitLogin(final Context context, final LoginMessage msg, Seference seference) {
        AppConfig.uid = msg.getUid();
        AppConfig.USERURL = msg.getUserurl();
        AppConfig.BIRTHDAY = msg.getBirthday();
        AppConfig.ACTIVITYURL = msg.getActivityurl();
        AppConfig.AUTHTIP_URL = msg.getAuthTip();
        AppConfig.LOGOUTURL_URL = msg.getLogouturl();
        AppConfig.SURVEY_URL = msg.getSurvey_url();
        AppConfig.is_play = msg.getIs_play();
        AppConfig.sinterval = msg.getSinterval();
        AppConfig.einterval = msg.getEinterval();
        AppConfig.limitonlinetime = msg.getOnlinetime();
        AppConfig.mode = msg.getMode();
        // loginMap is overwritten key by key, so the latest login replaces the previous account's
        // values.
        AppConfig.loginMap.put("user", msg.getUname());
        AppConfig.loginMap.put("pwd", msg.getPwd());
        AppConfig.loginMap.put("uid", msg.getUid());
        AppConfig.loginMap.put("time", msg.getTime());
        // Armed for this login; the tip's close handler below acts only while it is still true.
        AppConfig.isShow = true;
        // 先取回该账号已累计的在线时长，再随账号一起保存
        seference.GetOnlinetime(msg.getUname(), msg.getTime());
        seference.saveAccount(msg.getUname(), msg.getPwd(), msg.getUid(), msg.getTime(), "" + TimeUtils2.time);
        saveSeferencegameuser(context, msg);
        // On this path the result given to the game is always "success".
        wrapaLoginInfo("success", msg.getMsg(), msg.getUid(), msg.getTime(), msg.getGametoken(), msg.getAuth(), msg.getExt());
        // Posting moves the floating window and the dialogs onto the main thread, whatever thread
        // this method is called on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatManager.showFloat();
                Callevo_DialogUtils.showLoginTip(msg.getUname(), new FyLoginTipDialog.Closedialoglistener() {
                    @Override
                    public void Close(Context ctx) {
                        if (AppConfig.isShow) {
                            TimeUtils2.StartTiming();
                            Callevo_DialogUtils.showValid(msg.getValid());
                            Callevo_DialogUtils.showSimulatorurl(msg.getSimulator());
                        }
                    }
                });
            }
        });
    }

    /**
     * 登录结果交给游戏的 ApiListenerInfo.onSuccess（CALLEVO.handler 的 what 1）
     */
    public static void wrapaLoginInfo(String result, String msg, String uid, String time, String gametoken, String auth, String ext) {
        LoginMessageinfo messageinfo = new LoginMessageinfo();
        messageinfo.setResult(result);
        messageinfo.setMsg(msg);
        messageinfo.setUid(uid);
        messageinfo.setTime(time);
        messageinfo.setGametoken(gametoken);
        messageinfo.setAuth(auth);
        messageinfo.setExt(ext);
        sendData(1, messageinfo, CALLEVO.handler);
    }

    /**
     * 注册时服务端判定为模拟器：弹出其提示页
     */
    public static void showSimulatorTip(Context context, final String simulator) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Callevo_DialogUtils.showSimulatorurl(simulator);
            }
        });
    }

    /**
     * 防沉迷强制下线：结束当前页面并结束进程
     */
    public static void ExitGame(Context context) {
        Logger.i(TAG, "防沉迷，退出游戏");
        // Only an Activity context can be finished; RhUtil.exitGame runs in either case.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        RhUtil.exitGame();
    }

    /**
     * 生日取前 8 位数字 yyyyMMdd（如 "1990-01-01"、"19900101"），无法解析时按 0 岁
     */
    public static int getAge(String birthday) {
        // Every non-digit is stripped, so "1990-01-01" and "1990/01/01" both become "19900101".
        // Digits after the first eight are ignored, and null is treated as empty.
        String d = birthday == null ? "" : birthday.replaceAll("\\D", "");
        if (d.length() < 8) {
            return 0;
        }
        int year = Integer.parseInt(d.substring(0, 4));
        int month = Integer.parseInt(d.substring(4, 6));
        int day = Integer.parseInt(d.substring(6, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // Subtracts a year if this year's birthday has not come yet. Example: 20000615 checked on
        // 2018-06-14 gives 18 - 1 = 17; checked on 2018-06-15 it stays 18.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * 是否成年（满 18 周岁）
     */
    public static boolean checkAdult(String birthday) {
        // A birthday that cannot be parsed gives age 0, so it counts as a minor.
        return getAge(birthday) >= 18;
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // Compares in the device's default time zone, so 23:30 and 00:10 the next day are
        // different days even though they are 40 minutes apart.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 两个秒级时间戳文本是否同一天
     */
    public static boolean isSameData(String seconds1, String seconds2) {
        try {
            // Multiplying by 1000 turns seconds into milliseconds. Null, empty or non-numeric text
            // returns false instead of throwing.
            return isSameDay(Long.parseLong(seconds1) * 1000, Long.parseLong(seconds2) * 1000);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 秒级时间戳的小时（HH）
     */
    public static String getHour(String seconds) {
        // Unlike isSameData, non-numeric input throws NumberFormatException here. The hour is
        // taken in the default time zone.
        return new SimpleDateFormat("HH").format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * 秒级时间戳的分钟（mm）
     */
    public static String getMin(String seconds) {
        return new SimpleDateFormat("mm").format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * 当前时刻是否在 beginHour:beginMin 到 endHour:endMin（含）之间，结束早于开始时为跨零点的时段
     */
    public static boolean atTheCurrentTime(int beginHour, int beginMin, int endHour, int endMin) {
        Calendar now = Calendar.getInstance();
        // Minutes since midnight; for example, 21:30 gives 1290.
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int begin = beginHour * 60 + beginMin;
        int end = endHour * 60 + endMin;
        if (begin <= end) {
            // Both ends are inclusive to the minute, so begin == end matches only that single
            // minute.
            return current >= begin && current <= end;
        }
        // A window that crosses midnight, such as 22:00 to 08:00 (begin 1320, end 480): 23:00
        // (1380) and 07:00 (420) are inside, 12:00 (720) is not.
        return current >= begin || current <= end;
    }
}

/*
 * Process-wide static state shared across the SDK. It holds the game parameters, switches from the
 * init response (compared against "1", as with reg_invited, protocol_switch and is_select), URLs
 * and limits filled from the login result, and run-time flags. Classes read and write these fields
 * directly, with no accessors. resourceId resolves layout, id, drawable, style and color names at
 * run time, and the pages use it to find their views and assets.
 */
package com.callevo.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 运行时状态：游戏参数、初始化配置（InitData）和登录结果（Utils.setInitLogin）。
 * 文本字段以 "" 起始，未初始化时也可直接 equals/startsWith/isEmpty。
 */
public class AppConfig {

    //游戏参数
    public static int appid;
    public static String appkey = "";
    //渠道号（ver），见 Utils.getAgent
    public static String ver_id = "";
    public static long appStartTime;
    public static boolean showlog = false;

    //初始化配置
    public static String token = "";
    public static String sdkversion = "";
    public static String userfloat = "";
    public static String announcementfloat = "";
    public static String libaofloat = "";
    public static String servicefloat = "";
    public static String tuijianfloat = "";
    public static String logoutfloat = "";
    public static String auth_swhich = "";
    public static String is_anti = "";
    public static String interval_anti = "";
    public static String holiday = "";
    public static String sdk_accountreg = "";
    public static String sdk_visitorreg = "";
    public static String sdk_switchaccount = "";
    public static String sdk_clicklogin = "";
    public static String reg_quickly = "";
    public static String reg_invited = "";
    public static String invitedurl = "";
    public static String protocol_switch = "";
    public static String agree_url = "";
    public static String privacy_url = "";
    public static String children_url = "";
    public static String fpwd_url = "";
    public static String floatimg = "";
    public static String is_install = "";
    public static String is_check = "";
    /**
     * This is the only switch that starts at "0", so the protocol box starts unchecked until init
     * sets it to "1".
     */
    public static String is_select = "0";
    public static String secret_message = "";
    public static String channelinfo = "";
    //崩溃间隔（毫秒）：同名崩溃两次、任意崩溃三次在此时间内算严重崩溃
    public static long twiceCrashLimit;
    public static long thirdCrashLimit;

    //登录结果
    public static String uid = "";
    public static String USERURL = "";
    public static String BIRTHDAY = "";
    public static String ACTIVITYURL = "";
    public static String AUTHTIP_URL = "";
    public static String LOGOUTURL_URL = "";
    public static String SURVEY_URL = "";
    public static String is_play = "";
    public static String sinterval = "";
    public static String einterval = "";
    public static String limitonlinetime = "";
    public static String mode = "";
    //保存账号用：user、pwd、uid、time
    public static Map<String, String> loginMap = new HashMap<>();

    //运行状态
    public static boolean isShow = false;
    public static boolean ISACCOUNT = false;
    public static boolean isfirst_setExtData = true;
    public static int tipType;
    //事件序号，-1 表示尚未从 SharedPreferences 读取
    public static int eventOrder = -1;

    //密信
    public static String secretfloat = "";
    public static String SECRETMSGURL = "";
    public static String SECRETMSG_PARAMS = "";

    /**
     * 按名称取资源 id，找不到时为 0
     */
    public static int resourceId(Context context, String name, String type) {
        // getIdentifier looks the name up in the host app's package, so the SDK's resources must
        // be packaged into that app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColor(Context context, String name) {
        // Context.getColor needs API 23 or later. It throws Resources.NotFoundException when the
        // name resolves to 0.
        return context.getColor(resourceId(context, name, "color"));
    }

    public static void changeSecretFloat(String secretFloat) {
        secretfloat = secretFloat;
    }

    /**
     * 渠道号以渠道（如应用市场）给出的为准
     */
    public static void setChannelId(String channelId) {
        // Replaces ver_id unconditionally, including with an empty value.
        ver_id = channelId;
    }
}

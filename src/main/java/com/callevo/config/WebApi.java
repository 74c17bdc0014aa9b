/*
 * Server base addresses and endpoint paths, plus a helper that sends form POSTs. HOST may be
 * replaced at run time, but DATAHOST is computed from it only once when the class loads. Code that
 * changes HOST must therefore call updateHostsByCurrentHost, or reports keep using the old base.
 * The TEST constants give fixed alternatives for HOST, DATAHOST and SDKKEY. The action paths are
 * relative and are appended to a base.
 */
package com.callevo.config;

import android.content.Context;

import com.callevo.http.CallBackString;
import com.callevo.http.UrlHttpUtil;

import java.util.Map;

/**
 * 服务端地址与接口路径。HOST 由 assets/yytx_config.json 的 "sdk"->"host" 给出，
 * 数据上报地址随 HOST 推出（updateHostsByCurrentHost）。
 */
public class WebApi {

    public static String HOST = "http://127.0.0.1:18080";
    public static String DATAHOST = HOST + "/data";
    public static final String TESTHOST = "http://127.0.0.1:18080/test";
    public static final String TESTDATAHOST = TESTHOST + "/data";
    //数据上报（DATAHOST）请求带的 sdkkey
    public static String SDKKEY = "sdkkey";
    public static final String TESTSDKKEY = "testsdkkey";

    //HOST 接口
    public static final String ACTION_INIT = "/sdk/init";
    public static final String ACTION_UPDATE = "/sdk/update";
    public static final String ACTION_LOGIN = "/sdk/login";
    public static final String ACTION_REGISTER = "/sdk/register";
    public static final String ACTION_SMS = "/sdk/sms";
    public static final String ACTION_LOGOUT = "/sdk/logout";
    public static final String ACTION_CHECKREALNAME = "/sdk/realname";
    public static final String ACTION_PAY = "/sdk/pay";
    public static final String ACTION_CHECKPAY = "/sdk/checkpay";
    public static final String ACTION_ROLEINFO = "/sdk/role";
    public static final String ACTION_SECRETMSG = "/sdk/secretmsg";
    public static final String ACTION_ONLINE = "/sdk/online";
    public static final String ACTION_FUSIONINIT = "/sdk/fusion/init";
    public static final String ACTION_FUSIONLOGIN = "/sdk/fusion/login";
    public static final String ACTION_FUSIONPAY = "/sdk/fusion/pay";
    //渠道查单，按渠道改写（见 RhUtil）
    public static String ACTION_ORDERQUERY = "/sdk/fusion/orderquery";
    //DATAHOST 接口
    public static final String ACTION_REPORT = "/report";
    public static final String ACTION_CRASH = "/crash";

    public static void updateHostsByCurrentHost() {
        // A HOST value h becomes h + "/data". A HOST ending in "/" would produce "//data".
        DATAHOST = HOST + "/data";
    }

    /**
     * POST 到 HOST + action；请求在网络线程执行，结果回到主线程
     */
    public static void startThreadRequest(Context context, String action, CallBackString callBack, Map<String, String> params) {
        // action must begin with "/" because it is joined to HOST directly. HOST is read at call
        // time, so a changed HOST applies from the next call onward.
        UrlHttpUtil.post(context, HOST + action, params, callBack);
    }
}

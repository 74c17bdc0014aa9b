/*
 * Builds and sends the SDK's signed server requests through one shared instance obtained from
 * get(). Each request method starts from getParams and adds its endpoint's fields. It then hands
 * the map to post, which signs it and passes it to WebApi.startThreadRequest with an action name.
 * Data reports go to postData instead, which adds sdkkey, signs, and posts straight to DATAHOST
 * plus the action through UrlHttpUtil. Signing must come last, because the sign covers the map as
 * it is at that moment. Maps are built fresh per call and changed in place while signing.
 */
package com.callevo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.config.WebApi;
import com.callevo.database.Record;
import com.callevo.http.CallBackString;
import com.callevo.http.UrlHttpUtil;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.utils.DeviceInfo;
import com.callevo.utils.Utils;

import java.util.HashMap;

/**
 * SDK 服务端请求。每个请求带公共参数 appid、ver（渠道号）、udid（设备 id）、token、uid、device（1 为 Android）、
 * requestid，以及对全部参数的 sign（Utils.getmap），表单 POST 到 WebApi 的地址。
 */
public class CalleVoRequest {

    /**
     * Created lazily on the first get(), which is synchronized so that concurrent first calls
     * share one instance.
     */
    private static CalleVoRequest instance;
    /**
     * Fetched once when the class initialises and read by every request for udid.
     */
    public static DeviceInfo deviceInfo = DeviceInfo.get();

    public static synchronized CalleVoRequest get() {
        if (instance == null) {
            instance = new CalleVoRequest();
        }
        return instance;
    }

    /**
     * ver 为空时取 Utils.getAgent
     */
    private HashMap<String, String> getParams(Context context, String ver) {
        HashMap<String, String> map = new HashMap<>();
        // AppConfig values are read at call time, and a null token or uid goes out as "" after
        // sign; getPayParams later overwrites appid.
        map.put("appid", AppConfig.appid + "");
        // Example: a ver of "" or null takes the agent from Utils.getAgent(context), while any
        // non-empty value is sent as is.
        map.put("ver", TextUtils.isEmpty(ver) ? Utils.getAgent(context) : ver);
        map.put("udid", deviceInfo.getUuid());
        map.put("token", AppConfig.token);
        map.put("uid", AppConfig.uid);
        map.put("device", "1");
        // A millisecond timestamp, so two requests built in the same millisecond carry the same
        // requestid.
        map.put("requestid", "" + System.currentTimeMillis());
        return map;
    }

    private void post(Context context, String action, HashMap<String, String> map, CallBackString callBack) {
        // Signing happens before the hand-off, so the map passed on already contains sign and the
        // sign covers every field put before it.
        sign(map);
        WebApi.startThreadRequest(context, action, callBack, map);
    }

    /**
     * 表单把 null 值发成 ""，签名也按 "" 计算
     */
    private void sign(HashMap<String, String> map) {
        map.replaceAll((key, value) -> value == null ? "" : value);
        // Computed over the map before sign is added, so sign is not part of its own input; none
        // of the builders here put a sign key earlier.
        map.put("sign", Utils.getmap(map));
    }

    /**
     * 数据上报发往 DATAHOST，另带 sdkkey
     */
    private void postData(Context context, String action, HashMap<String, String> map, CallBackString callBack) {
        // Added before sign, so sdkkey is covered by the signature too.
        map.put("sdkkey", WebApi.SDKKEY);
        sign(map);
        // Unlike post, the full URL is built here and the call goes through UrlHttpUtil.post.
        UrlHttpUtil.post(context, WebApi.DATAHOST + action, map, callBack);
    }

    public void startInit(Context context, String ver_id, CallBackString callBack) {
        post(context, WebApi.ACTION_INIT, getParams(context, ver_id), callBack);
    }

    public void startUpdateApp(Context context, String ver, CallBackString callBack) {
        HashMap<String, String> map = getParams(context, ver);
        // The SDK version from Dataconfig is sent alongside the common fields.
        map.put("version", Dataconfig.version);
        post(context, WebApi.ACTION_UPDATE, map, callBack);
    }

    /**
     * ltype：user 账号密码，phone 手机号与验证码
     */
    public void startLogin(Context context, String ltype, String uname, String pwd, String phone, String vcode, CallBackString callBack) {
        post(context, WebApi.ACTION_LOGIN, getUserParams(context, ltype, uname, pwd, phone, vcode), callBack);
    }

    public void startRegister(Context context, String ltype, String uname, String pwd, String phone, String vcode, CallBackString callBack) {
        post(context, WebApi.ACTION_REGISTER, getUserParams(context, ltype, uname, pwd, phone, vcode), callBack);
    }

    private HashMap<String, String> getUserParams(Context context, String ltype, String uname, String pwd, String phone, String vcode) {
        // Every login type sends all five user fields, and any the caller passes as null are sent
        // as "".
        HashMap<String, String> map = getParams(context, "");
        map.put("ltype", ltype);
        map.put("uname", uname);
        map.put("pwd", pwd);
        map.put("phone", phone);
        map.put("vcode", vcode);
        return map;
    }

    public void startSMSSEND(Context context, String phone, CallBackString callBack) {
        HashMap<String, String> map = getParams(context, "");
        map.put("phone", phone);
        post(context, WebApi.ACTION_SMS, map, callBack);
    }

    public void startLoginout(Context context, CallBackString callBack) {
        post(context, WebApi.ACTION_LOGOUT, getParams(context, ""), callBack);
    }

    public void startOnline(Context context, CallBackString callBack) {
        post(context, WebApi.ACTION_ONLINE, getParams(context, ""), callBack);
    }

    public void startCheckRealName(Context context, String agent, String amount, CallBackString callBack) {
        HashMap<String, String> map = getParams(context, agent);
        map.put("amount", amount);
        post(context, WebApi.ACTION_CHECKREALNAME, map, callBack);
    }

    public void startPay(Context context, PaymentInfo payInfo, CallBackString callBack) {
        // For ordinary pay, ver is the payment's own agent, which getParams replaces with
        // Utils.getAgent when it is empty.
        post(context, WebApi.ACTION_PAY, getPayParams(context, payInfo.getAgent(), payInfo), callBack);
    }

    public void startFusionPay(Context context, String ver, PaymentInfo payInfo, CallBackString callBack) {
        // Fusion pay takes ver from the caller instead of from payInfo.
        post(context, WebApi.ACTION_FUSIONPAY, getPayParams(context, ver, payInfo), callBack);
    }

    private HashMap<String, String> getPayParams(Context context, String ver, PaymentInfo payInfo) {
        HashMap<String, String> map = getParams(context, ver);
        // Overwrites the AppConfig appid with the payment's, so a PaymentInfo whose appid was
        // never set sends "0".
        map.put("appid", payInfo.getAppid() + "");
        map.put("amount", payInfo.getAmount());
        map.put("billno", payInfo.getBillno());
        map.put("subject", payInfo.getSubject());
        map.put("subjectid", payInfo.getSubjectid());
        map.put("extrainfo", payInfo.getExtrainfo());
        map.put("istest", payInfo.getIstest());
        map.put("roleid", payInfo.getRoleid());
        map.put("rolename", payInfo.getRolename());
        map.put("rolelevel", payInfo.getRolelevel());
        map.put("serverid", payInfo.getServerid());
        map.put("servername", payInfo.getServername());
        return map;
    }

    /**
     * 按游戏订单号查询支付结果
     */
    public void checkPay(Context context, String billno, String ver, CallBackString callBack) {
        // Only the game's billno is added to the common fields.
        HashMap<String, String> map = getParams(context, ver);
        map.put("billno", billno);
        post(context, WebApi.ACTION_CHECKPAY, map, callBack);
    }

    public void startRoleinfo(Context context, RoleExtData roleExtData, CallBackString callBack) {
        HashMap<String, String> map = getParams(context, "");
        // dataType is sent both here, as text, and inside the roleinfo JSON.
        map.put("datatype", roleExtData.getDataType() + "");
        // Null role fields are absent from the roleinfo text, because toJsonString drops them.
        map.put("roleinfo", RoleExtData.toJsonString(roleExtData));
        post(context, WebApi.ACTION_ROLEINFO, map, callBack);
    }

    public void startGetSecretMessage(Context context, RoleExtData roleExtData, CallBackString callBack) {
        HashMap<String, String> map = getParams(context, "");
        // Only the server id and role id are taken from the report.
        map.put("serverid", roleExtData.getServerId());
        map.put("roleid", roleExtData.getRoleId());
        post(context, WebApi.ACTION_SECRETMSG, map, callBack);
    }

    public void startFusionInit(Context context, String ver_id, CallBackString callBack) {
        post(context, WebApi.ACTION_FUSIONINIT, getParams(context, ver_id), callBack);
    }

    /**
     * loginInfo 为渠道登录结果的 JSON 文本（userid、token），表单中不做编码
     */
    public void startFusionLogin(Context context, String ver_id, String loginInfo, CallBackString callBack) {
        HashMap<String, String> map = getParams(context, ver_id);
        map.put("loginInfo", loginInfo);
        post(context, WebApi.ACTION_FUSIONLOGIN, map, callBack);
    }

    public void startReport(Context context, Record record, CallBackString callBack) {
        postData(context, WebApi.ACTION_REPORT, getRecordParams(context, record), callBack);
    }

    /**
     * 重传失败记录，retrytimes 为已失败次数
     */
    public void startRetryReport(Context context, Record record, CallBackString callBack) {
        HashMap<String, String> map = getRecordParams(context, record);
        // retrytimes is the only field that separates a retry from a first report; the record
        // fields are the same.
        map.put("retrytimes", record.retryTimes + "");
        postData(context, WebApi.ACTION_REPORT, map, callBack);
    }

    private HashMap<String, String> getRecordParams(Context context, Record record) {
        HashMap<String, String> map = getParams(context, "");
        // Replaces the uid that getParams took from AppConfig, so the uid stored with the record
        // is sent even if the session has changed since.
        map.put("uid", record.uid);
        map.put("event", record.event);
        map.put("server", record.server);
        map.put("ext", record.ext);
        map.put("amount", record.amount);
        // order and time are turned into text by string concatenation.
        map.put("order", record.order + "");
        map.put("time", record.time + "");
        return map;
    }

    /**
     * serious 为 1 表示短时间内重复崩溃
     */
    public void startReportCrash(Context context, String name, int serious, String stack, CallBackString callBack) {
        HashMap<String, String> map = getParams(context, "");
        map.put("name", name);
        // serious is sent as decimal text, so 1 becomes "1".
        map.put("serious", serious + "");
        map.put("stack", stack);
        // Crash reports go to DATAHOST with sdkkey, the same way as event reports.
        postData(context, WebApi.ACTION_CRASH, map, callBack);
    }
}

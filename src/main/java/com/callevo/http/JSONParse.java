/*
 * Turns server response bodies into model objects. Each parse method builds a JSONObject from the
 * text and copies the top-level code and msg with optString. Through getData, it then copies named
 * keys from the nested data object into the matching setters. Every read is an opt call, so a
 * missing or mistyped key does not throw, while a body that is not a JSON object raises
 * JSONException, which the methods pass to their callers. Nothing is shared between calls, so the
 * methods can be used in any order.
 */
package com.callevo.http;

import com.callevo.model.CheckRealName;
import com.callevo.model.CodeMsg;
import com.callevo.model.InitMsg;
import com.callevo.model.LoginMessage;
import com.callevo.model.Msg;
import com.callevo.model.Pay;
import com.callevo.model.PayResult;
import com.callevo.model.UpdateApp;
import com.dalsabex.model.Rhpay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回 {"code":0,"msg":"...","data":{...}}，code 0 为成功；data 中的键与模型字段同名，
 * 缺少的键读作 ""。正文不是 JSON 时抛出 JSONException。
 */
public class JSONParse {

    /**
     * Falls back to an empty object when data is absent or is not an object, so the parsers'
     * optString calls on it yield "" instead of failing on null. For example,
     * {"code":1,"msg":"x","data":""} gives an empty data object, and every data field becomes "".
     */
    private static JSONObject getData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    public static InitMsg parseInitMsg(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = getData(json);
        InitMsg msg = new InitMsg();
        // code is kept as text, and optString renders a numeric 0 as "0", so a numeric 0 and a
        // string "0" in the response both read as "0".
        msg.setCode(json.optString("code"));
        msg.setMsg(json.optString("msg"));
        // Keys are copied one to one by name and nothing maps them automatically, so a new InitMsg
        // field needs its own line here.
        msg.setToken(data.optString("token"));
        msg.setSdkversion(data.optString("sdkversion"));
        msg.setUserfloat(data.optString("userfloat"));
        msg.setAnnouncementfloat(data.optString("announcementfloat"));
        msg.setLibaofloat(data.optString("libaofloat"));
        msg.setServicefloat(data.optString("servicefloat"));
        msg.setTuijianfloat(data.optString("tuijianfloat"));
        msg.setLogoutfloat(data.optString("logoutfloat"));
        msg.setAuth_swhich(data.optString("auth_swhich"));
        msg.setIs_anti(data.optString("is_anti"));
        msg.setInterval_anti(data.optString("interval_anti"));
        msg.setHoliday(data.optString("holiday"));
        msg.setSdk_accountreg(data.optString("sdk_accountreg"));
        msg.setSdk_visitorreg(data.optString("sdk_visitorreg"));
        msg.setSdk_switchaccount(data.optString("sdk_switchaccount"));
        msg.setSdk_clicklogin(data.optString("sdk_clicklogin"));
        msg.setReg_quickly(data.optString("reg_quickly"));
        msg.setReg_invited(data.optString("reg_invited"));
        msg.setInvitedurl(data.optString("invitedurl"));
        msg.setProtocol_switch(data.optString("protocol_switch"));
        msg.setAgree_url(data.optString("agree_url"));
        msg.setPrivacy_url(data.optString("privacy_url"));
        msg.setChild_url(data.optString("child_url"));
        msg.setFpwd_url(data.optString("fpwd_url"));
        msg.setFloatimg(data.optString("floatimg"));
        msg.setIs_install(data.optString("is_install"));
        msg.setIs_check(data.optString("is_check"));
        msg.setIs_select(data.optString("is_select"));
        msg.setSecret_msg_switch(data.optString("secret_msg_switch"));
        msg.setTwiceCrashLimit(data.optString("twiceCrashLimit"));
        msg.setThirdCrashLimit(data.optString("thirdCrashLimit"));
        msg.setBussinessid(data.optString("bussinessid"));
        msg.setChannelinfo(data.optString("channelinfo"));
        msg.setIscut(data.optString("iscut"));
        return msg;
    }

    public static UpdateApp parseUpdateApp(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = getData(json);
        UpdateApp app = new UpdateApp();
        // Unlike the other parsers, success is decided here as a boolean. optInt reads both 0 and
        // "0" as 0, and a missing or non-numeric code falls back to -1, so result is false. For
        // example, code "1" gives false and code "0" gives true.
        app.setResult(json.optInt("code", -1) == 0);
        app.setMsg(json.optString("msg"));
        // optBoolean yields false when the key is missing or not a boolean, so this parser never
        // leaves newversion null.
        app.setNewversion(data.optBoolean("newversion"));
        app.setUpdatetype(data.optString("updatetype"));
        app.setVersionurl(data.optString("versionurl"));
        app.setUpdatecontent(data.optString("updatecontent"));
        return app;
    }

    /**
     * 登录、注册、融合登录共用
     */
    public static LoginMessage parseRegister(String response) throws JSONException {
        // The same key set is read for every flow that uses this method, and keys a given response
        // lacks simply become "".
        JSONObject json = new JSONObject(response);
        JSONObject data = getData(json);
        LoginMessage msg = new LoginMessage();
        msg.setCode(json.optString("code"));
        msg.setMsg(json.optString("msg"));
        msg.setUid(data.optString("uid"));
        msg.setUname(data.optString("uname"));
        msg.setPwd(data.optString("pwd"));
        msg.setTime(data.optString("time"));
        msg.setGametoken(data.optString("gametoken"));
        msg.setAuth(data.optString("auth"));
        msg.setExt(data.optString("ext"));
        msg.setUserurl(data.optString("userurl"));
        msg.setGameurl(data.optString("gameurl"));
        msg.setActivityurl(data.optString("activityurl"));
        msg.setLogouturl(data.optString("logouturl"));
        msg.setSurvey_url(data.optString("survey_url"));
        msg.setAuthTip(data.optString("authTip"));
        msg.setValid(data.optString("valid"));
        msg.setSimulator(data.optString("simulator"));
        msg.setBirthday(data.optString("birthday"));
        msg.setIs_play(data.optString("is_play"));
        msg.setSinterval(data.optString("sinterval"));
        msg.setEinterval(data.optString("einterval"));
        msg.setOnlinetime(data.optString("onlinetime"));
        msg.setMode(data.optString("mode"));
        return msg;
    }

    public static CodeMsg parseRequestSMS(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // Only the top-level code and msg are read, and any data in the response is ignored.
        CodeMsg msg = new CodeMsg();
        msg.setCode(json.optString("code"));
        msg.setMsg(json.optString("msg"));
        return msg;
    }

    public static Msg parseLoginout(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // Reads the same two top-level keys as parseRequestSMS, but into a Msg.
        Msg msg = new Msg();
        msg.setCode(json.optString("code"));
        msg.setMsg(json.optString("msg"));
        return msg;
    }

    /**
     * data 为文本（提示页地址）
     */
    public static CheckRealName parseCheckRealName(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        CheckRealName check = new CheckRealName();
        check.setCode(json.optString("code"));
        check.setMsg(json.optString("msg"));
        // Read with optString on the top level rather than through getData, so a missing key gives
        // "".
        check.setData(json.optString("data"));
        return check;
    }

    public static Pay parsePay(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = getData(json);
        Pay pay = new Pay();
        pay.setCode(json.optString("code"));
        pay.setMsg(json.optString("msg"));
        // The key is order_id here, while parseFusionpay reads orderid.
        pay.setOrder_id(data.optString("order_id"));
        pay.setNotice(data.optString("notice"));
        pay.setNotice_content(data.optString("notice_content"));
        return pay;
    }

    public static PayResult parsePayResult(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = getData(json);
        PayResult result = new PayResult();
        // PayResult has no msg field, so only code comes from the top level and the payment
        // details come from data.
        result.setCode(json.optString("code"));
        result.setPay_classic(data.optString("pay_classic"));
        result.setSubject(data.optString("subject"));
        result.setAmount(data.optString("amount"));
        return result;
    }

    public static Rhpay parseFusionpay(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = getData(json);
        Rhpay pay = new Rhpay();
        pay.setCode(json.optString("code"));
        pay.setMsg(json.optString("msg"));
        pay.setUid(data.optString("uid"));
        // orderid has no underscore, unlike order_id in parsePay.
        pay.setOrderid(data.optString("orderid"));
        pay.setNotice(data.optString("notice"));
        pay.setNotice_content(data.optString("notice_content"));
        return pay;
    }
}

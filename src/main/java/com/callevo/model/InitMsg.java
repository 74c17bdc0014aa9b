/*
 * Holds the string values of an initialization response as a plain data object with no logic:
 * every field is a String, and each accessor only reads or writes its field. code and msg are
 * public and also have accessors, so direct field writes and setter calls change the same value.
 * sharefloat is public with no accessor. Every other field is private and is reached only through
 * its getter and setter. All fields start null except is_select, which starts as "0".
 */
package com.callevo.model;

public class InitMsg {

    /**
     * Because code and msg are public, a caller may set them directly or through setCode and
     * setMsg; both paths write the same field.
     */
    public String code;
    public String msg;
    /**
     * sharefloat has no getter or setter, so it can only be read or written as a public field.
     */
    public String sharefloat;

    /**
     * token and the private fields below are stored as given: the setters neither check nor
     * convert, so passing null or an empty string is kept as is.
     */
    private String token;
    private String fpwd_url;
    private String sdkversion;
    private String userfloat;
    private String holiday;
    private String libaofloat;
    private String tuijianfloat;

    private String sdk_accountreg;
    private String sdk_visitorreg;
    private String sdk_switchaccount;
    private String sdk_clicklogin;
    private String secret_msg_switch;
    private String reg_quickly;

    private String is_install;
    private String servicefloat;
    //协议类型
    private String protocol_switch;
    //协议地址
    private String agree_url;
    //隐私政策地址
    private String privacy_url;
    //防沉迷认证地址
    private String child_url;
    private String announcementfloat;
    //悬浮图标
    private String floatimg;
    //邀请注册
    private String reg_invited;
    //邀请地址
    private String invitedurl;

    private String logoutfloat;

    //防沉迷开关
    private String is_anti;
    //防沉迷时间验证开关
    private String interval_anti;
    private String auth_swhich;
    private String is_check;
    private String iscut;

    //渠道信息
    private String channelinfo;
    //游戏bussinessid
    private String bussinessid;

    /**
     * is_select is the only field with an initial value, so getIs_select returns "0" until
     * setIs_select is called; setting null makes it return null.
     */
    private String is_select = "0";

    /**
     * The two limits are Strings like every other field, so callers must handle null and do any
     * conversion themselves.
     */
    private String thirdCrashLimit;
    private String twiceCrashLimit;


    /**
     * Accessor names keep each field's underscores and spelling, for example getIs_select and
     * getAuth_swhich, so renaming a field means renaming its accessors too.
     */
    public String getIs_select() {
        return is_select;
    }

    public void setIs_select(String is_select) {
        this.is_select = is_select;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns null until setFpwd_url has been called.
     */
    public String getFpwd_url() {
        return fpwd_url;

    }

    public void setFpwd_url(String fpwd_url) {
        this.fpwd_url = fpwd_url;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    public String getUserfloat() {
        return userfloat;
    }

    public void setUserfloat(String userfloat) {
        this.userfloat = userfloat;
    }

    public String getAnnouncementfloat() {
        return announcementfloat;
    }

    public void setAnnouncementfloat(String announcementfloat) {
        this.announcementfloat = announcementfloat;
    }

    public String getLibaofloat() {
        return libaofloat;
    }

    public void setLibaofloat(String libaofloat) {
        this.libaofloat = libaofloat;
    }

    public String getServicefloat() {
        return servicefloat;
    }

    public void setServicefloat(String servicefloat) {
        this.servicefloat = servicefloat;
    }

    public String getTuijianfloat() {
        return tuijianfloat;
    }

    public void setTuijianfloat(String tuijianfloat) {
        this.tuijianfloat = tuijianfloat;
    }

    public String getLogoutfloat() {
        return logoutfloat;
    }

    public void setLogoutfloat(String logoutfloat) {
        this.logoutfloat = logoutfloat;
    }

    public String getProtocol_switch() {
        return protocol_switch;
    }

    public void setProtocol_switch(String protocol_switch) {
        this.protocol_switch = protocol_switch;
    }

    public String getAgree_url() {
        return agree_url;
    }

    public void setAgree_url(String agree_url) {
        this.agree_url = agree_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public String getChild_url() {
        return child_url;
    }

    public void setChild_url(String child_url) {
        this.child_url = child_url;
    }

    public String getFloatimg() {
        return floatimg;
    }

    public void setFloatimg(String floatimg) {
        this.floatimg = floatimg;
    }

    public String getSdk_accountreg() {
        return sdk_accountreg;
    }

    public void setSdk_accountreg(String sdk_accountreg) {
        this.sdk_accountreg = sdk_accountreg;
    }

    public String getSdk_visitorreg() {
        return sdk_visitorreg;
    }

    public void setSdk_visitorreg(String sdk_visitorreg) {
        this.sdk_visitorreg = sdk_visitorreg;
    }

    public String getSdk_switchaccount() {
        return sdk_switchaccount;
    }

    public void setSdk_switchaccount(String sdk_switchaccount) {
        this.sdk_switchaccount = sdk_switchaccount;
    }

    public String getReg_invited() {
        return reg_invited;
    }

    public void setReg_invited(String reg_invited) {
        this.reg_invited = reg_invited;
    }

    public String getInvitedurl() {
        return invitedurl;
    }

    public void setInvitedurl(String invitedurl) {
        this.invitedurl = invitedurl;
    }

    public String getIs_install() {
        return is_install;
    }

    public void setIs_install(String is_install) {
        this.is_install = is_install;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getIs_anti() {
        return is_anti;
    }

    public void setIs_anti(String is_anti) {
        this.is_anti = is_anti;
    }

    public String getInterval_anti() {
        return interval_anti;
    }

    public void setInterval_anti(String interval_anti) {
        this.interval_anti = interval_anti;
    }

    public String getAuth_swhich() {
        return auth_swhich;
    }

    public void setAuth_swhich(String auth_swhich) {
        this.auth_swhich = auth_swhich;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getIscut() {
        return iscut;
    }

    public void setIscut(String iscut) {
        this.iscut = iscut;
    }

    /**
     * The accessors for sdk_clicklogin and reg_quickly are interleaved, but each getter and setter
     * still maps to exactly one field.
     */
    public String getSdk_clicklogin() {
        return sdk_clicklogin;
    }

    public String getReg_quickly() {
        return reg_quickly;
    }

    public void setSdk_clicklogin(String sdk_clicklogin) {
        this.sdk_clicklogin = sdk_clicklogin;
    }

    public void setReg_quickly(String reg_quickly) {
        this.reg_quickly = reg_quickly;
    }

    public String getSecret_msg_switch() {
        return secret_msg_switch;
    }

    public void setSecret_msg_switch(String secret_msg_switch) {
        this.secret_msg_switch = secret_msg_switch;
    }

    /**
     * Here the setters come before the getters; each pair still reads and writes a single String
     * field.
     */
    public void setThirdCrashLimit(String thirdCrashLimit) {
        this.thirdCrashLimit = thirdCrashLimit;
    }

    public void setTwiceCrashLimit(String twiceCrashLimit) {
        this.twiceCrashLimit = twiceCrashLimit;
    }

    public String getThirdCrashLimit() {
        return thirdCrashLimit;
    }

    public String getTwiceCrashLimit() {
        return twiceCrashLimit;
    }

    /**
     * The accessor keeps the field's spelling, bussinessid.
     */
    public String getBussinessid() {
        return bussinessid;
    }

    public void setBussinessid(String bussinessid) {
        this.bussinessid = bussinessid;
    }

    public String getChannelinfo() {
        return channelinfo;
    }

    public void setChannelinfo(String channelinfo) {
        this.channelinfo = channelinfo;
    }

}

/*
 * Carries the string values of a login result with no logic. Each of its fields is a private
 * String, reached only through a getter and setter that read or write it directly. No field has an
 * initial value, so each getter returns null until its setter is called, and the setters accept
 * null without checks.
 */
package com.callevo.model;

public class LoginMessage {

    /**
     * Unlike InitMsg, code and msg are private here, so they are reached only through getCode,
     * getMsg and their setters.
     */
    private String code;
    private String msg;
    private String uid;
    private String uname;
    /**
     * pwd is held as a plain String like the other fields; getPwd returns exactly what setPwd
     * stored.
     */
    private String pwd;
    /**
     * time and the other time-named fields below are kept as raw Strings, so any conversion and
     * any null handling are left to callers.
     */
    private String time;
    private String is_mobile;

    private String gametoken;
    private String auth;
    private String userurl;

    //公告跳转地址
    private String announcementurl;
    //礼包跳转地址
    private String libaourl;
    //客服跳转地址
    private String serviceurl;
    //推荐跳转地址
    private String tuijianurl;

    /**
     * valid is a String, not a boolean, so callers compare its text themselves and must allow for
     * null.
     */
    private String valid;

    private String gameurl;
    private String activityurl;

    private String authentication;
    private String birthday;
    private String is_play;
    private String sinterval;
    private String einterval;
    private String onlinetime;
    private String mode;
    private String simulator;
    private String survey_url;

    //登出跳转地址
    private String logouturl;
    //认证提示
    private String authTip;

    /**
     * is_reg_user and ext are set and read like every other field, with no default and no
     * validation.
     */
    private String is_reg_user;
    private String ext;

    /**
     * Accessor names mirror the field names exactly, including underscores, as in getIs_mobile and
     * getSurvey_url.
     */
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIs_mobile() {
        return is_mobile;
    }

    public void setIs_mobile(String is_mobile) {
        this.is_mobile = is_mobile;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getUserurl() {
        return userurl;
    }

    public void setUserurl(String userurl) {
        this.userurl = userurl;
    }

    public String getAnnouncementurl() {
        return announcementurl;
    }

    public void setAnnouncementurl(String announcementurl) {
        this.announcementurl = announcementurl;
    }

    public String getLibaourl() {
        return libaourl;
    }

    public void setLibaourl(String libaourl) {
        this.libaourl = libaourl;
    }

    public String getServiceurl() {
        return serviceurl;
    }

    public void setServiceurl(String serviceurl) {
        this.serviceurl = serviceurl;
    }

    public String getTuijianurl() {
        return tuijianurl;
    }

    public void setTuijianurl(String tuijianurl) {
        this.tuijianurl = tuijianurl;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getGameurl() {
        return gameurl;
    }

    public void setGameurl(String gameurl) {
        this.gameurl = gameurl;
    }

    public String getActivityurl() {
        return activityurl;
    }

    public void setActivityurl(String activityurl) {
        this.activityurl = activityurl;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIs_play() {
        return is_play;
    }

    public void setIs_play(String is_play) {
        this.is_play = is_play;
    }

    public String getSinterval() {
        return sinterval;
    }

    public void setSinterval(String sinterval) {
        this.sinterval = sinterval;
    }

    public String getEinterval() {
        return einterval;
    }

    public void setEinterval(String einterval) {
        this.einterval = einterval;
    }

    public String getOnlinetime() {
        return onlinetime;
    }

    public void setOnlinetime(String onlinetime) {
        this.onlinetime = onlinetime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSimulator() {
        return simulator;
    }

    public void setSimulator(String simulator) {
        this.simulator = simulator;
    }

    public String getSurvey_url() {
        return survey_url;
    }

    public void setSurvey_url(String survey_url) {
        this.survey_url = survey_url;
    }

    public String getLogouturl() {
        return logouturl;
    }

    public void setLogouturl(String logouturl) {
        this.logouturl = logouturl;
    }

    /**
     * authTip is the only camelCase field; its accessors follow that casing.
     */
    public String getAuthTip() {
        return authTip;
    }

    public void setAuthTip(String authTip) {
        this.authTip = authTip;
    }

    public String getIs_reg_user() {
        return is_reg_user;
    }

    public void setIs_reg_user(String is_reg_user) {
        this.is_reg_user = is_reg_user;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

}

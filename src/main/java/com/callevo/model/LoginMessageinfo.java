/*
 * Plain holder of seven strings with no logic of its own. Its uid, time, gametoken, auth and ext
 * fields share names with the LoginMessage fields that JSONParse.parseRegister fills from the
 * response's data object. result holds a text outcome rather than the server's code.
 */
package com.callevo.model;

/**
 * 交给游戏 ApiListenerInfo.onSuccess 的登录结果，result 为 "success" 或 "fail"
 */
public class LoginMessageinfo {

    /**
     * A string, not a boolean like the result in UpdateApp.
     */
    private String result;
    private String msg;
    private String uid;
    private String time;
    private String gametoken;
    private String auth;
    private String ext;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}

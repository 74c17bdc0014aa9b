/*
 * Holds a plain pair of Strings with no checks; both stay null until set.
 */
package com.dalsabex.model;

/**
 * 渠道 SDK 登录得到的用户 id 和 token
 */
public class Rhuser {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

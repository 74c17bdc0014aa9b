/*
 * Plain holder for the three top-level strings that JSONParse.parseCheckRealName reads from the
 * real-name check response; when filled that way, a missing key arrives as "".
 */
package com.callevo.model;

/**
 * 充值前的实名查询结果：code 为 "0" 可以充值；否则 data 为提示页地址（msg 含“实名”时为实名认证页）
 */
public class CheckRealName {

    private String code;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

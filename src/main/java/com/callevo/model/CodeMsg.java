/*
 * Plain holder for the top-level code and msg strings that JSONParse.parseRequestSMS copies from
 * the response.
 */
package com.callevo.model;

/**
 * 获取短信验证码的结果，code 为 "0" 表示已发送
 */
public class CodeMsg {

    private String code;
    private String msg;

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
}

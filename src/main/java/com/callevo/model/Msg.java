/*
 * Plain holder for the top-level code and msg strings that JSONParse.parseLoginout copies from the
 * logout response.
 */
package com.callevo.model;

/**
 * 服务端登出结果，code 为 "0" 表示成功
 */
public class Msg {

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

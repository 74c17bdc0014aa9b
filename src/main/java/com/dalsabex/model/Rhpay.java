/*
 * Holds the server's reply to an order request as Strings, with no parsing or checks in this
 * class.
 */
package com.dalsabex.model;

/**
 * 融合下单结果：orderid 为订单号，notice 为 "0" 时走渠道支付，否则打开 notice_content（Base64 编码）的支付页
 */
public class Rhpay {

    /**
     * code and msg are kept as text, so this class fixes no success value.
     */
    private String code;
    private String msg;
    private String uid;
    private String orderid;
    private String notice;
    /**
     * Stored as received; this class never decodes it.
     */
    private String notice_content;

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

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }
}

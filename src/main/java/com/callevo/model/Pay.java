/*
 * Plain holder filled by JSONParse.parsePay, with code and msg taken from the top level and the
 * other three strings from the data object; each is "" when its key is missing.
 */
package com.callevo.model;

/**
 * 下单结果：notice 为 "1" 时打开支付页，notice_content 为 Base64 编码的支付页地址
 */
public class Pay {

    private String code;
    private String msg;
    /**
     * Matches the server key order_id, whereas parseFusionpay reads the key orderid instead.
     */
    private String order_id;
    private String notice;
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

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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

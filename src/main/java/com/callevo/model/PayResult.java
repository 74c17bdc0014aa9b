/*
 * Plain holder filled by JSONParse.parsePayResult, which takes code from the top level and the
 * other three strings from the data object; the class has no msg field.
 */
package com.callevo.model;

/**
 * 查单结果：code 为 "0" 表示已支付，pay_classic 为支付方式（含 alipay 或 wechat），amount 为金额文本
 */
public class PayResult {

    private String code;
    private String pay_classic;
    private String subject;
    /**
     * Kept as the text the server sent, so no floating-point rounding is applied.
     */
    private String amount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPay_classic() {
        return pay_classic;
    }

    public void setPay_classic(String pay_classic) {
        this.pay_classic = pay_classic;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

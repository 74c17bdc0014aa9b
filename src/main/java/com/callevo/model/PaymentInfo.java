/*
 * Carries one purchase from the game into CalleVoRequest.getPayParams. That method copies appid,
 * as decimal text, and the eleven string fields into the signed form under lower-case keys. agent
 * is not sent under a key of its own; startPay passes it as the ver parameter instead. Every
 * getter returns the raw field, so a string left unset is null and goes out as "" after signing.
 */
package com.callevo.model;

/**
 * 游戏传入的充值信息；appid 和 agent（渠道号）由 CALLEVO.payment 填写
 */
public class PaymentInfo {

    /**
     * An int that is 0 when never set, and getPayParams then sends "0" in place of the configured
     * appid.
     */
    private int appid;
    /**
     * When null or empty, getParams falls back to Utils.getAgent for ver.
     */
    private String agent;
    private String amount;
    private String billno;
    private String subject;
    private String subjectid;
    private String extrainfo;
    private String istest;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;
    private String servername;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public void setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
    }

    public String getIstest() {
        return istest;
    }

    public void setIstest(String istest) {
        this.istest = istest;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }
}

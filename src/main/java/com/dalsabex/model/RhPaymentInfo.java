/*
 * Holds an order result merged with the game's charge details. Every field is a String that stays
 * null until set, and this class checks none of them.
 */
package com.dalsabex.model;

/**
 * 融合下单结果与游戏充值信息的合并，交给渠道支付或支付页
 */
public class RhPaymentInfo {

    /**
     * Copied from the order result's notice, whose value decides which payment route follows.
     */
    private String notice;
    private String notice_content;
    private String billno;
    private String uid;
    private String agent;
    /**
     * Held as text, so any number format or range check falls to the caller.
     */
    private String amount;
    private String subject;
    private String subjectid;
    private String extrainfo;
    /**
     * Held as text rather than a boolean; like uid and agent, it has a setter but no getter in
     * this class.
     */
    private String istest;
    /**
     * The role and server fields come from the game's charge details and are passed through
     * unchanged.
     */
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;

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

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
}

/*
 * Holds one role report from the game and turns it into JSON for the server. toJsonString writes
 * every field under its own name. CalleVoRequest.startRoleinfo sends that text as roleinfo and
 * repeats dataType as a separate datatype field. startGetSecretMessage reads only serverId and
 * roleId. The purchase fields billno, amount, good_id and extrainfo sit alongside the role fields
 * in the same object and the same JSON.
 */
package com.callevo.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏上报的角色信息（CALLEVO.setExtData）
 */
public class RoleExtData {

    //1 创建角色，2 等级提升，4 充值成功（带 billno、amount、good_id、extrainfo）
    private int dataType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;
    private String vip;
    private String partyName;
    /**
     * Role creation and level-change times are plain text, and no format is checked anywhere here.
     */
    private String roleCTime;
    private String roleLevelMTime;
    private String charge;
    private String power;
    private String billno;
    private String amount;
    private String good_id;
    private String extrainfo;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public void setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
    }

    /**
     * 角色信息转成 JSON 文本（上报事件的用户 ext、角色上报接口的 roleinfo），键为字段名
     */
    public static String toJsonString(RoleExtData data) {
        // data must not be null, because the first getter call would then throw
        // NullPointerException.
        JSONObject json = new JSONObject();
        try {
            // dataType is written as a JSON number and the rest as strings; an unset dataType
            // writes 0.
            json.put("dataType", data.getDataType());
            // JSONObject.put with a null value removes the key, so unset string fields are left
            // out of the JSON rather than written as null. For example, a role with only roleId
            // set yields {"dataType":0,"roleId":...}.
            json.put("roleId", data.getRoleId());
            json.put("roleName", data.getRoleName());
            json.put("roleLevel", data.getRoleLevel());
            json.put("serverId", data.getServerId());
            json.put("serverName", data.getServerName());
            json.put("balance", data.getBalance());
            json.put("vip", data.getVip());
            json.put("partyName", data.getPartyName());
            json.put("roleCTime", data.getRoleCTime());
            json.put("roleLevelMTime", data.getRoleLevelMTime());
            json.put("charge", data.getCharge());
            json.put("power", data.getPower());
            json.put("billno", data.getBillno());
            json.put("amount", data.getAmount());
            json.put("good_id", data.getGood_id());
            json.put("extrainfo", data.getExtrainfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

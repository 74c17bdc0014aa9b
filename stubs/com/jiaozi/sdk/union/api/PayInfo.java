// Stand-in for the channel SDK's payment order (not the real SDK): the fields the fusion pay fills in.
package com.jiaozi.sdk.union.api;

public class PayInfo {
    private int money;
    private String orderId, serverId, serverName, roleId, roleName, roleLevel, ext, productId, productName;

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "PayInfo{orderId=" + orderId + ", money=" + money + ", product=" + productId + "/" + productName
                + ", server=" + serverId + "/" + serverName + ", role=" + roleId + "/" + roleName + "/" + roleLevel + ", ext=" + ext + "}";
    }
}

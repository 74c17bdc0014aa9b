/*
 * Plain holder filled by JSONParse.parseUpdateApp, which decides result from whether the code is
 * numerically 0 and reads the remaining fields from the data object.
 */
package com.callevo.model;

/**
 * 版本检查结果：result 为请求是否成功，newversion 为有无新版本，updatetype 为 "2" 时可选更新、其他为强制更新
 */
public class UpdateApp {

    private boolean result;
    private String msg;
    /**
     * A boxed Boolean, so a fresh instance holds null until it is set and unboxing it then would
     * throw. parseUpdateApp always sets it, using false when the key is missing.
     */
    private Boolean newversion;
    private String updatetype;
    private String versionurl;
    private String updatecontent;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Boolean getNewversion() {
        return newversion;
    }

    public void setNewversion(Boolean newversion) {
        this.newversion = newversion;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(String updatetype) {
        this.updatetype = updatetype;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public void setVersionurl(String versionurl) {
        this.versionurl = versionurl;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public void setUpdatecontent(String updatecontent) {
        this.updatecontent = updatecontent;
    }
}

package com.callevo.common;

/**
 * description: 账户接口回调
 *
 */
public class UserApiListenerInfo {

    /**
     * Empty by default. CALLEVO calls it from switchAccount and for handler code 3.
     */
    public void onLogout(Object obj) {
    }

    public void onRealName(Object obj) {
    }

}

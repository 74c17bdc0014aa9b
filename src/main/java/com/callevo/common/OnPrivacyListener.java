package com.callevo.common;

/**
 * description: 隐私协议回调
 *
 */
public abstract class OnPrivacyListener {

    /**
     * 隐私协议点击回调
     *
     * @param agree 是否同意
     */
    public void onPrivacyClick(final boolean agree) {

    }
}

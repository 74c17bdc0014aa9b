package com.callevo.common;

/**
 * description: 隐私协议监听，FyGuideActivity.privacyListener 的类型；结果经 CALLEVO.onPrivacyListener 回调
 */
public interface PrivacyListener {
}

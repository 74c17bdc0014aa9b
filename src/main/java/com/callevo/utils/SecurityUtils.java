package com.callevo.utils;

/**
 * 服务端下发的支付页地址（notice_content）为 Base64 编码的 UTF-8 文本
 */
public class SecurityUtils {

    public static String decodeToString(String content) {
        return Base64.decode(content);
    }
}

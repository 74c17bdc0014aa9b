/*
 * Encodes bytes to standard Base64 text and decodes Base64 text back into a UTF-8 string.
 */
package com.callevo.utils;

/**
 * 本地账号数据用的 Base64（标准字母表，无换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static String decode(String str) {
        // The JDK decoder throws IllegalArgumentException on malformed input, and this method does
        // not catch it.
        return new String(java.util.Base64.getDecoder().decode(str), java.nio.charset.StandardCharsets.UTF_8);
    }
}

package com.callevo.utils;

public class LoginTimeParser {
    public static long parse(String str) {
        return UnsignedRadixParserC.parse(str, 10);
    }
}

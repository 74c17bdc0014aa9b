package com.callevo.utils;

public class ChangePwdLoginTimeParser {
    public static long parse(String str) {
        return UnsignedRadixParserA.parse(str, 10);
    }
}

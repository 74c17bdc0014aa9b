package com.callevo.utils;

public class ChangePwdOnlineTimeParser {
    public static long parse(String str) {
        return UnsignedRadixParserB.parse(str, 10);
    }
}

package com.callevo.utils;

public class OnlineTimeParser {
    public static long parse(String str) {
        return UnsignedRadixParserD.parse(str, 10);
    }
}

package com.callevo.utils;

public class UnsignedRadixParserA {
    public static long parse(String str, int radix) {
        return UnsignedLongParser.parse(str, 0, str.length(), radix);
    }
}

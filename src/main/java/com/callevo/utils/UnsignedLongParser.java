package com.callevo.utils;

public class UnsignedLongParser {
    public static long parse(CharSequence s, int beginIndex, int endIndex, int radix)
            throws NumberFormatException {
        int len = endIndex - beginIndex;

        if (len == 0) {
            throw new NumberFormatException("empty string");
        }
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new NumberFormatException("illegal radix: " + radix);
        }

        long radixLong = (long) radix;
        long maxVal = Long.divideUnsigned(-1, radixLong);
        if (s.charAt(beginIndex) == '+') {
            if (len == 1) {
                throw new NumberFormatException(s.toString());
            }
            ++beginIndex;
        }

        long res = 0;
        for (int i = beginIndex; i < endIndex; i++) {
            int code = Character.digit(s.charAt(i), radix);
            if (code == -1) {
                throw new NumberFormatException(s.toString());
            }
            if (res < 0 || res > maxVal || (res == maxVal && code > (int)Long.remainderUnsigned(-1, radixLong))) {
                throw new NumberFormatException("Too large for unsigned long: " + s.toString());
            }
            res = res * radixLong + code;
        }
        return res;
    }
}

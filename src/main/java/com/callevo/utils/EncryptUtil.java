package com.callevo.utils;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Uses PBKDF2 with HMAC-SHA256, 999 iterations and a 256-bit output. The salt is derived from the
 * input itself, so equal inputs always give equal output.
 */
public class EncryptUtil {
    //number of iterations
    private static final int iterations = 999;
    //32*8=256 bits
    private static final int keyLength = 256;

    /**
     * PBKDF2-HMAC-SHA256 implementation
     * @param s Initial input string
     * @return derived key bytes as Arrays.toString text, or null on failure
     */
    public static String PBKDF2HMACSHA256(String s) {
        SecretKeyFactory tmpFactory = null;
        try {
            tmpFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        //generate PBE spec
        PBEKeySpec tmpSpec = new PBEKeySpec(s.toCharArray(),
                getSalt(s).getBytes(StandardCharsets.UTF_8),
                iterations, keyLength);

        SecretKey tmpKey = null;
        // If the algorithm is unavailable, the factory stays null and the method returns null.
        if (tmpFactory != null) {
            try {
                tmpKey = tmpFactory.generateSecret(tmpSpec);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        if (tmpKey != null) {
            // The output is Arrays.toString of 32 signed bytes, like "[12, -3, ...]", not hex or
            // Base64.
            return Arrays.toString(tmpKey.getEncoded());
        } else return null;
    }

    /**
     * generate salt for PBKDF2-HMAC-SHA256 implementation
     * @param s init string
     * @return salt string
     */
    public static String getSalt(String s) {
        // For "abcde" the even chars are a, c, e and the odd chars b, d reversed, giving the salt
        // "[d, b][a, c, e]". Empty input gives "[][]".
        int tmpCnt = s.length();
        int tmpCapacity = tmpCnt / 2;
        char[] tmpOdd = new char[tmpCapacity];
        char[] tmpEven = new char[(tmpCnt % 2) + tmpCapacity];
        for (int i = 0; i < tmpCnt; i++) {
            if ((i % 2) == 0) {
                //even symbol
                tmpEven[i / 2] = s.charAt(i);
            } else {
                //odd symbol, stored in reverse order
                tmpOdd[tmpCapacity - 1 - (i / 2)] = s.charAt(i);
            }
        }
        return Arrays.toString(tmpOdd) + Arrays.toString(tmpEven);
    }
}

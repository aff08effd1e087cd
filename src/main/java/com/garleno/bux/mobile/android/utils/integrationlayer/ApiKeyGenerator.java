/*
 * Derives a key by hashing the input with MD5 over and over, each round hashing the previous
 * round's 32-character hex string. The digits of the salt set the number of rounds, so the same
 * key and salt always give the same result.
 */
package com.garleno.bux.mobile.android.utils.integrationlayer;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApiKeyGenerator {

    private static String hash(String text) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");

            md.update(text.getBytes());

            // Signum 1 reads the digest as positive, so toString(16) has no minus sign; it can
            // drop leading zeros, which the padding restores.
            BigInteger hash = new BigInteger(1,md.digest());

            return leftPadZeros(hash.toString(16), 32);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String leftPadZeros(String str, int num) {
        // Right-aligns str in a field num wide, then turns the padding spaces into zeros; for
        // example, "abc" with width 5 becomes "00abc".
        return  String.format("%1$"+num+"s", str).replace(' ', '0');
    }

    public static String generateApiKey(String apiKey, String salt) {
        String encodeKey = apiKey;

        // The number of hashing rounds is the sum of the salt's digits
        int n = 0;
        // For salt "307" this gives 3+0+7 = 10 rounds. A non-digit character throws
        // NumberFormatException, and an empty salt returns apiKey unchanged.
        for (int i = 0; i < salt.length(); i++) {
            String tmp = String.valueOf(salt.charAt(i));
            n = n + Integer.parseInt(new String(tmp));
        }

        for (int i = 0; i < n; i++) {
            encodeKey = hash(encodeKey);
        }

        return encodeKey;
    }
}

/*
 * Hashes text as UTF-8 with MD5 and returns the 16 digest bytes as 32 lowercase hex digits, two
 * per byte.
 */
package com.web.webproject.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Utils {

    /**
     * 32 位小写 md5
     */
    public static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff gives a value in 0..255, so a byte of -1 prints as ff, and %02x pads
                // small values, so 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, comes out as an unchecked RuntimeException that
            // wraps the cause.
            throw new RuntimeException(e);
        }
    }
}

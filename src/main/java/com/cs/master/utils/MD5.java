/*
 * Hashes UTF-8 text into a 32-character lowercase hex string using MessageDigest.
 */
package com.cs.master.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

    /**
     * The lower-case hex MD5 digest of the text (UTF-8).
     */
    public static String getMD5(String text) {
        try {
            // A null text throws here, and the catch rethrows it wrapped as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte into its unsigned value: byte -1 becomes 255,
                // written as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.cs.master.utils.decrypt;

import java.util.Base64;

/**
 * The text form of DecryptUtil's zipped bytes (the sdk.properties value format): Base64.
 */
public class ByteUtil {

    public static String ByteToString(byte[] bytes) {
        // Null in gives null out.
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] StringToByte(String text) {
        if (text == null) {
            return null;
        }
        try {
            // trim lets a value with surrounding spaces or line breaks decode; bad Base64 gives
            // null rather than an exception.
            return Base64.getDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

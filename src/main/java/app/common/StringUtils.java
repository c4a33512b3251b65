package app.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringUtils {

    public static boolean isNotEmpty(String s) {
        // Both null and "" count as empty, but " " does not.
        return s != null && s.length() > 0;
    }

    /**
     * Gives "&name=value", the form the URL builders append after the first parameter.
     */
    public static String queryParam(String name, String value) {
        // Name and value go in exactly as given, without URL encoding.
        return "&" + name + "=" + value;
    }

    /**
     * The lower-case hex MD5 digest of the text.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two hex digits, for example 0x0a gives "0a", so the result is
                // always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 is always present on the platform, so its absence is not expected.
            throw new IllegalStateException(e);
        }
    }
}

package app.cloud.config.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cloud-config cipher, one way: AES (ECB, PKCS5 padding) under the MD5 of the key text, written as
 * URL-safe Base64 without padding so that it goes into a query as it is. DecryptUtil2 reverses it.
 */
public class EncryptUtil {

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
        // PKCS5 pads to the next multiple of 16 bytes. For example, 5 bytes become 16, written as
        // 22 Base64 characters; 16 bytes become 32, written as 43.
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
    }

    /**
     * Package-private and shared with DecryptUtil2, so both directions derive the key the same
     * way.
     */
    static Cipher cipher(int mode, String key) throws Exception {
        // MD5 gives 16 bytes, so this is AES-128 whatever the length of the key text.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}

package app.cloud.config.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The cloud-config cipher, back: the text EncryptUtil.encrypt gave under the same key.
 */
public class DecryptUtil2 {

    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = EncryptUtil.cipher(Cipher.DECRYPT_MODE, key);
        // trim() drops whitespace around the text. The URL decoder accepts missing padding but
        // throws on '+' or '/'. Under a different key, doFinal normally throws on bad padding.
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }
}

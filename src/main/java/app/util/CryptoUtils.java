/*
 * Provides the text transforms used on report data. encrypt and decrypt convert between UTF-8 text
 * and Base64 AES ciphertext with the same KEY and transformation, so decrypt accepts only text
 * that encrypt produced. signParams builds lowercase hex digests through hex. Checked crypto
 * errors are rethrown as IllegalStateException.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stored report params are AES-encrypted with a fixed key and kept as Base64 text.
 */
public class CryptoUtils {
    public static final SecretKeySpec KEY = new SecretKeySpec("ht-adsdk-report!".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encrypt(String text) {
        try {
            // ECB with PKCS5 padding takes no IV, and the padding rounds up to whole 16-byte
            // blocks: a 5-byte text becomes one block, which is 24 Base64 characters.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            // Malformed Base64 throws IllegalArgumentException, which is not caught here. A wrong
            // key or damaged ciphertext fails the padding check with BadPaddingException, which
            // becomes IllegalStateException.
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns [transaction id, cp id]: SHA-1 of all three inputs and MD5 of the app key and key
     * name, in hex. Null inputs count as the text "null".
     */
    public static String[] signParams(String appKey, String keyName, String type) {
        // The "|" separator keeps inputs such as ("a","bc") and ("ab","c") from hashing the same
        // text.
        return new String[]{hex("SHA-1", appKey + "|" + keyName + "|" + type), hex("MD5", appKey + "|" + keyName)};
    }

    public static String hex(String algorithm, String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros and prints a negative byte unsigned, so byte -1 gives
                // "ff". SHA-1 therefore yields 40 characters and MD5 yields 32.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

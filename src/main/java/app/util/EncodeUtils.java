/*
 * Encodes bytes as URL-safe Base64 without trailing = padding, so one byte becomes two characters.
 */
package app.util;

import java.util.Base64;

public class EncodeUtils {

    /**
     * URL-safe Base64 without padding, so the text can stand in a form field as it is.
     */
    public static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}

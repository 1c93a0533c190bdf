/*
 * Holds process-wide app values: versionCode, written by the initializer, and SESSION_ID, a random
 * UUID made once when the class loads, so every caller in one process sees the same id.
 */
package app.util;

import java.util.UUID;

public class AppUtils {
    /**
     * The host app's version code, set by SdkContext.init.
     */
    public static int versionCode;
    public static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * One random id per process.
     */
    public static String getSessionId() {
        return SESSION_ID;
    }
}

/*
 * Privacy gate and init log lines for the SDK, both resting on PrivacyUtils.isPrivacyAgreed.
 */
package ad.util;

import android.content.Context;

public class AdUtils {

    /**
     * Restricted until the user has agreed to the privacy terms.
     */
    public static boolean isRestricted(Context context) {
        return !PrivacyUtils.isPrivacyAgreed(context);
    }

    public static void beforeInit(Context context) {
        AdLogger.log("sdk init start, privacy agreed=" + PrivacyUtils.isPrivacyAgreed(context));
    }

    /**
     * The context is not read; only the done line is logged.
     */
    public static void afterInit(Context context) {
        AdLogger.log("sdk init done");
    }
}

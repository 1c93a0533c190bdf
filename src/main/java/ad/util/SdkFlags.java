/*
 * Switches derived from AdConfigHolder; every call reads the config afresh.
 */
package ad.util;

import com.ht.adsdk.core.config.AdConfigHolder;

/**
 * Switches read from the loaded config.
 */
public class SdkFlags {

    public static boolean isAdEnabled() {
        return !AdConfigHolder.isAdsDisabled();
    }

    /**
     * Agreement ads run only with ads enabled and outside review.
     */
    public static boolean isEnabled() {
        return isAdEnabled() && !AdConfigHolder.isReviewing();
    }

    /**
     * The resume ad is the splash, launched in splash mode 2.
     */
    public static boolean isResumeAdEnabled() {
        // A null config reports the resume ad as off; equals compares the splash mode with the
        // boxed Integer 2.
        return AdConfigHolder.config != null && AdConfigHolder.config.getSplashMode().equals(2);
    }
}

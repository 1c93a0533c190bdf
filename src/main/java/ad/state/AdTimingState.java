/*
 * Static timing rules for the native float: a cooldown counted from lastNativeCloseTime, and an
 * active check on the "native" float.
 */
package ad.state;

import com.ht.adsdk.core.config.AdConfigHolder;

import ad.floating.AdDisplayManager;

/**
 * Timing of the native float: after it closes, it is not reloaded for the native pause seconds.
 */
public class AdTimingState {

    public static long lastNativeCloseTime;

    /**
     * With a 30 s pause and a close 10 s ago, 10000 < 30000 and the cooldown holds; a close time
     * of 0 leaves it over.
     */
    public static boolean isInCooldown() {
        return System.currentTimeMillis() - lastNativeCloseTime
                < AdConfigHolder.config.getNativeAdPauseSeconds() * 1000L;
    }

    /**
     * True while the native float is on screen.
     */
    public static boolean isActive() {
        return AdDisplayManager.checkFloatVisible("native");
    }
}

/*
 * Lists the ad kinds used across the SDK and a single show outcome, fail.
 */
package com.ht.adsdk.core.constants;

public class AdEnums {

    public enum AdType {
        BANNER, BANNER2, NATIVE_BANNER, NATIVE_BANNER2, INSERT, FULL_VIDEO, NATIVE_ZXR, NATIVE_EXPRESS, CARD, PATCH, H5
    }

    public enum AdShowResult {
        fail
    }
}

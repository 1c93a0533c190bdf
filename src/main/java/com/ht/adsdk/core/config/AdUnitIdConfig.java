/*
 * Wraps the parsed config JSON and looks up a key on every call, so the values always come from
 * the one JSONObject passed in. A missing or ill-typed key yields the org.json default instead of
 * an error: Integer getters give 0, Boolean and boolean getters give false, Double getters give
 * NaN, and String getters give "". The four show-second getters are the exception and return null,
 * so an absent key can be told apart from an explicit 0.
 */
package com.ht.adsdk.core.config;

import org.json.JSONObject;

/**
 * The ad config read from the config asset: unit ids, sizes, positions, rates and times. Each
 * getter reads the key named after it, e.g. getRandomRate() reads "randomRate".
 */
public class AdUnitIdConfig {

    /**
     * Align.valueOf works on a getBannerAlign or getNativeAlign string only when the string
     * exactly matches one of these upper-case names.
     */
    public enum Align {
        LEFT, CENTER, RIGHT
    }

    public enum Pos {
        TOP, CENTER, BOTTOM
    }

    public final JSONObject json;

    public AdUnitIdConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * Ad types by scene, e.g. {"13": 4}; null when the config has none.
     */
    public JSONObject getSceneConfig() {
        // optJSONObject returns null both for a missing key and for a value that is not an object,
        // such as an array.
        return json.optJSONObject("sceneConfig");
    }

    public Integer getSplashMode() {
        // optInt converts numeric strings and truncates decimals, so both "3" and 3.9 read as 3.
        // Anything else gives 0, so the boxed Integer is never null.
        return json.optInt("splashMode");
    }

    public Integer getAgreementAdSwitch() {
        return json.optInt("agreementAdSwitch");
    }

    public Integer getAgreementAdDelaySeconds() {
        // The value is returned in seconds as stored; no conversion to milliseconds happens here.
        return json.optInt("agreementAdDelaySeconds");
    }

    public Integer getRandomRate() {
        // No bounds are applied, so negative or very large rates pass through unchanged.
        return json.optInt("randomRate");
    }

    public Integer getBannerPauseSeconds() {
        return json.optInt("bannerPauseSeconds");
    }

    public Integer getNativeAdPauseSeconds() {
        return json.optInt("nativeAdPauseSeconds");
    }

    public Integer getNativeAdIntervalSeconds() {
        return json.optInt("nativeAdIntervalSeconds");
    }

    public Integer getSpecialAdEvery() {
        // Returned as stored; an absent key gives 0 like every other Integer getter here.
        return json.optInt("specialAdEvery");
    }

    public Integer getSpecialAdType() {
        return json.optInt("specialAdType");
    }

    public Integer getDefaultAdType() {
        return json.optInt("defaultAdType");
    }

    public Integer getFollowUpAdType() {
        return json.optInt("followUpAdType");
    }

    public Integer getFallbackRate() {
        return json.optInt("fallbackRate");
    }

    public Integer getInsertRate() {
        return json.optInt("insertRate");
    }

    public Integer getBannerWidthMode() {
        return json.optInt("bannerWidthMode");
    }

    public Integer getBannerOffset() {
        return json.optInt("bannerOffset");
    }

    public Integer getNativeMargin() {
        return json.optInt("nativeMargin");
    }

    public Integer getOrientation() {
        return json.optInt("orientation");
    }

    public Integer getBannerIndex() {
        return json.optInt("bannerIndex");
    }

    /**
     * The show seconds of a banner type are null when the config leaves them out.
     */
    public Integer getBannerShowSeconds() {
        // has is true even when the key holds JSON null, and optInt then gives 0, so
        // {"bannerShowSeconds": null} reads as 0, not null.
        return json.has("bannerShowSeconds") ? json.optInt("bannerShowSeconds") : null;
    }

    public Integer getBanner2ShowSeconds() {
        return json.has("banner2ShowSeconds") ? json.optInt("banner2ShowSeconds") : null;
    }

    public Integer getNativeBannerShowSeconds() {
        return json.has("nativeBannerShowSeconds") ? json.optInt("nativeBannerShowSeconds") : null;
    }

    public Integer getNativeBanner2ShowSeconds() {
        return json.has("nativeBanner2ShowSeconds") ? json.optInt("nativeBanner2ShowSeconds") : null;
    }

    public Boolean getBannerStyle() {
        // optBoolean returns a primitive that is boxed here, so this Boolean is never null.
        return json.optBoolean("bannerStyle");
    }

    public Boolean getBanner2Style() {
        return json.optBoolean("banner2Style");
    }

    public Boolean getNativeBannerStyle() {
        return json.optBoolean("nativeBannerStyle");
    }

    public Boolean getNativeBanner2Style() {
        return json.optBoolean("nativeBanner2Style");
    }

    public boolean isBannerEnabled() {
        return json.optBoolean("bannerEnabled");
    }

    public boolean isNativeEnabled() {
        return json.optBoolean("nativeEnabled");
    }

    public Double getBannerPosition() {
        // optDouble gives NaN for a missing key. NaN fails every comparison, NaN == NaN included,
        // so an absent position compares as neither smaller nor larger than any value.
        return json.optDouble("bannerPosition");
    }

    public Double getBannerSize() {
        return json.optDouble("bannerSize");
    }

    public Double getBanner2Position() {
        return json.optDouble("banner2Position");
    }

    public Double getBanner2Size() {
        return json.optDouble("banner2Size");
    }

    public Double getNativeBannerPosition() {
        return json.optDouble("nativeBannerPosition");
    }

    public Double getNativeBannerSize() {
        return json.optDouble("nativeBannerSize");
    }

    public Double getNativeBanner2Position() {
        return json.optDouble("nativeBanner2Position");
    }

    public Double getNativeBanner2Size() {
        return json.optDouble("nativeBanner2Size");
    }

    public Double getBannerAlpha() {
        // Read as stored, with no clamping; an absent key gives NaN like the other Double getters.
        return json.optDouble("bannerAlpha");
    }

    public String getCardAdId() {
        // optString gives "" for a missing key and turns a non-string value into text, so a number
        // 123 comes back as "123".
        return json.optString("cardAdId");
    }

    public String getFullVideoAdId() {
        return json.optString("fullVideoAdId");
    }

    public String getInsertAdId() {
        return json.optString("insertAdId");
    }

    public String getNativeExpressAdId() {
        return json.optString("nativeExpressAdId");
    }

    public String getPatchAdId() {
        return json.optString("patchAdId");
    }

    public String getNativeAdId() {
        return json.optString("nativeAdId");
    }

    public String getBannerAdId() {
        return json.optString("bannerAdId");
    }

    public String getBanner2AdId() {
        return json.optString("banner2AdId");
    }

    public String getNativeBannerAdId() {
        return json.optString("nativeBannerAdId");
    }

    public String getNativeBanner2AdId() {
        return json.optString("nativeBanner2AdId");
    }

    public String getMimoAppId() {
        // The app id and key are returned as raw text; if the config has neither, both read as "".
        return json.optString("mimoAppId");
    }

    public String getMimoAppKey() {
        return json.optString("mimoAppKey");
    }

    public String getBannerPos() {
        // Position and alignment come back as free text rather than as Pos or Align values.
        return json.optString("bannerPos");
    }

    public String getBannerTagId() {
        return json.optString("bannerTagId");
    }

    public String getBannerAlign() {
        return json.optString("bannerAlign");
    }

    public String getNativeAlign() {
        return json.optString("nativeAlign");
    }

    public String getNativePos() {
        return json.optString("nativePos");
    }
}

/*
 * Holds the SDK's settings in static fields. loadConfig reads the host's manifest meta-data and
 * then always calls updateConfig, which parses the JSON asset into delay values and an
 * AdUnitIdConfig. Until loading succeeds, the fields keep their defaults: null, false, 0, and an
 * empty channel. isReviewing and isAdsDisabled read flags from the loaded config and answer false
 * while none exists.
 */
package com.ht.adsdk.core.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import ad.util.AdLogger;
import app.constants.AdConstants;
import app.db.DbScripts;

/**
 * The host's manifest meta-data and the config asset.
 */
public class AdConfigHolder {
    public static final String CONFIG_ASSET = "ht_ad_config.json";

    public static Application application;
    public static String umengAppKey;
    public static String channel = "";
    public static String mainClassName;
    public static String playMusic;
    public static boolean forceAgreePrivacy;
    public static boolean skipLogin;
    public static boolean waitForPatch;
    public static long bannerDelay;
    public static long bannerAltDelay;
    public static long nativeBannerDelay;
    public static long nativeBannerAltDelay;
    public static long actionDelay;
    public static long returnDelay;
    public static AdUnitIdConfig config;

    public static void initApplication(Application app) {
        application = app;
    }

    public static void loadConfig(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An app without meta-data yields a null Bundle. Replacing it with an empty one makes
            // every lookup below return null or false instead of throwing.
            if (meta == null) {
                meta = new Bundle();
            }
            umengAppKey = metaString(meta, AdConstants.KEY_UMENG_APPKEY);
            channel = metaString(meta, AdConstants.KEY_UMENG_CHANNEL);
            mainClassName = metaString(meta, AdConstants.KEY_MAIN_ACTIVITY);
            playMusic = metaString(meta, AdConstants.KEY_PLAY_MUSIC);
            // Bundle.getBoolean gives false when the key is missing or holds a value that is not a
            // boolean.
            forceAgreePrivacy = meta.getBoolean(AdConstants.KEY_FORCE_AGREE_PRIVACY);
            // A missing channel key makes metaString return null, so channel is reset to "" to
            // keep the field non-null.
            if (channel == null) {
                channel = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            AdLogger.log("no meta-data: " + e);
        }
        updateConfig(context, true);
    }

    /**
     * Re-reads the config asset. A failed read keeps the config loaded before.
     */
    public static void updateConfig(Context context, boolean forceUpdate) {
        try {
            // Parsing happens before any field is written, so a missing asset or malformed JSON
            // leaves every old value in place. Within a parsed object, a missing key reads as
            // false or 0 rather than failing.
            JSONObject json = new JSONObject(new String(DbScripts.readAsset(context, CONFIG_ASSET), StandardCharsets.UTF_8));
            skipLogin = json.optBoolean("skipLogin");
            waitForPatch = json.optBoolean("waitForPatch");
            bannerDelay = json.optLong("bannerDelay");
            bannerAltDelay = json.optLong("bannerAltDelay");
            nativeBannerDelay = json.optLong("nativeBannerDelay");
            nativeBannerAltDelay = json.optLong("nativeBannerAltDelay");
            actionDelay = json.optLong("actionDelay");
            returnDelay = json.optLong("returnDelay");
            config = new AdUnitIdConfig(json);
            AdLogger.log("config loaded, channel=" + channel + ", main=" + mainClassName);
        } catch (Exception e) {
            AdLogger.log("config not loaded: " + e);
        }
    }

    public static boolean isReviewing() {
        // optBoolean also accepts the strings "true" and "false"; a missing key or any other value
        // gives false.
        return config != null && config.json.optBoolean("reviewing");
    }

    public static boolean isAdsDisabled() {
        return config != null && config.json.optBoolean("adsDisabled");
    }

    private static String metaString(Bundle meta, String key) {
        // get accepts any value type, so a numeric manifest value such as 123 comes back as the
        // text "123".
        Object value = meta.get(key);
        return value == null ? null : value.toString();
    }
}

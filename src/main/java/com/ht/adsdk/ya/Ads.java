/*
 * Static bridge the game calls to turn scenes and rewards into ad requests. init must run first,
 * because triggerScene and showGameNewReward use the stored manager; the handler argument is not
 * kept.
 */
package com.ht.adsdk.ya;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.music.MusicManager;
import com.ht.adsdk.manager.handler.HTHandler;

import org.json.JSONObject;

import ad.config.AdManager;

/**
 * The bridge the game calls. Scenes and rewards request an ad type through the manager's
 * Storage, which ends in handler message 27.
 */
public class Ads {

    /**
     * Set by the game when it has a game controller that pauses while an ad shows.
     */
    public static boolean hasGameController;
    private static AdManager manager;
    /**
     * Holds the last scene passed to triggerScene, even one that requested nothing; it is empty
     * before any call.
     */
    private static String currScene = "";

    public static void init(AdManager adManager, HTHandler handler) {
        manager = adManager;
    }

    /**
     * Pauses the game's music for an ad.
     */
    public static void pause() {
        MusicManager.getInstance().pause();
    }

    public static String getCurrScene() {
        return currScene;
    }

    /**
     * A scene with no ad type in the config requests nothing.
     */
    public static void triggerScene(String scene) {
        currScene = scene;
        int adType = getAdTypeByScene(scene);
        if (adType != 0) {
            manager.getStorage().requestAd(adType);
        }
    }

    public static int getAdTypeByScene(String scene) {
        // A missing config or scene table, or a scene absent from it, yields 0, which triggerScene
        // treats as no request; optInt also gives 0 for a non-numeric value.
        JSONObject scenes = AdConfigHolder.config == null ? null : AdConfigHolder.config.getSceneConfig();
        return scenes == null ? 0 : scenes.optInt(scene);
    }

    public static void showGameNewReward(int adType) {
        manager.getStorage().requestAd(adType);
    }
}

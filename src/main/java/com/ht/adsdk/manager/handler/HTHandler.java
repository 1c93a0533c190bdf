/*
 * Routes integer message codes from across the ad layer to actions on the AdManager's placements,
 * always on the main thread. Senders post empty or delayed messages through the shared instance.
 * handleMessage looks up the manager each time and drops every code, not only the banner ones,
 * while no banner placement exists. Codes not in the switch fall through and do nothing.
 */
package com.ht.adsdk.manager.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ht.adsdk.ya.Ads;

import ad.config.AdManager;

/**
 * Carries the ad layer's messages to the main looper, where each one acts on an AdManager
 * placement. Messages that arrive before the main activity built the placements are dropped.
 */
public class HTHandler extends Handler {

    private static final HTHandler INSTANCE = new HTHandler();

    private HTHandler() {
        // Bound to the main looper, so placement views are only touched on the UI thread,
        // whichever thread sends.
        super(Looper.getMainLooper());
    }

    public static HTHandler getInstance() {
        return INSTANCE;
    }

    public void send(int what, long delay) {
        sendEmptyMessageDelayed(what, delay);
    }

    public void sendMessage(Message msg, long delay) {
        sendMessageDelayed(msg, delay);
    }

    /**
     * Does the same as sendMessage: both queue the message to run after delay milliseconds.
     */
    public void sendDelayed(Message msg, long delay) {
        sendMessageDelayed(msg, delay);
    }

    @Override
    public void handleMessage(Message msg) {
        AdManager m = AdManager.getInstance();
        // The banner placement marks that placements were built; a message handled before that
        // would reach null placement fields.
        if (m.bannerAd == null) {
            return;
        }
        switch (msg.what) {
            case 6:
                m.rotateBanner();
                break;
            case 36:
                m.bannerAd.closeAd();
                break;
            case 56:
                m.banner2Ad.closeAd();
                break;
            case 53:
                m.nativeBannerAd.close();
                break;
            case 54:
                m.nativeBanner2Ad.close();
                break;
            case 17:
                m.nativeFloatAd.reload();
                break;
            case 37:
                m.nativeFloatAd.release();
                break;
            case 19:
                m.cardAd.show(true);
                break;
            case 30:
                m.cardAd.show(false);
                break;
            case 31:
                m.fullVideoAd.show();
                break;
            case 27:
                // Code 27 carries the requested ad type in its data bundle under adType and passes
                // it to isChannelEnabled.
                m.isChannelEnabled(msg.getData().getInt("adType"));
                break;
            case 38:
                m.nativeExpressAd.show();
                break;
            case 32:
                Ads.pause();
                break;
            case 40:
                m.nativeExpressAd.hide();
                break;
            case 41:
                m.insertAd.reportState();
                break;
            case 42:
                m.fullVideoAd.reportState();
                break;
            case 44:
                m.bannerAd.handleResult();
                break;
            case 51:
                m.banner2Ad.handleResult();
                break;
            case 48:
                m.nativeBannerAd.dispatchResult();
                break;
            case 49:
                m.nativeBanner2Ad.dispatchResult();
                break;
            case 52:
                m.nativeFloatAd.reportState();
                break;
        }
    }
}

/*
 * Shares ad-layer state across threads through static fields: atomic counters for ads on screen
 * and started activities, volatile counters and timestamps, and private flags set by onGameStart
 * and setAdShowing. isRunning and canAutoShow combine these fields into yes/no answers, so the
 * fields must be updated before those checks are made.
 */
package com.ht.adsdk.core.config;

import java.util.concurrent.atomic.AtomicInteger;

import app.constants.AdConstants;

/**
 * Process-wide counters and times of the ad layer.
 */
public class HTMonitor {
    public static final AtomicInteger adShowingCount = new AtomicInteger();
    public static final AtomicInteger startedActivityCount = new AtomicInteger();
    public static volatile int currentStrategy;
    public static volatile int tickCount;
    public static volatile int autoShowCount;
    public static volatile int resumeAdCount;
    public static volatile long playStartTime;
    public static volatile long mainActivityStopTime;
    public static volatile long allStoppedTime;
    public static volatile long lastBannerShowTime;
    public static volatile long bannerResultTime;
    public static volatile long lastBannerActionTime;
    public static volatile long lastActionTime;
    public static volatile long lastCloseTime;
    public static volatile long patchCallbackTime;
    private static volatile boolean started;
    private static volatile boolean adShowing;

    public static void onGameStart() {
        // Nothing here clears started, so after the first call isRunning depends only on
        // startedActivityCount.
        started = true;
    }

    /**
     * Running once the game has started and while one of its activities is in the foreground.
     */
    public static boolean isRunning() {
        return started && startedActivityCount.get() > 0;
    }

    public static void setAdShowing(boolean showing) {
        adShowing = showing;
    }

    /**
     * An automatic ad needs no ad on screen, 30 s of play, and 90 s since the last ad closed.
     */
    public static boolean canAutoShow() {
        // All conditions must hold. With play started 40 s ago and the last ad closed 60 s ago,
        // the 90 s gap fails and no automatic ad is allowed. A time left at 0 counts as long past,
        // so at first only the two ad-on-screen checks can block.
        long now = System.currentTimeMillis();
        return !adShowing && adShowingCount.get() <= 0
                && now - playStartTime >= AdConstants.TIMEOUT_30000
                && now - lastCloseTime >= AdConstants.TIMEOUT_90000;
    }
}

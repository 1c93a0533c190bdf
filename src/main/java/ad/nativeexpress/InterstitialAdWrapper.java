/*
 * Wraps a full-screen interstitial from the mediation SDK behind AdController. The constructor
 * builds the load config, the loader and both listeners once, and later show and load calls drive
 * loading and display. show uses a cached ad that is not yet destroyed, or starts a load that
 * shows the ad on arrival through pendingShow. load does nothing while an earlier load is
 * outstanding. The interaction listener updates the shared HTMonitor state, forwards events to the
 * AdCallback and reports to AdReporter, whose show callback sets actionState and may queue a
 * handler message.
 */
package ad.nativeexpress;

import android.app.Activity;
import android.text.TextUtils;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.manager.handler.HTHandler;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import ad.config.AdManager;

import ad.callback.AdCallback;

import ad.view.AdController;

import ad.report.AdReporter;

import ad.dispatch.AdDispatcher;

import ad.util.AdLogger;

public class InterstitialAdWrapper implements AdController {
    private static final String TAG = "HT_AD_" + InterstitialAdWrapper.class.getSimpleName();

    private Activity activity;
    private String adUnitId;
    private AdEnums.AdType adType;
    /**
     * Set to true only at the end of initAd, and to false for an empty ad unit id or by destroy.
     * show and load do nothing while it is false.
     */
    private boolean available;
    private AdCallback callback;

    private MMAdFullScreenInterstitial interstitial;
    private MMAdConfig adConfig;
    /**
     * The most recently loaded ad. It counts as usable only while it is not marked destroyed.
     * Closing it, or calling destroy, marks it that way, so the next show loads again.
     */
    private MMFullScreenInterstitialAd ad;
    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener loadListener;
    private MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener interactionListener;

    /**
     * Stays null until the reportShow callback sets it, and a click turns "4" into "3".
     * reportState forwards whatever value it holds.
     */
    private String actionState;
    /**
     * loading is true from the start of a load until either load callback clears it, so repeated
     * load calls cannot stack requests. pendingShow records the latest caller's wish to show once
     * that load finishes.
     */
    private boolean loading;
    private boolean pendingShow;

    public InterstitialAdWrapper(AdEnums.AdType adType, Activity activity, String adUnitId, AdCallback callback) {
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.callback = callback;
        // initAd runs here, so the wrapper is either usable or known to be unavailable as soon as
        // it is constructed.
        initAd();
    }

    @Override
    public void reportState() {
        AdDispatcher.getInstance().dispatch(this.activity, this.adType, this.actionState);
    }

    @Override
    public void reportFinished() {
        AdDispatcher.getInstance().dispatch(this.activity, this.adType, "3");
    }

    @Override
    public void show() {
        if (!available) {
            return;
        }
        // The listener is attached again right before each show. Without a usable ad, load(true)
        // fetches one, and the load listener calls show again once it arrives.
        if (ad != null && !ad.isDestroyed()) {
            ad.setInteractionListener(interactionListener);
            ad.showAd(activity);
        } else {
            load(true);
        }
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void load(boolean showWhenLoaded) {
        // This is set before the guards, so a call made during an outstanding load still decides
        // whether that load's result is shown. For example, load(false) followed by load(true)
        // ends with the ad shown.
        this.pendingShow = showWhenLoaded;
        if (!available || loading) {
            return;
        }
        // An undestroyed cached ad is kept, so a request goes out only when there is nothing to
        // show.
        if (ad == null || ad.isDestroyed()) {
            loading = true;
            interstitial.load(adConfig, loadListener);
        }
    }

    public final void initAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            available = false;
            return;
        }

        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // An orientation value of 1 selects portrait sizes of 1080 by 1920. Any other value swaps
        // them to landscape, 1920 by 1080.
        if (AdConfigHolder.config.getOrientation().equals(1)) {
            adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        } else {
            adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageWidth = 1920;
            adConfig.imageHeight = 1080;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        }

        adConfig.setInsertActivity(activity);

        // The loader is created, and onCreate called, once per wrapper. Every later load reuses it
        // with the same config and listener.
        interstitial = new MMAdFullScreenInterstitial(activity, adUnitId);
        interstitial.onCreate();

        loadListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                loading = false;
                AdLogger.log(TAG, "interstitialAd load fail, code=" + mmAdError.errorCode + ", msg=" + mmAdError.errorMessage);
                // Only a load that was meant to be shown hands its failure to the fallback. A
                // failed plain preload is just logged.
                if (pendingShow) {
                    AdManager.getInstance().getFallback().onLoadFailed();
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmAd) {
                loading = false;
                if (mmAd != null) {
                    AdLogger.log(TAG, "interstitialAd load success.");
                    ad = mmAd;
                    // With pendingShow true this goes straight back into show, which now finds the
                    // fresh ad.
                    if (pendingShow) {
                        show();
                    }
                } else {
                    AdLogger.log(TAG, "interstitialAd load fail, no ad.");
                    if (pendingShow) {
                        AdManager.getInstance().getFallback().onLoadFailed();
                    }
                }
            }
        };

        interactionListener = new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

            private void reportAction(String result) {
                actionState = result;
                // Any result other than null or "0" stamps the action time and queues handler
                // message 41 for INSERT ads or 42 for other types. The delay is returnDelay for
                // "3" and actionDelay for any other value.
                if (actionState != null && !actionState.equals("0")) {
                    HTMonitor.lastActionTime = System.currentTimeMillis();
                    HTHandler.getInstance().send(AdEnums.AdType.INSERT.equals(adType) ? 41 : 42, "3".equals(actionState) ? AdConfigHolder.returnDelay : AdConfigHolder.actionDelay);
                }

            }

            //展示成功时调用
            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmAd) {
                AdLogger.log(TAG, "interstitialAd onAdShown");
                HTMonitor.adShowingCount.getAndIncrement();
                HTMonitor.setAdShowing(true);
                callback.onShow();
                // The report callback hands its result to reportAction, which is where actionState
                // gets set after a show.
                AdReporter.getInstance().reportShow(activity, adType, adUnitId, null, s->this.reportAction(s));
            }

            //插屏广告点击时调用
            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmAd) {
                AdLogger.log(TAG, "interstitialAd onAdClicked");
                callback.onClick();
                AdReporter.getInstance().reportClick(activity, adType, adUnitId, null);
                // A click while actionState is "4" rewrites it to "3" and queues the same message
                // as reportAction, with no delay.
                if ("4".equals(actionState)) {
                    actionState = "3";
                    HTHandler.getInstance().send(AdEnums.AdType.INSERT.equals(adType) ? 41 : 42, 0L);
                }
            }

            //插屏广告关闭时调用
            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmAd) {
                AdLogger.log(TAG, "interstitialAd onAdClosed");
                // Marking the closed ad destroyed makes the next show or load request a fresh one.
                if (ad != null && !ad.isDestroyed()) {
                    ad.setDestroyed(true);
                }
                // Balances the increment made in onAdShown.
                HTMonitor.adShowingCount.getAndDecrement();
                HTMonitor.lastCloseTime = System.currentTimeMillis();
                HTMonitor.setAdShowing(false);
                callback.onAdClose();
            }

            // 插屏视频完毕时调用
            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmAd) {
                AdLogger.log(TAG, "interstitialAd onAdVideoComplete");
                callback.onVideoComplete();
            }

            //插屏视频跳过时调用
            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmAd) {
                AdLogger.log(TAG, "interstitialAd onAdVideoSkipped");
            }

            //插屏渲染失败时调用
            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmAd, int errorCode, String errorMsg) {
                AdLogger.log(TAG, "interstitialAd onAdRenderFail");
                // Clears the showing flag and reports a failed show, leaving adShowingCount and
                // the cached ad as they are.
                HTMonitor.setAdShowing(false);
                AdReporter.getInstance().reportShowResult(activity, adType, adUnitId, AdEnums.AdShowResult.fail, null);
                callback.onShowFailed();
            }
        };

        available = true;
    }

    @Override
    public void destroy() {
        // The activity reference is dropped even when the wrapper was never available.
        activity = null;
        if (!available) {
            return;
        }
        // A load still in flight no longer shows its ad, and the wrapper stays unavailable: the
        // loader and its config, which hold the activity, are released with the current ad.
        pendingShow = false;
        available = false;
        interstitial = null;
        adConfig = null;
        if (ad != null && !ad.isDestroyed()) {
            ad.setDestroyed(true);
        }
    }
}

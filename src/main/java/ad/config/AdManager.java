/*
 * Drives a game's ad display through one shared manager that rebuilds every ad holder for each new
 * activity and chooses which ad to show next. isChannelEnabled shows one ad and preloads others
 * for a numbered strategy, and stores that number in HTMonitor.currentStrategy. Each holder's
 * close callback reads that number to chain a follow-up ad, or to roll a fallback that resets the
 * strategy to 0. onTimerTick runs on a 5-second tick and rotates banners, paces a native float ad
 * and auto-requests ads. Both flows share the HTMonitor counters and the handler message queue.
 */
package ad.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ht.adsdk.HTSplashActivity;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.AdUnitIdConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.manager.handler.HTHandler;
import com.ht.adsdk.ya.Ads;
import com.ht.adsdk.R;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ad.nativeexpress.BannerAd;
import ad.nativeexpress.NativeBannerAd;
import ad.nativeexpress.AdTypeDispatcher;
import ad.nativeexpress.NativeExpressAdHolder;
import ad.nativeexpress.InterstitialAdWrapper;
import ad.nativeexpress.NativeAdWrapper;
import ad.nativeexpress.PatchAd;
import ad.nativeexpress.CardAd;
import ad.nativeexpress.AdDestroyHelper;
import ad.nativeexpress.AdInitChecker;

import ad.splash.NoSplashActivity;

import ad.callback.AdCallback;
import ad.callback.AdListener;
import ad.callback.AdEventHandler;
import ad.callback.CardAdCallback;

import app.lifecycle.BaseAdManager;
import app.lifecycle.ActivityTracker;

import ad.view.AdView;
import ad.view.AppHost;

import ad.report.AdReporter;
import ad.util.SdkFlags;
import ad.util.AdLogger;
import ad.state.AdTimingState;

import patch.PatchManager;

/**
 * The holder fields assigned here (cardAd, insertAd, fullVideoAd, bannerAd and the rest) are
 * declared up the superclass chain. onActivityCreate replaces them for each activity, so a
 * reference kept from an earlier activity points at torn-down holders.
 */
public class AdManager extends BaseAdManager implements AppHost {

    /**
     * An eagerly built singleton; getInstance returns it, and onAppCreate passes it to Ads.init.
     */
    public static final AdManager INSTANCE = new AdManager();
    /**
     * Static and shared across activities, and changed only by setAnalyticsEnabled. While false,
     * onTimerTick skips all banner rotation work.
     */
    public static boolean bannerVisible = true;
    public AdView adView;
    /**
     * The activity that the ad holders were last built for.
     */
    private Activity adActivity;
    /**
     * Inflated once by getBannerView and then reused for every later activity.
     */
    public FrameLayout bannerView;

    /**
     * Filled by loadBannerTypes in rotation order; rotateBanner walks it by bannerIndex.
     */
    public List<AdEnums.AdType> bannerTypes = new ArrayList<>();
    /**
     * A value of -1 means no banner has been picked yet, so the first rotateBanner call skips the
     * cooldown check.
     */
    public int bannerIndex = -1;
    public AdEnums.AdType currentBannerType = null;
    /**
     * Holds a tick number from HTMonitor.tickCount, not milliseconds. It marks when the current
     * banner show window or pause window started.
     */
    public int lastBannerTime = 0;
    public boolean bannerShowing = false;
    /**
     * The cached sum, in seconds, of the configured banner show times. While it stays 0,
     * getBannerIntervalMillis recomputes it on each call.
     */
    public int bannerIntervalSum = 0;
    /**
     * Tick number at which the native float window last opened or closed; it pairs with
     * nativeFloatShowing the way lastBannerTime pairs with bannerShowing.
     */
    public int nativeFloatLastTime = 0;
    public boolean nativeFloatShowing = false;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static String getTag() {
        return BaseAdManager.LOG_TAG;
    }

    public static String getTagName(){
        return BaseAdManager.LOG_TAG;
    }

    /**
     * Passed to miAppExit as the exit callback. Only code 10001 ends the app's own process; any
     * other code returns without effect.
     */
    public static void exitProcessIfCode(int code) {
        if (code == 10001) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Click target of the close button on the shared banner view; closing is delegated to the
     * router.
     */
    private void onBannerCloseClicked(View view) {
        getRouter().closeAd();
    }

    private void showSplashIfNeeded(Activity activity) {
        // A splash is launched only when all of these hold: the activity is not a
        // NoSplashActivity, the app is not in review, the config is loaded and the splash mode is
        // 2. The null check must come before getSplashMode to avoid dereferencing a missing
        // config.
        if (!(activity instanceof NoSplashActivity) && !AdConfigHolder.isReviewing()
                && AdConfigHolder.config != null && AdConfigHolder.config.getSplashMode().equals(2)) {
            HTSplashActivity.launch(application);
        }
    }

    private void loginOnStart(Activity activity) {
        loginIfNeeded(activity);
    }

    private void showAgreementAds(boolean isHgc) {
        // Runs on the worker thread started in onActivityCreate. The card is preloaded, and when
        // the agreement switch is on, message 19 is queued after the configured delay; a delay of
        // 3 seconds becomes 3000 ms.
        if (isHgc) {
            cardAd.load(false);
            if (AdConfigHolder.config.getAgreementAdSwitch() != 0) {
                HTHandler.getInstance().send(19, AdConfigHolder.config.getAgreementAdDelaySeconds() * 1000);
            }
        }
    }

    @Override
    public void setAnalyticsEnabled(boolean enabled) {
        // Messages are sent only when the flag actually changes, so repeated calls with the same
        // value send nothing.
        if (enabled) {
            if (!bannerVisible) {
                HTHandler.getInstance().send(6, 0L);
                bannerVisible = true;
            }
            return;
        }
        if (bannerVisible) {
            HTHandler.getInstance().send(36, 0L);
            bannerVisible = false;
        }
    }

    @Override
    public boolean isSupportedActivity(Activity activity) {
        // Registers the exit callback with MiCommplatform and then reports every activity as
        // supported.
        MiCommplatform.getInstance().miAppExit(activity, AdManager::exitProcessIfCode);
        return true;
    }

    @Override
    public boolean isChannelEnabled(Integer channelCode) {
        // Holds a 0–99 random roll for the percentage cases, not an ad type.
        int adType;
        if (AdConfigHolder.isReviewing()) {
            // In review the strategy number is ignored: a random ad is picked from the current
            // scene and the call still returns true.
            showReviewingRandomAd();
            return true;
        } else {
            // The strategy is stored before any ad is shown, because each holder's onAdClose reads
            // it to decide the follow-up ad.
            HTMonitor.currentStrategy = channelCode;
            switch (channelCode) {
                // In each case the show call is the ad seen now, and load(false) preloads a holder
                // that a later close callback may show.
                case 1:
                    fullVideoAd.show();
                    break;
                case 4:
                    insertAd.show();
                    break;
                case 2:
                    fullVideoAd.show();
                    insertAd.load(false);
                    break;
                case 7:
                    cardAd.show(false);
                    break;
                case 9:
                    cardAd.show(false);
                    insertAd.load(false);
                    break;
                case 14:
                    cardAd.show(false);
                    nativeExpressAd.load(false);
                    break;
                case 15:
                    cardAd.show(false);
                    fullVideoAd.load(false);
                    break;
                case 6:
                case 22:
                    nativeExpressAd.show();
                    break;
                case 8:
                    nativeExpressAd.show();
                    // Cases 8, 10, 11 and 12 clear the strategy right away, so the close callbacks
                    // chain nothing. The follow-up comes from the message sent 700 ms later.
                    HTMonitor.currentStrategy = 0;
                    HTHandler.getInstance().send(30, 700L);
                    break;
                case 10:
                    nativeExpressAd.show();
                    HTMonitor.currentStrategy = 0;
                    HTHandler.getInstance().send(31, 700L);
                    break;
                case 11:
                    insertAd.show();
                    HTMonitor.currentStrategy = 0;
                    HTHandler.getInstance().send(30, 700L);
                    break;
                case 12:
                    insertAd.show();
                    HTMonitor.currentStrategy = 0;
                    HTHandler.getInstance().send(31, 700L);
                    break;
                case 13:
                    fullVideoAd.show();
                    nativeExpressAd.load(false);
                    break;
                case 16:
                    fullVideoAd.show();
                    cardAd.load(false);
                    break;
                case 21:
                    nativeExpressAd.show();
                    insertAd.load(false);
                    break;
                case 20:
                    fullVideoAd.show();
                    insertAd.load(false);
                    nativeExpressAd.load(false);
                    break;
                case 19:
                    insertAd.show();
                    nativeExpressAd.load(false);
                    break;
                case 17:
                    // With a random rate of 30, rolls 0–29 (30 of the 100 values) show the card
                    // and preload the insert, and rolls 30–99 show the insert. The native express
                    // ad is preloaded either way.
                    adType = new Random().nextInt(100);
                    if (adType < AdConfigHolder.config.getRandomRate()) {
                        cardAd.show(false);
                        insertAd.load(false);
                    } else {
                        insertAd.show();
                    }
                    nativeExpressAd.load(false);
                    break;
                case 18:
                    adType = new Random().nextInt(100);
                    if (adType < AdConfigHolder.config.getRandomRate()) {
                        cardAd.show(false);
                    } else {
                        fullVideoAd.show();
                    }
                    insertAd.load(false);
                    nativeExpressAd.load(false);
                    break;

                case 24:
                    adType = new Random().nextInt(100);
                    if (adType < AdConfigHolder.config.getRandomRate()) {
                        nativeExpressAd.show();
                        fullVideoAd.load(false);
                    } else {
                        fullVideoAd.show();
                        nativeExpressAd.load(false);
                    }
                    insertAd.load(false);
                    break;
                case 25:
                    adType = new Random().nextInt(100);
                    if (adType < AdConfigHolder.config.getRandomRate()) {
                        fullVideoAd.show();
                        nativeExpressAd.load(false);
                    } else {
                        nativeExpressAd.show();
                    }
                    insertAd.load(false);
                    break;
                case 23:
                    adType = new Random().nextInt(100);
                    if (adType < AdConfigHolder.config.getRandomRate()) {
                        cardAd.show(false);
                        nativeExpressAd.load(false);
                    } else {
                        nativeExpressAd.show();
                    }
                    insertAd.load(false);
                    break;
                case 26:
                    adType = new Random().nextInt(100);
                    if (adType < AdConfigHolder.config.getRandomRate()) {
                        nativeExpressAd.show();
                        insertAd.load(false);
                    } else {
                        insertAd.show();
                        nativeExpressAd.load(false);
                    }
                    break;
                case 27:
                    adType = new Random().nextInt(100);
                    if (adType < AdConfigHolder.config.getRandomRate()) {
                        insertAd.show();
                        nativeExpressAd.load(false);
                    } else {
                        nativeExpressAd.show();
                        insertAd.load(false);
                    }
                    break;
            }
            // Codes with no case only record the strategy. Every path through this method returns
            // true.
            return true;
        }
    }

    @Override
    public void onAppCreate(Application application) {
        // The WebView data suffix must be set before anything in the process creates a WebView, so
        // it runs before Ads.init.
        super.onAppCreate(application);
        setWebViewDataSuffix();
        Ads.init(getInstance(), HTHandler.getInstance());
    }

    /**
     * Only the activity that the holders were built for tears them down; an older activity's
     * holders were torn down when the next one replaced them.
     */
    @Override
    public void onActivityDestroy(Activity activity) {
        // A destroy event for any activity other than the current ad activity is ignored, which
        // leaves the newer activity's holders in place.
        if (activity != adActivity) {
            return;
        }
        // Cleared before teardown, so a second destroy call for the same activity stops at the
        // guard above.
        adActivity = null;
        super.onActivityDestroy(activity);
        if (adView != null) {
            adView.destroy();
        }
    }

    // Runs once per tick; each tick stands for 5 seconds.
    @Override
    public void onTimerTick() {
        // When the monitor is not running, the tick is not even counted, so every interval below
        // stretches by the ticks skipped.
        if (!HTMonitor.isRunning()) {
            return;
        }
        // Every timing field below compares against this counter; at 5000 ms per tick, 12 ticks
        // make one minute.
        HTMonitor.tickCount++;
        if (bannerVisible) {
            // With banner show times of 30 and 30 seconds, the interval is 60000 ms. A new banner
            // window opens once 12 ticks have passed since lastBannerTime, because 12 × 5000 ≥
            // 60000. The window opens only if the pause setting is non-zero and no window is
            // already open.
            if (AdConfigHolder.config.getBannerPauseSeconds() != 0
                    && (HTMonitor.tickCount - lastBannerTime) * 5000L >= getBannerIntervalMillis()
                    && !bannerShowing) {
                lastBannerTime = HTMonitor.tickCount;
                bannerShowing = true;
                showBannerTypeAd();
            } else {
                // With a pause of 15 seconds, the window closes after 3 ticks (15000 ms).
                // lastBannerTime is reset then, so the next interval counts from the close.
                if (bannerShowing && (HTMonitor.tickCount - lastBannerTime) * 5000L
                        >= AdConfigHolder.config.getBannerPauseSeconds() * 1000) {
                    bannerShowing = false;
                    lastBannerTime = HTMonitor.tickCount;
                }
                if (!bannerShowing) {
                    // Message 6 is sent on each tick that has no banner window open, including
                    // every tick when the pause setting is 0.
                    HTHandler.getInstance().send(6, 0L);
                }
            }
        }
        // With a native ad interval of 30 seconds, the threshold is 30 × 2000 = 60000 ms, reached
        // after 12 ticks. The window then stays open for the configured native pause in seconds.
        if (nativeFloatAd.isAvailable() && AdConfigHolder.config.getNativeAdPauseSeconds() != 0
                && (HTMonitor.tickCount - nativeFloatLastTime) * 5000L
                >= AdConfigHolder.config.getNativeAdIntervalSeconds() * 2000L
                && !nativeFloatShowing) {
            nativeFloatLastTime = HTMonitor.tickCount;
            nativeFloatShowing = true;
            HTHandler.getInstance().send(37, 0L);
        } else {
            if (nativeFloatShowing && (HTMonitor.tickCount - nativeFloatLastTime) * 5000L
                    >= AdConfigHolder.config.getNativeAdPauseSeconds() * 1000) {
                nativeFloatLastTime = HTMonitor.tickCount;
                nativeFloatShowing = false;
            }
            // The divisor uses integer math: an interval of 30 gives 30000 / 5000 = 6, so message
            // 17 goes out every 6th tick while no float window is open.
            if (nativeFloatAd.isAvailable()
                    && HTMonitor.tickCount % (AdConfigHolder.config.getNativeAdIntervalSeconds() * 1000L / 5000L) == 0L
                    && !nativeFloatShowing) {
                HTHandler.getInstance().send(17, 0L);
            }
        }
        // Banner and native float handling above has already run this tick; only the auto-show
        // below is held back while any ad counts as showing.
        if (HTMonitor.adShowingCount.get() > 0) {
            return;
        }
        if (AdConfigHolder.isReviewing()) {
            return;
        }
        // A configured scene "0" takes priority over the built-in auto-show rules.
        if (AdConfigHolder.config.getSceneConfig() != null && AdConfigHolder.config.getSceneConfig().has("0")) {
            Ads.triggerScene("0");
        } else if (HTMonitor.canAutoShow()) {
            HTMonitor.autoShowCount++;
            // With specialAdEvery set to 3, auto-shows 3, 6, 9 and so on request the special type,
            // and all others request the default type. When specialAdEvery is 0 or less, only the
            // default type is used.
            if (AdConfigHolder.config.getSpecialAdEvery() > 0) {
                int count = HTMonitor.autoShowCount;
                if (count > 0 && count % AdConfigHolder.config.getSpecialAdEvery() == 0) {
                    adTypeDispatcher.requestAd(AdConfigHolder.config.getSpecialAdType());
                } else {
                    adTypeDispatcher.requestAd(AdConfigHolder.config.getDefaultAdType());
                }
            } else {
                adTypeDispatcher.requestAd(AdConfigHolder.config.getDefaultAdType());
            }
        }
    }

    @Override
    public ActivityTracker.ShowAdListener createShowListener() {
        // The show listener runs showSplashIfNeeded for the activity it is given.
        return this::showSplashIfNeeded;
    }

    @Override
    public ActivityTracker.ActivityListener createActivityListener() {
        // Forwards lifecycle events. Note that onStopped maps to notifyActivityDestroyed, while
        // the real teardown happens only in onDestroyed.
        return new ActivityTracker.ActivityListener() {
            @Override
            public void onCreated(Activity activity) {
                AdManager.this.onActivityCreate(activity);
            }

            @Override
            public void onDestroyed(Activity activity) {
                AdManager.this.onActivityDestroy(activity);
            }

            @Override
            public void onStarted(Activity activity) {
                AdManager.this.notifyActivityStarted(activity);
            }

            @Override
            public void onPaused(Activity activity) {
                AdManager.this.pauseAds(activity);
            }

            @Override
            public void onResumed(Activity activity) {
                AdManager.this.resumeAds(activity);
            }

            @Override
            public void onStopped(Activity activity) {
                AdManager.this.notifyActivityDestroyed(activity);
            }
        };
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Only one set of holders exists at a time. The previous activity's holders are torn down
        // before new ones are built for this activity.
        if (adActivity != null) {
            onActivityDestroy(adActivity);
        }
        adActivity = activity;
        // The superclass runs its setup before the holders below are assigned.
        super.onActivityCreate(activity);
        this.cardAd = new CardAd(activity, AdConfigHolder.config.getCardAdId(), new CardAdCallback() {
            @Override
            public void onAdClose() {
                super.onAdClose();
                // A follow-up is chained only when no other ad still counts as showing, so a close
                // that happens while another ad is open ends the chain here.
                if (HTMonitor.adShowingCount.get() <= 0) {
                    if (HTMonitor.currentStrategy == 9) {
                        AdManager.this.insertAd.show();
                    } else if (HTMonitor.currentStrategy == 14) {
                        AdManager.this.sendInsertDelayed();
                    } else if (HTMonitor.currentStrategy == 15) {
                        AdManager.this.fullVideoAd.show();
                    } else if (HTMonitor.currentStrategy == 18) {
                        AdManager.this.onTimeoutRewardRollTwo();
                    } else if (HTMonitor.currentStrategy == 17) {
                        AdManager.this.onTimeoutFullRoll();
                    } else if (HTMonitor.currentStrategy == 23) {
                        AdManager.this.onTimeoutRewardRollTwo();
                    } else {
                        // For strategies with no card follow-up, message 27 carries the configured
                        // follow-up type in the "adType" key. It is sent only when the follow-up
                        // type is non-zero, and only when scene config is absent or the card is
                        // ready.
                        boolean shouldSend = AdConfigHolder.config.getSceneConfig() == null
                                || AdManager.this.cardAd.isReady();
                        if (shouldSend && AdConfigHolder.config.getFollowUpAdType() != 0) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("adType", AdConfigHolder.config.getFollowUpAdType());
                            msg.setData(bundle);
                            msg.what = 27;
                            HTHandler.getInstance().sendDelayed(msg, 100L);
                        }
                    }
                }
            }
        });
        this.fullVideoAd = new InterstitialAdWrapper(AdEnums.AdType.FULL_VIDEO, activity,
                AdConfigHolder.config.getFullVideoAdId(), new AdCallback() {
            @Override
            public void onAdClose() {
                super.onAdClose();
                if (HTMonitor.adShowingCount.get() <= 0) {
                    // Strategies 2 and 20 show the insert without resetting the strategy. Under
                    // 20, the insert's own close callback then sends the delayed insert.
                    if (HTMonitor.currentStrategy == 2) {
                        AdManager.this.insertAd.show();
                    } else if (HTMonitor.currentStrategy == 13) {
                        AdManager.this.sendInsertDelayed();
                    } else if (HTMonitor.currentStrategy == 16) {
                        AdManager.this.cardAd.show(false);
                    } else if (HTMonitor.currentStrategy == 18 || HTMonitor.currentStrategy == 24 || HTMonitor.currentStrategy == 25) {
                        AdManager.this.onTimeoutRewardRollTwo();
                    } else if (HTMonitor.currentStrategy == 20) {
                        AdManager.this.insertAd.show();
                    }
                }
            }
        });
        this.insertAd = new InterstitialAdWrapper(AdEnums.AdType.INSERT, activity,
                AdConfigHolder.config.getInsertAdId(), new AdCallback() {
            @Override
            public void onAdClose() {
                super.onAdClose();
                if (HTMonitor.adShowingCount.get() <= 0) {
                    // Strategies 17, 26 and 27 end through a roll that resets the strategy.
                    // Strategies 19 and 20 leave it set after queuing the delayed insert.
                    if (HTMonitor.currentStrategy == 19) {
                        AdManager.this.sendInsertDelayed();
                    } else if (HTMonitor.currentStrategy == 20) {
                        AdManager.this.sendInsertDelayed();
                    } else if (HTMonitor.currentStrategy == 17) {
                        AdManager.this.onTimeoutFullRoll();
                    } else if (HTMonitor.currentStrategy == 26 || HTMonitor.currentStrategy == 27) {
                        AdManager.this.onTimeoutInsertRoll();
                    }
                }
            }
        });
        this.nativeExpressAd = new NativeExpressAdHolder(activity, AdConfigHolder.config.getNativeExpressAdId(),
                true, new AdListener() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                // The second native express holder, adView, is hidden while this one is on screen.
                AdManager.this.adView.hide();
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                AdManager.this.adView.hide();
                if (HTMonitor.adShowingCount.get() <= 0) {
                    if (HTMonitor.currentStrategy == 21) {
                        AdManager.this.insertAd.show();
                    } else if (HTMonitor.currentStrategy == 23 ||
                            HTMonitor.currentStrategy == 25 ||
                            HTMonitor.currentStrategy == 27 ||
                            HTMonitor.currentStrategy == 24) {
                        // Strategies 23, 24, 25 and 27 end with a single fallback roll for the
                        // insert, which resets the strategy to 0.
                        AdManager.this.onTimeoutRewardRoll();
                    }
                }

            }

            @Override
            public void onAdComplete() {
                // This override does not call super and only queues message 40.
                HTHandler.getInstance().send(40, 0L);
            }
        });
        // patchAd and patchAd2 are built from the same patch ad ID and react to close in the same
        // way.
        this.patchAd = new PatchAd(activity, AdConfigHolder.config.getPatchAdId(), new AdListener() {
            @Override
            public void onAdClose() {
                super.onAdClose();
                // The catch keeps a failure in the reward call from propagating into the ad SDK's
                // close callback; it is only logged.
                try {
                    Ads.showGameNewReward(2);
                } catch (Throwable e) {
                    AdLogger.e(AdManager.getTag(), "showGameNewReward error");
                }

            }

            @Override
            public void onAdClick() {
                super.onAdClick();
            }
        });
        this.patchAd2 = new PatchAd(activity, AdConfigHolder.config.getPatchAdId(), new AdListener() {
            @Override
            public void onAdClose() {
                super.onAdClose();
                try {
                    Ads.showGameNewReward(2);
                } catch (Throwable e) {
                    AdLogger.e(AdManager.getTagName(), "showGameNewReward error");
                }

            }

            @Override
            public void onAdClick() {
                super.onAdClick();
            }
        });
        // A second native express holder for the same ID, built with the flag false and an empty
        // listener. onActivityDestroy destroys it, and the main holder's callbacks hide it.
        this.adView = new NativeExpressAdHolder(activity, AdConfigHolder.config.getNativeExpressAdId(),
                false, new AdListener() {
        });
        this.nativeFloatAd = new NativeAdWrapper(activity, AdConfigHolder.config.getNativeAdId());

        // All four banner holders must exist before loadBannerTypes, because it reads their
        // isReady state.
        this.bannerAd = new BannerAd(AdEnums.AdType.BANNER, activity,
                AdConfigHolder.config.getBannerAdId(), AdConfigHolder.config.getBannerStyle(), AdConfigHolder.config.getBannerPosition(), AdConfigHolder.config.getBannerSize());
        this.banner2Ad = new BannerAd(AdEnums.AdType.BANNER2, activity,
                AdConfigHolder.config.getBanner2AdId(), AdConfigHolder.config.getBanner2Style(), AdConfigHolder.config.getBanner2Position(), AdConfigHolder.config.getBanner2Size());

        this.nativeBannerAd = new NativeBannerAd(AdEnums.AdType.NATIVE_BANNER, activity,
                AdConfigHolder.config.getNativeBannerAdId(), AdConfigHolder.config.getNativeBannerStyle(), AdConfigHolder.config.getNativeBannerPosition(), AdConfigHolder.config.getNativeBannerSize());
        this.nativeBanner2Ad = new NativeBannerAd(AdEnums.AdType.NATIVE_BANNER2, activity,
                AdConfigHolder.config.getNativeBanner2AdId(), AdConfigHolder.config.getNativeBanner2Style(), AdConfigHolder.config.getNativeBanner2Position(), AdConfigHolder.config.getNativeBanner2Size());
        // Rebuilds the rotation list for this activity and resets the index to -1.
        loadBannerTypes();

        this.adDestroyHelper = new AdDestroyHelper(activity);
        this.adTypeDispatcher = new AdTypeDispatcher();
        this.adInitChecker = new AdInitChecker();
        // The new init checker is registered with the shared reporter on every activity creation.
        AdReporter.getInstance().register(this.adInitChecker);
        // Login is posted to the main looper 5 seconds after creation. The lambda holds this
        // activity until it runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            loginOnStart(activity);
        }, 5000L);
        if (SdkFlags.isEnabled()) {
            // isHgc is read on the calling thread before the worker thread starts, so the thread
            // sees the value as it was at creation.
            boolean isHgc = isHgc();
            new Thread(() -> {
                showAgreementAds(isHgc);
            }).start();
        }

    }

    @Override
    public void onAppAttach(Application application, AdEventHandler eventHandler) {
        // Only forwards to the superclass.
        super.onAppAttach(application, eventHandler);
    }

    public void showBannerTypeAd() {
        // currentBannerType stays null until rotateBanner first picks one, and until then nothing
        // is sent. Each banner type maps to its own handler message.
        if (this.currentBannerType != null) {
            switch (currentBannerType) {
                case BANNER:
                    HTHandler.getInstance().send(36, 0L);
                    break;
                case BANNER2:
                    HTHandler.getInstance().send(56, 0L);
                    break;
                case NATIVE_BANNER:
                    HTHandler.getInstance().send(53, 0L);
                    break;
                case NATIVE_BANNER2:
                    HTHandler.getInstance().send(54, 0L);
                    break;
            }
        }
    }

    public FrameLayout getBannerView(Activity activity) {
        // Inflated with a null parent the first time, using that activity's inflater, and then
        // reused. The close listener is attached only once, at inflation.
        if (this.bannerView == null) {
            this.bannerView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.com_ht_adsdk_layout_banner, null);
            View closeView = this.bannerView.findViewById(R.id.com_ht_adsdk_banner_close);
            closeView.setOnClickListener(bannerView -> {
                this.onBannerCloseClicked(bannerView);
            });
        }
        return this.bannerView;
    }

    public final int getBannerIntervalMillis() {
        // The cache is used only while the sum is non-zero. If every show time is null or 0, the
        // sum is rebuilt on each call and the method returns 0.
        if (this.bannerIntervalSum != 0) {
            return this.bannerIntervalSum * 1000;
        } else {
            // Null show times are skipped. Values of 30, 20, null and 10 sum to 60, so the method
            // returns 60000.
            if (AdConfigHolder.config.getBannerShowSeconds() != null) {
                this.bannerIntervalSum = this.bannerIntervalSum + AdConfigHolder.config.getBannerShowSeconds();
            }
            if (AdConfigHolder.config.getBanner2ShowSeconds() != null) {
                this.bannerIntervalSum = this.bannerIntervalSum + AdConfigHolder.config.getBanner2ShowSeconds();
            }
            if (AdConfigHolder.config.getNativeBannerShowSeconds() != null) {
                this.bannerIntervalSum = this.bannerIntervalSum + AdConfigHolder.config.getNativeBannerShowSeconds();
            }
            if (AdConfigHolder.config.getNativeBanner2ShowSeconds() != null) {
                this.bannerIntervalSum = this.bannerIntervalSum + AdConfigHolder.config.getNativeBanner2ShowSeconds();
            }

            return this.bannerIntervalSum * 1000;
        }
    }

    public AdView getAdView() {
        return this.adView;
    }

    /**
     * The insertion order here sets the rotation order. During review only BANNER can be added.
     * Each activity's holders build the list anew, and rotation starts again from its first entry.
     */
    public final void loadBannerTypes() {
        // Cleared and reset even when banners are disabled, so a disabled config leaves an empty
        // list and rotateBanner does nothing.
        this.bannerTypes.clear();
        this.bannerIndex = -1;
        if (!AdConfigHolder.config.isBannerEnabled()) {
            return;
        }
        if (this.bannerAd.isReady()) {
            this.bannerTypes.add(AdEnums.AdType.BANNER);
        }
        if (!AdConfigHolder.isReviewing()) {
            if (this.nativeBannerAd.isReady()) {
                this.bannerTypes.add(AdEnums.AdType.NATIVE_BANNER);
            }
            if (this.banner2Ad.isReady()) {
                this.bannerTypes.add(AdEnums.AdType.BANNER2);
            }
            if (this.nativeBanner2Ad.isReady()) {
                this.bannerTypes.add(AdEnums.AdType.NATIVE_BANNER2);
            }
        }
    }

    public void rotateBanner() {
        AdEnums.AdType bannerType;
        // An empty list makes this a no-op, and currentBannerType keeps its previous value.
        if (!this.bannerTypes.isEmpty()) {
            // The cooldown applies to the banner type shown last, using its own configured show
            // time in seconds.
            if (this.bannerIndex >= 0) {
                int cd = 0;
                bannerType = this.bannerTypes.get(this.bannerIndex);
                switch (bannerType) {
                    case BANNER:
                        cd = AdConfigHolder.config.getBannerShowSeconds();
                        break;
                    case BANNER2:
                        cd = AdConfigHolder.config.getBanner2ShowSeconds();
                        break;
                    case NATIVE_BANNER:
                        cd = AdConfigHolder.config.getNativeBannerShowSeconds();
                        break;
                    case NATIVE_BANNER2:
                        cd = AdConfigHolder.config.getNativeBanner2ShowSeconds();
                        break;
                }
                // In review the cooldown is fixed at 35 seconds, whatever the configured values
                // are.
                if (AdConfigHolder.isReviewing()) {
                    cd = 35;
                }
                // A last show time of 0 skips the check. Otherwise, if only 10 seconds have passed
                // against a cooldown of 30, the method returns and the index stays unchanged.
                if (HTMonitor.lastBannerShowTime > 0L) {
                    long time = System.currentTimeMillis();
                    time = (time - HTMonitor.lastBannerShowTime) / 1000L;
                    if (time < (long) cd) {
                        return;
                    }
                }
            }

            // The index advances and wraps. With [BANNER, NATIVE_BANNER], it moves from -1 to 0,
            // then 1, then back to 0.
            ++this.bannerIndex;
            if (this.bannerIndex >= this.bannerTypes.size()) {
                this.bannerIndex = 0;
            }

            AdLogger.d(BaseAdManager.LOG_TAG, "currBannerIndex=" + this.bannerIndex);
            this.currentBannerType = this.bannerTypes.get(this.bannerIndex);
            // The standard banners reload through loadAd, and the native banners call show
            // directly.
            switch (currentBannerType) {
                case BANNER:
                    this.bannerAd.loadAd();
                    break;
                case BANNER2:
                    this.banner2Ad.loadAd();
                    break;
                case NATIVE_BANNER:
                    this.nativeBannerAd.show();
                    break;
                case NATIVE_BANNER2:
                    this.nativeBanner2Ad.show();
                    break;
            }

        }
    }

    public final void onTimeoutRewardRoll() {
        Random random = new Random();
        int ran = random.nextInt(100);
        // With a fallback rate of 40, rolls 0–39 show the insert. The strategy is reset either
        // way, which ends any close-callback chain.
        if (ran < AdConfigHolder.config.getFallbackRate()) {
            this.insertAd.show();
        }

        HTMonitor.currentStrategy = 0;
    }

    /**
     * Two independent rolls. With a fallback rate of 50 and an insert rate of 40, insertAd shows 20%
     * of the time, the delayed insert 30%, and nothing 50%. The strategy is reset to 0 on every
     * path, which ends the close-callback chain.
     */
    public final void onTimeoutRewardRollTwo() {
        Random random = new Random();
        int ran = random.nextInt(100);
        if (ran < AdConfigHolder.config.getFallbackRate()) {
            ran = random.nextInt(100);
            if (ran < AdConfigHolder.config.getInsertRate()) {
                this.insertAd.show();
            } else {
                this.sendInsertDelayed();
            }
        }

        HTMonitor.currentStrategy = 0;
    }

    public final void onTimeoutInsertRoll() {
        Random random = new Random();
        // With a fallback rate of 40, 40% of calls queue the delayed insert and the rest do
        // nothing. The strategy is reset on both paths.
        int ran = random.nextInt(100);
        if (ran < AdConfigHolder.config.getFallbackRate()) {
            this.sendInsertDelayed();
        }

        HTMonitor.currentStrategy = 0;
    }

    public void initMiMo(Context context, IMediationConfigInitListener listener) {
        // Initializes the mediation SDK with the application context rather than the activity
        // context, with debug turned off. The listener receives the result.
        MiMoNewSdk.init(context.getApplicationContext(),
                AdConfigHolder.config.getMimoAppId(),
                AdConfigHolder.config.getMimoAppKey(),
                new MIMOAdSdkConfig.Builder().setDebug(false).build(), listener);
        // The user-agreed call is made right after init is started, without waiting for the
        // listener.
        MiCommplatform.getInstance().onUserAgreed(context);
    }

    public final void setWebViewDataSuffix() {
        // setDataDirectorySuffix exists only from API 28. On older versions no suffix is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(Application.getProcessName());
        }

    }

    public final void sendInsertDelayed() {
        // This is the single path for the delayed insert: message 38 with a 100 ms delay, used by
        // the rolls and the close callbacks.
        HTHandler.getInstance().send(38, 100L);
    }

    public final void onTimeoutFullRoll() {
        // Same roll structure as onTimeoutRewardRollTwo; strategy 17 uses it from both the card
        // and insert close callbacks.
        Random random = new Random();
        int ran = random.nextInt(100);
        if (ran < AdConfigHolder.config.getFallbackRate()) {
            ran = random.nextInt(100);
            if (ran < AdConfigHolder.config.getInsertRate()) {
                this.insertAd.show();
            } else {
                this.sendInsertDelayed();
            }
        }

        HTMonitor.currentStrategy = 0;
    }


    public final void loginIfNeeded(Activity activity) {
        // Login runs in review, or when skipLogin is false. Outside review with skipLogin set to
        // true, no login is attempted.
        if (AdConfigHolder.isReviewing() || !AdConfigHolder.skipLogin) {
            // The login result and account info are not used.
            MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo info) {
                }
            });
        }

    }

    public boolean isHandled(Integer msgWhat) {
        // Reports every message code as handled.
        return true;
    }

    /**
     * Whether the game has handed in its game controller (Ads.hasGameController).
     */
    public boolean isHgc() {
        return Ads.hasGameController;
    }

    /**
     * The banner's index among the window's views comes from the config.
     */
    public AdUnitIdConfig getLayerConfig() {
        return AdConfigHolder.config;
    }

    /**
     * A show that fails to load falls back to the insert roll.
     */
    public AdManager getFallback() {
        return this;
    }

    public void onLoadFailed() {
        // A failed load goes through the insert roll, so the strategy is reset to 0 whether or not
        // the insert is queued.
        onTimeoutInsertRoll();
    }

    /**
     * The BANNER placement attaches and detaches the shared banner view for every banner type.
     */
    public BannerAd getBannerController() {
        // The bannerAd field is cast back to BannerAd. onActivityCreate always assigns a BannerAd
        // to it.
        return (BannerAd) bannerAd;
    }

    public PatchManager getPatchManager() {
        return PatchManager.getInstance();
    }

    public void showReviewingRandomAd() {
        AdLogger.d(BaseAdManager.LOG_TAG, "showReviewingRandomAd");
        // Nothing is shown while another ad counts as showing, or while AdTimingState is active.
        if (HTMonitor.adShowingCount.get() <= 0) {
            if (!AdTimingState.isActive()) {
                String scene = Ads.getCurrScene();
                if (!TextUtils.isEmpty(scene)) {
                    // Only scenes 4, 6, 9, 13 and 15 lead to an ad. Any other scene, or an empty
                    // one, shows nothing and leaves the strategy unchanged.
                    switch (scene) {
                        case "4":
                        case "6":
                        case "9":
                        case "13":
                        case "15":
                            // nextInt(3) splits the outcomes evenly: one third delayed insert, one
                            // third insert, one third full video.
                            int ran = new Random().nextInt(3);
                            if (ran == 0) {
                                this.sendInsertDelayed();
                            } else if (ran == 1) {
                                this.insertAd.show();
                            } else {
                                this.fullVideoAd.show();
                            }
                            HTMonitor.currentStrategy = 0;
                            break;
                    }
                }
            }
        }
    }
}

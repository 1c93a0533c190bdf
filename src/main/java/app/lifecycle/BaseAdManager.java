/*
 * Drives ad and analytics setup through the app and main-activity lifecycle. onAppAttach loads the
 * config, registers an ActivityTracker built from the subclass's listeners, reads the privacy flag
 * and pre-initialises UMeng; initSdk later refreshes the config and fully initialises UMeng.
 * onActivityCreate starts game monitoring, the state timer and music, pauseAds and resumeAds reach
 * five of the ad fields plus music, and onActivityDestroy destroys the non-null ad fields and
 * stops the timer. The ad fields are public and are not assigned in this class.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.music.MusicManager;
import com.umeng.commonsdk.UMConfigure;

import java.util.Timer;
import java.util.TimerTask;

import ad.report.AdReporter;
import ad.util.AdLogger;
import ad.util.AdUtils;
import ad.util.PrivacyUtils;
import ad.util.SdkFlags;
import ad.callback.AdEventHandler;

import ad.view.AdController;
import ad.view.AdHolder;
import ad.view.AdPresenter;
import ad.view.AdStateHolder;
import ad.view.AdView;
import ad.view.AdViewController;
import ad.view.ConfigHolder;
import ad.view.EventBus;
import ad.view.Router;
import ad.view.ShowableAd;
import ad.view.Storage;

/**
 * Subclasses supply the lifecycle listeners and onTimerTick. onTimerTick runs on a
 * java.util.Timer thread every 5 s, not on the main thread.
 */
public abstract class BaseAdManager {
    public static final String LOG_TAG = "HT_AD_" + BaseAdManager.class.getSimpleName();

    /**
     * Set in onAppAttach; canInitAds, initSdkInternal and unregisterLifecycle dereference it and
     * throw while it is still null.
     */
    public Application application;
    /**
     * May be null, in which case notifyActivityStarted and notifyActivityDestroyed skip the
     * callback.
     */
    public AdEventHandler eventHandler;

    // Ad view instances
    public AdPresenter patchAd;
    /**
     * patchAd and patchAd2 are reached only through getSyncManager and getSessionManager, and
     * onActivityDestroy does not destroy them.
     */
    public AdPresenter patchAd2;
    public ShowableAd nativeBannerAd;
    public ShowableAd nativeBanner2Ad;
    public Storage adTypeDispatcher;
    public Router bannerAd;
    public Router banner2Ad;
    public AdController insertAd;
    public AdController fullVideoAd;
    public EventBus cardAd;
    public AdStateHolder adInitChecker;
    public ConfigHolder adDestroyHelper;
    public AdView nativeExpressAd;
    public AdViewController getRewardAd;
    public AdViewController nativeFloatAd;
    public AdHolder getPopupAd;

    // Timer for checking ad state
    public Timer stateTimer;
    public TimerTask stateTimerTask;

    // Activity lifecycle tracker
    public ActivityTracker lifecycleTracker;

    /**
     * Holds the privacy-agreed result read once in onAppAttach. It does not follow later changes.
     */
    public boolean privacyAgreed;

    /**
     * Called once from onAppAttach, after application and eventHandler are set, to build the
     * listener the tracker forwards to.
     */
    public abstract ActivityTracker.ActivityListener createActivityListener();

    public abstract ActivityTracker.ShowAdListener createShowListener();

    /**
     * Runs on the timer's own thread, so an override that touches views has to pass that work to
     * the main thread.
     */
    public abstract void onTimerTick();

    /**
     * Returns the adDestroyHelper field, the same object onActivityDestroy destroys; getRouter,
     * getSessionManager, getStorage, getSyncManager and getEventBus likewise return bannerAd,
     * patchAd2, adTypeDispatcher, patchAd and cardAd.
     */
    public ConfigHolder getConfig() {
        return this.adDestroyHelper;
    }

    public Router getRouter() {
        return this.bannerAd;
    }

    public AdPresenter getSessionManager() {
        return this.patchAd2;
    }

    public Storage getStorage() {
        return this.adTypeDispatcher;
    }

    /**
     * Returns true for every activity unless a subclass overrides it.
     */
    public boolean isActivityReady(Activity activity) {
        return true;
    }

    public AdPresenter getSyncManager() {
        return this.patchAd;
    }

    public EventBus getEventBus() {
        return this.cardAd;
    }

    public void onAppCreate(Application application) {
        // Unlike onAppAttach, this only hands the application to AdConfigHolder.
        AdConfigHolder.initApplication(application);
    }

    /**
     * onAppAttach must have run, because application is read here. AdConfigHolder.channel must be
     * non-null: startsWith throws on null, although the equals check does not.
     */
    public boolean canInitAds() {
        // When the ad flag is off, this returns before the channel is read, so a null channel does
        // no harm in that case.
        if (!SdkFlags.isAdEnabled()) return false;
        // Both conditions must hold, so a restricted context alone still allows ads. Example:
        // restricted with channel bytedance_x gives false, while restricted with a channel not
        // starting with bytedance and not equal to toutiao gives true.
        if (AdUtils.isRestricted(this.application.getApplicationContext()) &&
                ("toutiao".equals(AdConfigHolder.channel) || AdConfigHolder.channel.startsWith("bytedance"))) {
            AdLogger.log("ad not init, channel: " + AdConfigHolder.channel);
            return false;
        }
        return true;
    }

    /**
     * The first check runs after 5 s, then every 5 s. Each call replaces both fields, so pair it
     * with stopStateTimer, which cancels them.
     */
    public void startStateTimer() {
        // java.util.Timer starts its own background thread, which runs every tick of this timer in
        // turn.
        this.stateTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                BaseAdManager.this.onTimerTick();
            }
        };
        this.stateTimerTask = timerTask;
        // schedule is fixed-delay: each run is timed from when the previous one actually ran, so a
        // slow onTimerTick pushes later ticks back.
        this.stateTimer.schedule(timerTask, 5000L, 5000L);
    }

    public void stopStateTimer() {
        TimerTask timerTask = this.stateTimerTask;
        if (timerTask != null) {
            // The task is cancelled before the timer, and a tick already running is allowed to
            // finish; once both fields are null, a second call does nothing.
            timerTask.cancel();
            this.stateTimerTask = null;
        }
        Timer timer = this.stateTimer;
        if (timer != null) {
            timer.cancel();
            this.stateTimer = null;
        }
    }

    /**
     * Ads are destroyed but their fields are not cleared. The state timer is stopped afterwards,
     * so onTimerTick no longer fires.
     */
    public void onActivityDestroy(Activity activity) {
        // Each field is destroyed only when non-null, so a subclass may leave any of them unset.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        if (this.banner2Ad != null) {
            this.banner2Ad.destroy();
        }
        if (this.insertAd != null) {
            this.insertAd.destroy();
        }
        if (this.fullVideoAd != null) {
            this.fullVideoAd.destroy();
        }
        if (this.cardAd != null) {
            this.cardAd.destroy();
        }
        if (this.adInitChecker != null) {
            this.adInitChecker.destroy();
        }
        if (this.getPopupAd != null) {
            this.getPopupAd.destroy();
        }
        if (this.adDestroyHelper != null) {
            this.adDestroyHelper.destroy();
        }
        if (this.nativeFloatAd != null) {
            this.nativeFloatAd.destroy();
        }
        if (this.getRewardAd != null) {
            this.getRewardAd.destroy();
        }
        if (this.nativeExpressAd != null) {
            this.nativeExpressAd.destroy();
        }
        if (this.adTypeDispatcher != null) {
            this.adTypeDispatcher.destroy();
        }
        if (this.nativeBannerAd != null) {
            this.nativeBannerAd.destroy();
        }
        if (this.nativeBanner2Ad != null) {
            this.nativeBanner2Ad.destroy();
        }
        // This pairs with the startStateTimer call in onActivityCreate.
        stopStateTimer();
        // Runs even when onActivityCreate returned early because ads were disabled.
        MusicManager.getInstance().release();
    }

    public AdEventHandler getEventHandler() {
        return this.eventHandler;
    }

    public Router getBanner2Ad() {
        return this.banner2Ad;
    }

    public AdStateHolder getAdInitChecker() {
        return this.adInitChecker;
    }

    public AdView getNativeExpressAd() {
        return this.nativeExpressAd;
    }

    public ShowableAd getNativeBanner2Ad() {
        return this.nativeBanner2Ad;
    }

    public AdController getFullVideoAd() {
        return this.fullVideoAd;
    }

    public AdController getInsertAd() {
        return this.insertAd;
    }

    public AdHolder getPopupAdRef() {
        return this.getPopupAd;
    }

    public ShowableAd getNativeBannerAd() {
        return this.nativeBannerAd;
    }

    public AdViewController getRewardAdRef() {
        return this.getRewardAd;
    }

    public AdViewController getNativeFloatAd() {
        return this.nativeFloatAd;
    }

    /**
     * Uses forceUpdate false with the config refresh on; calling initSdkInternal with autoSwitch
     * false skips the refresh.
     */
    public void initSdk(Context context) {
        initSdkWithOption(context, false);
    }

    public void initSdkWithOption(Context context, boolean forceUpdate) {
        initSdkInternal(context, forceUpdate, true);
    }

    /**
     * Order matters. The config refresh runs before UMConfigure.init so that init gets the
     * refreshed app key and channel. With autoSwitch false, the values loaded in onAppAttach are used.
     */
    public void initSdkInternal(Context context, boolean forceUpdate, boolean autoSwitch) {
        // Needs onAppAttach to have set application first; the AdUtils beforeInit and afterInit
        // hooks bracket the config refresh and the UMeng init.
        AdUtils.beforeInit(this.application.getApplicationContext());
        // Restarts the play-time clock, which ActivityTracker also resets after a long absence.
        HTMonitor.playStartTime = System.currentTimeMillis();
        if (autoSwitch) {
            AdConfigHolder.updateConfig(this.application.getApplicationContext(), forceUpdate);
        }
        UMConfigure.init(this.application.getApplicationContext(), AdConfigHolder.umengAppKey, AdConfigHolder.channel, 1, "");
        AdUtils.afterInit(this.application.getApplicationContext());
    }

    public void notifyActivityDestroyed(Activity activity) {
        if (this.eventHandler != null) {
            this.eventHandler.onDestroy(activity);
        }
    }

    public void onActivityCreate(Activity activity) {
        // With ads disabled, no monitoring, timer or music starts, so onTimerTick never runs.
        if (!SdkFlags.isAdEnabled()) return;
        HTMonitor.onGameStart();
        startStateTimer();
        MusicManager.getInstance().start(activity);
    }

    public void pauseAds(Activity activity) {
        // Only the native float, reward, native express and both native banner views are paused;
        // the banners, insert, full video and the other fields are not touched.
        if (this.nativeFloatAd != null) {
            this.nativeFloatAd.pause();
        }
        if (this.getRewardAd != null) {
            this.getRewardAd.pause();
        }
        if (this.nativeExpressAd != null) {
            this.nativeExpressAd.pause();
        }
        if (this.nativeBannerAd != null) {
            this.nativeBannerAd.pause();
        }
        if (this.nativeBanner2Ad != null) {
            this.nativeBanner2Ad.pause();
        }
        // Music is paused whatever SdkFlags says, unlike the check in onActivityCreate.
        MusicManager.getInstance().pause();
    }

    public void resumeAds(Activity activity) {
        // Resumes the same five fields and the music that pauseAds pauses.
        if (this.nativeFloatAd != null) {
            this.nativeFloatAd.resume();
        }
        if (this.getRewardAd != null) {
            this.getRewardAd.resume();
        }
        if (this.nativeExpressAd != null) {
            this.nativeExpressAd.resume();
        }
        if (this.nativeBannerAd != null) {
            this.nativeBannerAd.resume();
        }
        if (this.nativeBanner2Ad != null) {
            this.nativeBanner2Ad.resume();
        }
        MusicManager.getInstance().resume();
    }

    public void notifyActivityStarted(Activity activity) {
        if (this.eventHandler != null) {
            this.eventHandler.onStart(activity);
        }
    }

    /**
     * application and eventHandler are set first, because the create...Listener overrides run
     * inside this method. The tracker is built after loadConfig, so it takes the main activity's
     * name that loadConfig filled in.
     */
    public void onAppAttach(Application app, AdEventHandler eventHandler) {
        this.application = app;
        this.eventHandler = eventHandler;
        AdConfigHolder.loadConfig(app.getApplicationContext());
        // Because the listeners are built here, overrides may read application and eventHandler,
        // but lifecycleTracker is still unset while they run.
        this.lifecycleTracker = new ActivityTracker(
                AdConfigHolder.mainClassName, createActivityListener(), createShowListener());
        // Registering on the Application lets the tracker see every activity of the app, not only
        // the main one.
        app.registerActivityLifecycleCallbacks(this.lifecycleTracker);
        AdReporter.getInstance().init(app);
        this.privacyAgreed = PrivacyUtils.isPrivacyAgreed(app);
        // preInit runs after loadConfig, so it receives the loaded app key and channel; the full
        // init waits for initSdk.
        UMConfigure.preInit(app.getApplicationContext(), AdConfigHolder.umengAppKey, AdConfigHolder.channel);
    }

    /**
     * Removes the tracker registered in onAppAttach. After this, no lifecycle callbacks reach it.
     */
    public void unregisterLifecycle() {
        // The same tracker instance must be passed for it to be removed; calling this before
        // onAppAttach throws, because application is null.
        this.application.unregisterActivityLifecycleCallbacks(this.lifecycleTracker);
    }

    public Application getApplication() {
        return this.application;
    }
}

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

    public Application application;
    public AdEventHandler activityHandler;

    // Ad view instances
    public AdPresenter drawAd;
    public AdPresenter expressAd;
    public ShowableAd bannerAd;
    public ShowableAd feedAd;
    public Storage checkAdState;
    public Router getLogoAd;
    public Router getSelfRenderAd;
    public AdController gameAd;
    public AdController getDrawAd;
    public EventBus cardAd;
    public AdStateHolder canInitAds;
    public ConfigHolder destroyAds;
    public AdView getNativeAd;
    public AdViewController getRewardAd;
    public AdViewController interstitialAd;
    public AdHolder getPopupAd;

    // Timer for checking ad state
    public Timer getOpenAd;
    public TimerTask createShowListener;

    // Activity lifecycle tracker
    public ActivityTracker lifecycleTracker;

    /**
     * Holds the privacy-agreed result read once in onAppAttach. It does not follow later changes.
     */
    public boolean getGameAd;

    public abstract ActivityTracker.ActivityListener createActivityListener();

    public abstract ActivityTracker.ShowAdListener createShowListener();

    public abstract void onTimerTick();

    public ConfigHolder getConfig() {
        return this.destroyAds;
    }

    public Router getRouter() {
        return this.getLogoAd;
    }

    public AdPresenter getSessionManager() {
        return this.expressAd;
    }

    public Storage getStorage() {
        return this.checkAdState;
    }

    /**
     * Always true here, so every activity counts as ready unless a subclass overrides this.
     */
    public boolean isActivityReady(Activity activity) {
        return true;
    }

    public AdPresenter getSyncManager() {
        return this.drawAd;
    }

    public EventBus getEventBus() {
        return this.cardAd;
    }

    public void onAppCreate(Application application) {
        AdConfigHolder.initApplication(application);
    }

    /**
     * onAppAttach must have run, because application is read here. AdConfigHolder.channel must be
     * non-null: startsWith throws on null, although the equals check does not.
     */
    public boolean canInitAds() {
        if (!SdkFlags.isAdEnabled()) return false;
        if (AdUtils.isRestricted(this.application.getApplicationContext()) &&
                ("toutiao".equals(AdConfigHolder.channel) || AdConfigHolder.channel.startsWith("bytedance"))) {
            AdLogger.log("ad not init, channel: " + AdConfigHolder.channel);
            return false;
        }
        return true;
    }

    /**
     * The first check runs after 5 s, then every 5 s. Each call replaces both fields, so pair it
     * with getNativeAd, which cancels them.
     */
    public void getPopupAd() {
        this.getOpenAd = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                BaseAdManager.this.onTimerTick();
            }
        };
        this.createShowListener = timerTask;
        this.getOpenAd.schedule(timerTask, 5000L, 5000L);
    }

    /**
     * Cancels the task before the timer and nulls both. A second call does nothing.
     */
    public void getNativeAd() {
        TimerTask timerTask = this.createShowListener;
        if (timerTask != null) {
            timerTask.cancel();
            this.createShowListener = null;
        }
        Timer timer = this.getOpenAd;
        if (timer != null) {
            timer.cancel();
            this.getOpenAd = null;
        }
    }

    /**
     * Ads are destroyed but their fields are not cleared. The state timer is stopped afterwards,
     * so onTimerTick no longer fires.
     */
    public void onActivityDestroy(Activity activity) {
        if (this.getLogoAd != null) {
            this.getLogoAd.destroy();
        }
        if (this.getSelfRenderAd != null) {
            this.getSelfRenderAd.destroy();
        }
        if (this.gameAd != null) {
            this.gameAd.destroy();
        }
        if (this.getDrawAd != null) {
            this.getDrawAd.destroy();
        }
        if (this.cardAd != null) {
            this.cardAd.destroy();
        }
        if (this.canInitAds != null) {
            this.canInitAds.destroy();
        }
        if (this.getPopupAd != null) {
            this.getPopupAd.destroy();
        }
        if (this.destroyAds != null) {
            this.destroyAds.destroy();
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        if (this.getRewardAd != null) {
            this.getRewardAd.destroy();
        }
        if (this.getNativeAd != null) {
            this.getNativeAd.destroy();
        }
        if (this.checkAdState != null) {
            this.checkAdState.destroy();
        }
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        if (this.feedAd != null) {
            this.feedAd.destroy();
        }
        getNativeAd();
        MusicManager.getInstance().release();
    }

    public AdEventHandler bannerAd() {
        return this.activityHandler;
    }

    public Router drawAd() {
        return this.getSelfRenderAd;
    }

    public AdStateHolder feedAd() {
        return this.canInitAds;
    }

    public AdView expressAd() {
        return this.getNativeAd;
    }

    public ShowableAd getFeedAd() {
        return this.feedAd;
    }

    public AdController getOpenAd() {
        return this.getDrawAd;
    }

    public AdController getGameAd() {
        return this.gameAd;
    }

    public AdHolder getPopupAdRef() {
        return this.getPopupAd;
    }

    public ShowableAd getBannerAdRef() {
        return this.bannerAd;
    }

    public AdViewController getRewardAdRef() {
        return this.getRewardAd;
    }

    public AdViewController getInterstitialAd() {
        return this.interstitialAd;
    }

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
        AdUtils.beforeInit(this.application.getApplicationContext());
        // Play time is measured from here. ActivityTracker resets it again after a 3-minute
        // absence.
        HTMonitor.playStartTime = System.currentTimeMillis();
        if (autoSwitch) {
            AdConfigHolder.updateConfig(this.application.getApplicationContext(), forceUpdate);
        }
        UMConfigure.init(this.application.getApplicationContext(), AdConfigHolder.umengAppKey, AdConfigHolder.channel, 1, "");
        AdUtils.afterInit(this.application.getApplicationContext());
    }

    public void notifyActivityDestroyed(Activity activity) {
        if (this.activityHandler != null) {
            this.activityHandler.onDestroy(activity);
        }
    }

    /**
     * Does nothing when ads are disabled. Otherwise it starts the 5 s state-check timer.
     */
    public void onActivityCreate(Activity activity) {
        if (!SdkFlags.isAdEnabled()) return;
        HTMonitor.onGameStart();
        getPopupAd();
        MusicManager.getInstance().start(activity);
    }

    /**
     * Only these five ads and the music are paused. The other ad fields are left running.
     * resumeAds mirrors this set.
     */
    public void pauseAds(Activity activity) {
        if (this.interstitialAd != null) {
            this.interstitialAd.pause();
        }
        if (this.getRewardAd != null) {
            this.getRewardAd.pause();
        }
        if (this.getNativeAd != null) {
            this.getNativeAd.pause();
        }
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
        if (this.feedAd != null) {
            this.feedAd.pause();
        }
        MusicManager.getInstance().pause();
    }

    public void resumeAds(Activity activity) {
        if (this.interstitialAd != null) {
            this.interstitialAd.resume();
        }
        if (this.getRewardAd != null) {
            this.getRewardAd.resume();
        }
        if (this.getNativeAd != null) {
            this.getNativeAd.resume();
        }
        if (this.bannerAd != null) {
            this.bannerAd.resume();
        }
        if (this.feedAd != null) {
            this.feedAd.resume();
        }
        MusicManager.getInstance().resume();
    }

    public void notifyActivityStarted(Activity activity) {
        if (this.activityHandler != null) {
            this.activityHandler.onStart(activity);
        }
    }

    /**
     * application and activityHandler are set first, because the create...Listener overrides run
     * inside this method. The tracker is built after loadConfig, so it takes the main activity's
     * name that loadConfig filled in.
     */
    public void onAppAttach(Application app, AdEventHandler eventHandler) {
        this.application = app;
        this.activityHandler = eventHandler;
        AdConfigHolder.loadConfig(app.getApplicationContext());
        this.lifecycleTracker = new ActivityTracker(
                AdConfigHolder.mainClassName, createActivityListener(), createShowListener());
        app.registerActivityLifecycleCallbacks(this.lifecycleTracker);
        AdReporter.getInstance().init(app);
        this.getGameAd = PrivacyUtils.isPrivacyAgreed(app);
        // Uses the app key and channel filled in by loadConfig above.
        UMConfigure.preInit(app.getApplicationContext(), AdConfigHolder.umengAppKey, AdConfigHolder.channel);
    }

    /**
     * Removes the tracker registered in onAppAttach. After this, no lifecycle callbacks reach it.
     */
    public void registerLifecycle() {
        this.application.unregisterActivityLifecycleCallbacks(this.lifecycleTracker);
    }

    public Application getApplication() {
        return this.application;
    }
}

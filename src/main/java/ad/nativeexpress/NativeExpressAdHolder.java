/*
 * Wraps one template ad from the mediation library for a placement. initAd builds the container,
 * config, template and both listeners, and marks the holder available only when the unit id is not
 * empty. load asks the template for an ad; the load listener keeps the first ad and shows it if a
 * show was pending. show attaches the container centred on the decor view and starts the ad. The
 * interaction listener reports the show and the click, and on dismiss it hides the ad, updates the
 * shared HTMonitor state and calls the listener.
 */
package ad.nativeexpress;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ht.adsdk.R;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

import ad.callback.AdListener;
import ad.report.AdReporter;
import ad.util.AdLogger;
import ad.view.AdView;

/**
 * A template ad drawn in a container centred over the activity. Like InterstitialAdWrapper it
 * loads on demand, shows once the caller asked to, and counts as a showing ad until dismissed.
 */
public class NativeExpressAdHolder implements AdView {
    private static final String TAG = "HT_AD_" + NativeExpressAdHolder.class.getSimpleName();

    /**
     * Not final, because destroy clears it while the listeners still pass it to the reporter.
     */
    private Activity activity;
    private final AdEnums.AdType adType;
    private final String adUnitId;
    private final AdListener listener;
    /**
     * False when the unit id is empty; show and load then do nothing.
     */
    private boolean available;
    /**
     * True while a template load is running, so a second load call does not start another.
     */
    private boolean loading;
    /**
     * Whether the next loaded ad is shown at once; every load call overwrites it, even one that
     * returns early.
     */
    private boolean pendingShow;

    private FrameLayout container;
    private MMAdTemplate template;
    private MMAdConfig adConfig;
    private MMTemplateAd ad;
    private MMAdTemplate.TemplateAdListener loadListener;
    private MMTemplateAd.TemplateAdInteractionListener interactionListener;

    /**
     * With preload, the first ad is loaded at once so a later show needs no wait.
     */
    public NativeExpressAdHolder(Activity activity, String adUnitId, boolean preload, AdListener listener) {
        this(AdEnums.AdType.NATIVE_EXPRESS, activity, adUnitId, preload, listener);
    }

    protected NativeExpressAdHolder(AdEnums.AdType adType, Activity activity, String adUnitId, boolean preload,
                                    AdListener listener) {
        this.adType = adType;
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.listener = listener;
        initAd();
        if (preload) {
            load(false);
        }
    }

    /**
     * A loaded ad that has not been shown yet.
     */
    public boolean isReady() {
        // An ad stays ready until hide destroys it, so each shown ad needs a new load before the
        // next show.
        return available && ad != null && !ad.isDestroyed();
    }

    @Override
    public void show() {
        if (!available) {
            return;
        }
        if (isReady()) {
            // The container is added only once; the parent check keeps addView from throwing while
            // it is still attached.
            if (container.getParent() == null) {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(container,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            ad.showAd(interactionListener);
        } else {
            // With no ready ad, this loads with showWhenLoaded true, so onTemplateAdLoaded calls
            // show again once an ad arrives.
            load(true);
        }
    }

    @Override
    public void load(boolean showWhenLoaded) {
        // Set before the guards, so a call made during a running load still decides whether that
        // load ends in a show.
        this.pendingShow = showWhenLoaded;
        if (!available || loading || isReady()) {
            return;
        }
        loading = true;
        template.load(adConfig, loadListener);
    }

    /**
     * Takes the ad off the screen; a shown ad is used up, so the next show loads a fresh one.
     */
    @Override
    public void hide() {
        // The null check covers a holder whose init skipped the container because the unit id was
        // empty.
        if (container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // Destroying the shown ad turns isReady false, and that is what makes the next show load
        // anew.
        if (ad != null && !ad.isDestroyed()) {
            ad.destroy();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        hide();
        // Reports made after this carry a null activity, which the reporter does not read.
        activity = null;
    }

    private void initAd() {
        // With an empty unit id nothing is built and available stays false, so every later call
        // does nothing.
        if (TextUtils.isEmpty(adUnitId)) {
            available = false;
            return;
        }
        // Inflated without a parent; show attaches it and hide takes it off.
        container = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.com_ht_adsdk_layout_native, null);
        adConfig = new MMAdConfig();
        adConfig.setTemplateContainer(container);
        template = new MMAdTemplate(activity, adUnitId);
        // The template's onCreate runs before any load is requested.
        template.onCreate();

        loadListener = new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                // Clearing loading on failure lets the next load or show try again.
                loading = false;
                AdLogger.log(TAG, adType + " load failed. code=" + error.errorCode + ", msg=" + error.errorMessage);
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                loading = false;
                // A null or empty list clears loading but keeps no ad, and pendingShow stays set
                // for the next load.
                if (ads != null && ads.size() > 0) {
                    AdLogger.log(TAG, adType + " load success.");
                    // Only the first ad in the list is kept.
                    ad = ads.get(0);
                    if (pendingShow) {
                        // The ad is now ready, so show attaches the container and starts the ad.
                        show();
                    }
                }
            }
        };

        interactionListener = new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdLogger.log(TAG, adType + " show");
                // Marks an ad as on screen in the shared HTMonitor state before the listener and
                // the show report run.
                HTMonitor.adShowingCount.getAndIncrement();
                HTMonitor.setAdShowing(true);
                listener.onAdShow();
                // No result callback is passed, so no follow-up action is queried for
                // native-express ads.
                AdReporter.getInstance().reportShow(activity, adType, adUnitId, null, null);
            }

            @Override
            public void onAdClicked() {
                AdLogger.log(TAG, adType + " click");
                listener.onAdClick();
                AdReporter.getInstance().reportClick(activity, adType, adUnitId, null);
            }

            // Pairs with the increment in onAdShow; the close callback runs once the ad is off
            // screen, then the completion.
            @Override
            public void onAdDismissed() {
                AdLogger.log(TAG, adType + " dismiss");
                hide();
                HTMonitor.adShowingCount.getAndDecrement();
                // The close time is stored on the wall clock in HTMonitor.
                HTMonitor.lastCloseTime = System.currentTimeMillis();
                HTMonitor.setAdShowing(false);
                listener.onAdClose();
                listener.onAdComplete();
            }

            @Override
            public void onAdRenderFailed() {
                AdLogger.log(TAG, adType + " onAdRenderFailed");
                // A render failure takes the container off and destroys the ad but leaves the
                // showing count unchanged.
                hide();
            }

            @Override
            public void onError(MMAdError error) {
                AdLogger.log(TAG, adType + " onError: " + error.errorMessage);
            }

            @Override
            public void onAdLoaded() {
            }
        };
        // Set last, after both listeners exist, so the holder is never available half built.
        available = true;
    }
}

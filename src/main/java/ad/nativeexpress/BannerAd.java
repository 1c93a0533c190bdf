/*
 * Loads and shows a banner through the MMAdBanner mediation SDK inside a view shared through
 * AdManager, sized and placed from AdConfigHolder. The constructor computes the pixel size and
 * calls init, which builds the ad config, both listeners and the layout params, and marks the
 * object ready only when an ad unit id is present. A successful load replaces the current ad,
 * shows it in the shared container and attaches the shared view to the window if needed. Show
 * reports return a result string that schedules a follow-up handler message, and handleResult
 * later passes it on.
 */
package ad.nativeexpress;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ht.adsdk.R;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.AdUnitIdConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.manager.handler.HTHandler;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

import ad.util.AdLogger;
import ad.util.DensityUtils;

import ad.report.AdReporter;

import ad.config.AdManager;

import ad.dispatch.AdDispatcher;

import ad.view.Router;

public class BannerAd implements Router {

    private static final String TAG = "HT_AD_" + BannerAd.class.getSimpleName();

    /**
     * Pixel size of the banner, fixed at construction and applied both to layoutParams and to the
     * shared view after each load.
     */
    private int width, height;
    private Activity activity;
    private AdEnums.AdType adType;
    private boolean ready;
    private String adUnitId;
    private MMAdConfig adConfig;
    private MMAdBanner banner;
    private MMAdBanner.BannerAdListener bannerListener;
    private MMBannerAd bannerAd;
    private MMBannerAd.AdBannerActionListener actionListener;
    /**
     * Last result string from a show report; it is null until one arrives, and handleResult hands
     * it to AdDispatcher.
     */
    private String actionResult;
    private FrameLayout.LayoutParams layoutParams;

    public BannerAd(AdEnums.AdType adType, Activity activity, String adUnitId, Boolean full, Double w, Double h) {
        this.adType = adType;
        this.activity = activity;
        this.adUnitId = adUnitId;
        // Full width takes the shorter screen side so it fits either orientation. Otherwise the
        // configured width is halved and treated as dp, so w=640 becomes dp2px(activity, 320).
        // full is unboxed, so it must not be null.
        if (AdConfigHolder.config.getBannerSize().equals(1) || full) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            this.width = Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            this.width = DensityUtils.dp2px(activity, w.floatValue() / 2.0F);
        }
        this.height = DensityUtils.dp2px(activity, h.floatValue() / 2.0F);
        init();
    }

    @Override
    public boolean init() {
        prepareAd();
        return ready;
    }

    @Override
    public void destroy() {
        // activity is cleared even when not ready, while a loaded ad is destroyed only on the
        // ready path.
        activity = null;
        if (!ready) {
            return;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void showAd() {
        HTMonitor.lastBannerShowTime = System.currentTimeMillis();
        // The shared view is inserted at the layer index from AdManager. Adding a view that
        // already has a parent throws IllegalStateException, which is why the load callback checks
        // getParent first.
        final ViewGroup rootView = getDecorView(activity);
        rootView.addView(
                AdManager.getInstance().getBannerView(activity),
                AdManager.getInstance().getLayerConfig().getBannerIndex(),
                layoutParams
        );
    }

    @Override
    public void loadAd() {
        if (!ready) {
            return;
        }
        AdLogger.log(TAG, "loadBannerAd");
        HTMonitor.lastBannerShowTime = System.currentTimeMillis();
        banner.load(adConfig, bannerListener);
    }

    @Override
    public void closeAd() {
        HTMonitor.lastBannerShowTime = System.currentTimeMillis();
        // Detaches the shared banner view wherever it is attached, then destroys the current ad so
        // the next load starts without one.
        if (AdManager.getInstance().getBannerView(activity).getParent() != null) {
            ((ViewGroup) AdManager.getInstance().getBannerView(activity).getParent()).removeView(AdManager.getInstance().getBannerView(activity));
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * The native banners share this banner's view: they attach and detach it through these.
     */
    public void addBanner() {
        showAd();
    }

    public void removeBanner() {
        closeAd();
    }

    @Override
    public void handleResult() {
        AdDispatcher.getInstance().dispatch(activity, adType, actionResult);
    }

    private void prepareAd() {
        // With no ad unit id nothing is built and ready stays false, so loadAd does nothing.
        if (TextUtils.isEmpty(adUnitId)) {
            ready = false;
            return;
        }
        String pos = AdConfigHolder.config.getBannerPos();

        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;

        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;

        adConfig.viewWidth = 320;
        adConfig.viewHeight = 50;

        // The SDK renders into the container inside the view looked up through AdManager, not into
        // a view owned by this object.
        adConfig.setBannerContainer((ViewGroup) AdManager.getInstance().getBannerView(activity).findViewById(R.id.com_ht_adsdk_banner_container));
        adConfig.setBannerActivity(activity);
        banner = new MMAdBanner(activity, AdConfigHolder.config.getBannerTagId());

        bannerListener = new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                AdLogger.log(TAG, adType + " load failed, " + "code=" + mmAdError.errorCode + ", msg=" + mmAdError.errorMessage);
                // Subtracting 120000 ms makes the last show look two minutes older to anything
                // that measures time since lastBannerShowTime.
                HTMonitor.lastBannerShowTime -= 120000L;
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // Only the first ad in the list is used. The previous ad is destroyed before the
                // field is replaced, and the container is emptied and made opaque before show.
                if (list != null && list.size() > 0) {
                    AdLogger.log(TAG, adType + " load success, adUnitId=" + adUnitId);
                    if (bannerAd != null) {
                        bannerAd.destroy();
                    }
                    bannerAd = list.get(0);
                    FrameLayout frameLayout = AdManager.getInstance().getBannerView(activity).findViewById(R.id.com_ht_adsdk_banner_container);
                    frameLayout.removeAllViews();
                    frameLayout.setAlpha(1);
                    bannerAd.show(actionListener);

                    if (AdManager.getInstance().getBannerView(activity).getParent() == null) {
                        showAd();
                    }

                    // The size is written into whatever layout params the shared view holds after
                    // being attached, and the close button inside it is then hidden.
                    AdManager.getInstance().getBannerView(activity).getLayoutParams().width = width;
                    AdManager.getInstance().getBannerView(activity).getLayoutParams().height = height;

                    AdManager.getInstance().getBannerView(activity).findViewById(R.id.com_ht_adsdk_banner_close).setVisibility(View.GONE);
                } else {
                    AdLogger.log(TAG, adType + " load fail, bannerExpressAd is null");
                    HTMonitor.lastBannerShowTime -= 120000L;
                }
            }
        };

        actionListener = new MMBannerAd.AdBannerActionListener() {

            @Override
            public void onAdShow() {
                AdLogger.log(TAG, adType + " show");
                AdReporter.getInstance().reportShow(activity, adType, adUnitId, null, result -> onActionResult(result));
            }

            @Override
            public void onAdClicked() {
                AdLogger.log(TAG, adType + " click");
                // A click detaches and destroys the banner before the click is reported.
                closeAd();
                AdReporter.getInstance().reportClick(activity, adType, adUnitId, null);
            }

            @Override
            public void onAdDismissed() {
                closeAd();
            }

            @Override
            public void onAdRenderFail(int i, String s) {
            }

            private void onActionResult(String actionResult) {
                BannerAd.this.actionResult = actionResult;
                // A null or "0" result schedules nothing. Otherwise message 44 is sent for BANNER
                // and 51 for other types, delayed by bannerAltDelay when the result is "3" and by
                // bannerDelay otherwise; for example, BANNER with "3" sends 44 after
                // bannerAltDelay.
                if (BannerAd.this.actionResult != null && !BannerAd.this.actionResult.equals("0")) {
                    HTMonitor.bannerResultTime = System.currentTimeMillis();
                    HTHandler.getInstance().send(
                            AdEnums.AdType.BANNER.equals(adType) ? 44 : 51,
                            "3".equals(BannerAd.this.actionResult) ? AdConfigHolder.bannerAltDelay : AdConfigHolder.bannerDelay
                    );
                }
            }

        };

        // Horizontal gravity and margin come from align and offset, with offset halved and
        // converted from dp like the size. offset is unboxed and align is compared by equals, so
        // neither may be null.
        layoutParams = new FrameLayout.LayoutParams(width, height);
        int gravity;
        String align = AdConfigHolder.config.getBannerAlign();
        Integer offset = AdConfigHolder.config.getBannerOffset();
        if (align.equals(AdUnitIdConfig.Align.LEFT.name())) {
            gravity = Gravity.START;
            if (offset > 0) {
                layoutParams.leftMargin = DensityUtils.dp2px(activity, offset.floatValue() / 2.0F);
            }
        } else if (align.equals(AdUnitIdConfig.Align.RIGHT.name())) {
            gravity = Gravity.END;
            if (offset > 0) {
                layoutParams.rightMargin = DensityUtils.dp2px(activity, offset.floatValue() / 2.0F);
            }
        } else {
            //otherwise centered, shifted left or right by offset
            gravity = Gravity.CENTER_HORIZONTAL;
            // In the centered case a positive offset becomes a left margin, and zero or negative
            // becomes a right margin of its magnitude; offset -40 gives rightMargin
            // dp2px(activity, 20).
            if (offset > 0) {
                layoutParams.leftMargin = DensityUtils.dp2px(activity, offset.floatValue() / 2.0F);
            } else {
                layoutParams.rightMargin = DensityUtils.dp2px(activity, Math.abs(offset.floatValue()) / 2.0F);
            }
        }
        // Any pos other than TOP's name, including unexpected values, anchors the banner to the
        // bottom.
        if (pos.equals(AdUnitIdConfig.Pos.TOP.name())) {
            gravity |= Gravity.TOP;
        } else {
            gravity |= Gravity.BOTTOM;
        }
        layoutParams.gravity = gravity;
        ready = true;
    }

    private ViewGroup getDecorView(Activity activity) {
        return ((ViewGroup) activity.getWindow().getDecorView());
    }
}

/*
 * Wraps a Xiaomi mediation template ad as a rotating native banner drawn inside the shared banner
 * view that AdManager provides. The constructor splits the unit ids, works out the banner size and
 * calls loadBanner. loadBanner builds one MMAdConfig and both listeners, then marks the object
 * ready. Each show() moves to the next unit id and starts a new template load; a successful load
 * swaps in the new ad and attaches and sizes the banner view, while a failed load sets
 * HTMonitor.lastBannerShowTime two minutes earlier. Show reports return a code that schedules an
 * HTHandler message and is kept for dispatchResult.
 */
package ad.nativeexpress;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.ht.adsdk.R;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.manager.handler.HTHandler;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

import ad.view.ShowableAd;

import ad.report.AdReporter;

import ad.util.AdLogger;
import ad.util.DensityUtils;

import ad.config.AdManager;

import ad.dispatch.AdDispatcher;

public class NativeBannerAd implements ShowableAd {

    private static final String TAG = "HT_AD_" + NativeBannerAd.class.getSimpleName();

    private String actionCode;
    private MMAdTemplate bannerTemplate;

    private MMTemplateAd templateAd;

    private boolean ready;
    private FrameLayout bannerContainer;

    private Activity activity;
    private AdEnums.AdType adType;

    private MMAdConfig adConfig;
    private String[] unitIds;
    /**
     * Starts at -1 so the first show() increments it to 0 and uses the first unit id.
     */
    private int unitIndex = -1;

    private int widthPx;
    private int heightPx;

    private MMTemplateAd.TemplateAdInteractionListener interactionListener;
    private MMAdTemplate.TemplateAdListener templateListener;

    public NativeBannerAd(final AdEnums.AdType adType, final Activity activity, final String nativeBannerUnitId,
                          Boolean isOverScreen, Double width, Double height) {
        this.adType = adType;
        this.activity = activity;

        if (!TextUtils.isEmpty(nativeBannerUnitId)) {
            // The ids are comma-separated, so "a,b" yields two units; split does not trim, so any
            // spaces become part of an id.
            this.unitIds = nativeBannerUnitId.split(",");
        }

        // Full-width mode or over-screen banners span the shorter screen side
        if (AdConfigHolder.config.getBannerWidthMode().equals(1) || isOverScreen) {
            DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
            // Taking the smaller side gives the same width in either orientation, e.g. 1080 for a
            // 1080x2340 screen.
            widthPx = Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            // Width and height are halved before dp conversion, so a width of 600 becomes 300dp
            // before DensityUtils turns it into pixels.
            widthPx = DensityUtils.dp2px(this.activity, width.floatValue() / 2.0F);
        }
        heightPx = DensityUtils.dp2px(this.activity, height.floatValue() / 2.0F);

        loadBanner();
    }

    @Override
    public void dispatchResult() {
        // Passes the last code returned by a show report, which is null until onAdShow has
        // reported.
        AdDispatcher.getInstance().dispatch(activity, adType, actionCode);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void close() {
        destroyAd();
    }

    public void destroyAd() {
        // Detaches the banner view, then destroys the current ad at most once; marking it
        // destroyed keeps a later close or destroy from destroying it again.
        AdManager.getInstance().getBannerController().removeBanner();
        if (templateAd != null && !templateAd.isDestroyed()) {
            templateAd.destroy();
            templateAd.setDestroyed(true);
        }
    }

    @Override
    public void destroy() {
        // The activity reference is cleared even when not ready; unlike destroyAd, the banner view
        // is not removed here.
        activity = null;
        if (!ready) {
            return;
        }
        if (templateAd != null && !templateAd.isDestroyed()) {
            templateAd.destroy();
            templateAd.setDestroyed(true);
        }
    }

    @Override
    public void show() {
        if (!ready) {
            return;
        }
        // Recorded before loading, so the failure handlers can set it back by two minutes.
        HTMonitor.lastBannerShowTime = System.currentTimeMillis();

        unitIndex++;
        // Round-robin over the ids: with three ids the index runs 0, 1, 2, 0.
        if (unitIndex >= unitIds.length) {
            unitIndex = 0;
        }
        AdLogger.log(TAG, "nativeBannerUnitId=" + unitIds[unitIndex]);
        // A fresh MMAdTemplate is made per show, but adConfig and templateListener come from
        // loadBanner, which the ready check guarantees has run.
        bannerTemplate = new MMAdTemplate(activity, unitIds[unitIndex]);
        bannerTemplate.onCreate();
        bannerTemplate.load(adConfig, templateListener);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public final void loadBanner() {
        // With no unit ids, ready stays false, so show() and destroy() return early.
        if (this.unitIds == null || this.unitIds.length == 0) {
            return;
        }
        this.bannerContainer = AdManager.getInstance().getBannerView(activity).findViewById(R.id.com_ht_adsdk_banner_container);
        adConfig = new MMAdConfig();
        // The request size is fixed at 600x90. widthPx and heightPx size only the banner view's
        // layout.
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;

        adConfig.setTemplateContainer(bannerContainer);

        templateListener = new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                if (ads != null && ads.size() > 0) {
                    AdLogger.log(TAG, "nativeBanner load success.");
                    // The previous ad is destroyed and the container emptied, so only the new ad
                    // renders in it.
                    if (templateAd != null) {
                        templateAd.destroy();
                    }
                    templateAd = ads.get(0);
                    bannerContainer.removeAllViews();
                    bannerContainer.setAlpha(AdConfigHolder.config.getBannerAlpha().floatValue());
                    templateAd.showAd(interactionListener);

                    // The banner view is attached only when it has no parent, so repeated loads do
                    // not add it twice.
                    if (AdManager.getInstance().getBannerView(activity).getParent() == null) {
                        AdManager.getInstance().getBannerController().addBanner();
                    }
                    AdManager.getInstance().getBannerView(activity).getLayoutParams().width = widthPx;
                    AdManager.getInstance().getBannerView(activity).getLayoutParams().height = heightPx;

                    AdManager.getInstance().getBannerView(activity).findViewById(R.id.com_ht_adsdk_banner_close).setVisibility(View.VISIBLE);
                } else {
                    AdLogger.log(TAG, "nativeBanner load fail，无广告填充");
                    // Move the request time back two minutes after a failed load
                    HTMonitor.lastBannerShowTime -= 1000 * 60 * 2;
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                AdLogger.log(TAG, "nativeBanner load failed. code=" + error.errorCode + ", msg=" + error.errorMessage);
                HTMonitor.lastBannerShowTime -= 1000 * 60 * 2;
            }
        };

        interactionListener = new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdClicked() {
                AdLogger.log(TAG, "nativeBanner click");
                // unitIndex still points at the unit that show() last loaded, so clicks and shows
                // are reported against that id.
                AdReporter.getInstance().reportClick(activity, adType,
                        unitIds[unitIndex], null);
                //关闭点击的广告
                destroyAd();
            }

            @Override
            public void onAdShow() {
                AdLogger.log(TAG, "nativeBanner show");
                // The report's result code is handed to onActionResult.
                AdReporter.getInstance().reportShow(activity, adType,
                        unitIds[unitIndex], null, result -> onActionResult(result));
            }

            @Override
            public void onAdRenderFailed() {
                AdLogger.log(TAG, "nativeBanner onAdRenderFailed");
            }

            @Override
            public void onAdDismissed() {
                AdLogger.log(TAG, "nativeBanner onAdClosed");
                destroyAd();
            }

            @Override
            public void onError(MMAdError error) {
                AdLogger.log(TAG, "nativeBanner onError: " + error.errorMessage);
            }

            @Override
            public void onAdLoaded() {
            }

            private void onActionResult(String code) {
                // The stored code is also what dispatchResult later passes to AdDispatcher.
                actionCode = code;
                // A null code or "0" triggers nothing. "3" sends nativeBannerAltDelay, and any other
                // code sends nativeBannerDelay.
                if (actionCode != null && !actionCode.equals("0")) {
                    HTMonitor.lastBannerActionTime = System.currentTimeMillis();
                    // Message 48 goes out for NATIVE_BANNER and 49 for any other ad type.
                    HTHandler.getInstance().send(AdEnums.AdType.NATIVE_BANNER.equals(adType) ? 48
                            : 49, actionCode.equals("3") ? AdConfigHolder.nativeBannerAltDelay : AdConfigHolder.nativeBannerDelay);
                }
            }
        };
        // Set only after the config and listeners exist, so show() cannot use them before they are
        // built.
        ready = true;
    }

}

/*
 * Shows a template ad inside a floating view. initAd inflates a container and builds the loader
 * and listeners. It then registers the container with AdDisplayManager under the tag "native",
 * using a gravity and offset taken from the config. reload requests an ad only while the wrapper
 * is available, resumed and out of cooldown. Each loaded ad destroys and replaces the previous
 * one, shows the float if it is hidden and renders into the container. Dismissal runs release,
 * which empties the container, destroys the ad, removes the float and stamps AdTimingState's close
 * time. pause and resume only gate reload.
 */
package ad.nativeexpress;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ht.adsdk.R;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.AdUnitIdConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.manager.handler.HTHandler;
import com.lzf.easyfloat.enums.SidePattern;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

import ad.report.AdReporter;

import ad.util.AdLogger;
import ad.util.DensityUtils;

import ad.dispatch.AdDispatcher;

import ad.floating.AdDisplayManager;

import ad.state.AdTimingState;

import ad.view.AdViewController;

public class NativeAdWrapper implements AdViewController {
    private static final String TAG = "HT_AD_" + NativeAdWrapper.class.getSimpleName();
    private Activity activity;
    private boolean available;
    /**
     * Starts as true and is changed by pause and resume only when the wrapper is available. reload
     * requires it to be true.
     */
    private boolean resumed = true;
    private String adUnitId;
    /**
     * Starts at "0", so reportState has a value before any show. The reportShow callback replaces
     * it.
     */
    private String actionState = "0";

    private MMAdTemplate template;
    private MMAdConfig adConfig;
    private MMAdTemplate.TemplateAdListener loadListener;
    private MMTemplateAd.TemplateAdInteractionListener interactionListener;
    private MMTemplateAd ad;
    private FrameLayout container;

    public NativeAdWrapper(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        initAd();
        // Message 17 is queued only for a wrapper whose initAd completed.
        if(available){
            HTHandler.getInstance().send(17, 0L);
        }

    }

    @Override
    public void reportState() {
        AdDispatcher.getInstance().dispatch(this.activity, AdEnums.AdType.NATIVE_ZXR, actionState);

    }


    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void onHidden() { }

    @Override
    public boolean isLoadBlocked() {
        return false;
    }

    @Override
    public void release() {
        // release tears down only what is on screen and stamps the close time. available and the
        // loader are left alone.
        if (this.container != null) {
            this.container.removeAllViews();
        }
        if (ad != null && !ad.isDestroyed()) {
            ad.destroy();
        }
        AdDisplayManager.removeFloat("native");
        AdTimingState.lastNativeCloseTime = System.currentTimeMillis();
    }

    @Override
    public void reload() {
        // All three guards must pass. A skipped reload is not retried here.
        if (available && resumed && !AdTimingState.isInCooldown()) {
            template.load(adConfig, loadListener);
        }
    }

    @Override
    public void onTimeout(long timeout) {
    }

    public final void initAd() {
        // An empty ad unit id, native ads disabled in the config, or ads disabled globally each
        // leave the wrapper unavailable. In that case no view, loader or float is created.
        if (TextUtils.isEmpty(adUnitId) || !AdConfigHolder.config.isNativeEnabled() || AdConfigHolder.isAdsDisabled()) {
            available = false;
            return;
        }

        // The container is inflated without a parent. The template ad renders into it through
        // adConfig, and AdDisplayManager hosts it as the float.
        this.container = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.com_ht_adsdk_layout_native, null);

        // 创建广告load所需的参数，创建模板广告对象
        adConfig = new MMAdConfig();
        adConfig.setTemplateContainer(container);

        template = new MMAdTemplate(activity, adUnitId);
        template.onCreate();

        loadListener = new MMAdTemplate.TemplateAdListener() {

            // 拉取失败
            @Override
            public void onTemplateAdLoadError(MMAdError adError) {
                AdLogger.log(TAG, "native load failed. code=" + adError.externalErrorCode + ", msg=" + adError.errorMessage);
            }

            // 拉取成功时调用
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                if (ads != null && ads.size() > 0) {
                    AdLogger.log(TAG, "native load success.");
                    // The previous ad is destroyed before it is replaced, so at most one loaded
                    // template ad is held.
                    if (ad != null && !ad.isDestroyed()) {
                        ad.destroy();
                    }
                    // Only the first ad of a non-empty list is used.
                    ad = ads.get(0);
                    // 模版广告列表，取第一个广告对象进行展示
                    showNativeAd();
                }
            }
        };

        interactionListener = new MMTemplateAd.TemplateAdInteractionListener() {

            private void reportAction(String result) {
                actionState = result;
                // Results other than null or "0" stamp the action time and queue message 52. The
                // delay is returnDelay for "3" and actionDelay otherwise.
                if (actionState != null && !actionState.equals("0")) {
                    HTMonitor.lastActionTime = System.currentTimeMillis();
                    HTHandler.getInstance().send(52, "3".equals(actionState) ? AdConfigHolder.returnDelay : AdConfigHolder.actionDelay);
                }
            }

            @Override
            public void onError(MMAdError adError) {
                AdLogger.log(TAG, "native onError, code=" + adError.externalErrorCode + ",msg=" + adError.errorMessage);
            }

            @Override
            public void onAdDismissed() {
                AdLogger.log(TAG, "native dismiss");
                release();
            }

            @Override
            public void onAdRenderFailed() {
                AdLogger.log(TAG, "native onAdRenderFailed");
            }

            @Override
            public void onAdLoaded() {
                AdLogger.log(TAG, "native render success");
            }

            @Override
            public void onAdShow() {
                AdLogger.log(TAG, "native show");
                AdReporter.getInstance().reportShow(activity, AdEnums.AdType.NATIVE_ZXR, adUnitId, null, s->this.reportAction(s));
            }

            @Override
            public void onAdClicked() {
                AdLogger.log(TAG, "native click");
                // Each click queues message 37 after 300 ms, before the click is reported.
                HTHandler.getInstance().send(37, 300L);
                AdReporter.getInstance().reportClick(activity, AdEnums.AdType.NATIVE_ZXR, adUnitId, null);
            }
        };

        String align = AdConfigHolder.config.getNativeAlign();
        String pos = AdConfigHolder.config.getNativePos();
        Integer marginY = AdConfigHolder.config.getNativeMargin();
        // The horizontal side comes from align: RIGHT, or else LEFT. The vertical side comes from
        // pos: TOP, BOTTOM, or else centered. For example, align RIGHT with pos BOTTOM gives
        // RIGHT|BOTTOM, while align LEFT with an unknown pos gives LEFT|CENTER_VERTICAL.
        int gravity = align.equals(AdUnitIdConfig.Align.RIGHT.name())
                ? pos.equals(AdUnitIdConfig.Pos.TOP.name()) ? (Gravity.RIGHT | Gravity.TOP) : pos.equals(AdUnitIdConfig.Pos.BOTTOM.name()) ? (Gravity.RIGHT | Gravity.BOTTOM) : (Gravity.RIGHT | Gravity.CENTER_VERTICAL)
                : pos.equals(AdUnitIdConfig.Pos.TOP.name()) ? (Gravity.LEFT | Gravity.TOP) : pos.equals(AdUnitIdConfig.Pos.BOTTOM.name()) ? (Gravity.LEFT | Gravity.BOTTOM) : (Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The vertical offset is half the configured margin, in dp, converted to pixels. A margin
        // of 40 gives 20 dp.
        int offset = DensityUtils.dp2px(activity, marginY / 2f);
        // The float is configured and shown under the tag, then removed right away, so initAd
        // leaves nothing on screen. showNativeAd calls showFloat with the same tag once an ad
        // loads.
        AdDisplayManager.getInstance(activity).setView(this.container).setNeedShow(true).setTag("native").setSidePattern(SidePattern.RESULT_HORIZONTAL).setGravity(gravity, 0, offset).show();
        AdDisplayManager.removeFloat("native");
        available = true;
    }

    private void showNativeAd() {
        // The float is shown only if it is not already visible, but the ad is rendered on every
        // load.
        if (!AdDisplayManager.checkFloatVisible("native")) {
            AdDisplayManager.showFloat("native");
        }
        ad.showAd(interactionListener);
    }

    @Override
    public void destroy() {
        // destroy only clears the activity and destroys the current ad. The container, the float,
        // the loader and available are left as they are.
        activity = null;
        if (!available) {
            return;
        }
        if (ad != null && !ad.isDestroyed()) {
            ad.destroy();
        }
    }

    @Override
    public void pause() {
        // pause and resume change nothing on an unavailable wrapper.
        if (available) {
            resumed = false;
        }
    }

    @Override
    public void resume() {
        if (available) {
            resumed = true;
        }
    }


}

// Stand-in for the Xiaomi ad service's template ad; shows a plain placeholder view in the template container.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.graphics.Color;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.Placeholder;

/**
 * Stub showAd fires onAdLoaded then onAdShow once the placeholder shows in the config's template
 * container; onError is never called, and destroy only detaches the view.
 */
public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdRenderFailed();

        void onAdDismissed();

        void onError(MMAdError error);

        void onAdLoaded();
    }

    private final MMAdConfig config;
    private final Placeholder view;
    private TemplateAdInteractionListener listener;
    private boolean destroyed;

    MMTemplateAd(Context context, MMAdConfig config, String unitId) {
        this.config = config;
        this.view = new Placeholder(context, unitId, Color.rgb(46, 125, 50), 16, false);
    }

    public void showAd(TemplateAdInteractionListener interactionListener) {
        this.listener = interactionListener;
        if (view.show(config.getTemplateContainer(), () -> listener.onAdClicked(), () -> listener.onAdDismissed())) {
            interactionListener.onAdLoaded();
            interactionListener.onAdShow();
        } else {
            interactionListener.onAdRenderFailed();
        }
    }

    public void destroy() {
        view.detach();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }
}

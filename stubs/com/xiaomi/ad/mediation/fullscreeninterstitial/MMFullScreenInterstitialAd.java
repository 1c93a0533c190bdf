// Stand-in for the Xiaomi ad service's full-screen interstitial ad; shows a plain placeholder over the activity.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.Placeholder;

/**
 * Stub showAd draws a local placeholder rather than a served ad: with no activity it reports
 * onAdRenderFail with code -1, and closing fires onAdVideoComplete then onAdClosed, never
 * onAdVideoSkipped.
 */
public class MMFullScreenInterstitialAd {

    private static final int RENDER_NO_ACTIVITY = -1;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    private final Placeholder view;
    private FullScreenInterstitialAdInteractionListener listener;
    private boolean destroyed;

    MMFullScreenInterstitialAd(Context context, String unitId) {
        this.view = new Placeholder(context, unitId, Color.rgb(106, 27, 154), 0, true);
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener interactionListener) {
        this.listener = interactionListener;
    }

    public void showAd(Activity activity) {
        ViewGroup decor = activity == null ? null : (ViewGroup) activity.getWindow().getDecorView();
        boolean shown = view.show(decor, () -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdVideoComplete(this);
                listener.onAdClosed(this);
            }
        });
        if (listener == null) {
            return;
        }
        if (shown) {
            listener.onAdShown(this);
        } else {
            listener.onAdRenderFail(this, RENDER_NO_ACTIVITY, "no activity");
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }
}

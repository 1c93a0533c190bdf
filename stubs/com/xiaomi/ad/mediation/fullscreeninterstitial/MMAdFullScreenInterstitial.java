// Stand-in for the Xiaomi ad service's full-screen interstitial loader; loads a local placeholder ad, no network.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.Placeholder;

public class MMAdFullScreenInterstitial {

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }

    private final Context context;
    private final String unitId;

    public MMAdFullScreenInterstitial(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    /**
     * Does nothing in this stub, whereas the Xiaomi SDK's onCreate sets the loader up before
     * loading.
     */
    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        Placeholder.load(unitId, "unit", listener::onFullScreenInterstitialAdLoadError,
                () -> listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(context, unitId)));
    }
}

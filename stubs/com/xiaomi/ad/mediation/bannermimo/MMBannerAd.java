// Stand-in for the Xiaomi ad service's banner ad; shows a plain placeholder view in the banner container.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.graphics.Color;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.Placeholder;

/**
 * show places a blue placeholder in the config's banner container, or reports a render failure
 * when none is set; destroy detaches it.
 */
public class MMBannerAd {

    private static final int RENDER_NO_CONTAINER = -1;

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }

    private final MMAdConfig config;
    private final Placeholder view;
    private AdBannerActionListener listener;

    MMBannerAd(Context context, MMAdConfig config, String tagId) {
        this.config = config;
        this.view = new Placeholder(context, tagId, Color.rgb(21, 101, 192), 0, false);
    }

    public void show(AdBannerActionListener actionListener) {
        this.listener = actionListener;
        if (view.show(config.getBannerContainer(), () -> listener.onAdClicked(), () -> listener.onAdDismissed())) {
            actionListener.onAdShow();
        } else {
            actionListener.onAdRenderFail(RENDER_NO_CONTAINER, "no banner container");
        }
    }

    public void destroy() {
        view.detach();
    }
}

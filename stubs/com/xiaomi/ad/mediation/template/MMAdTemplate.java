// Stand-in for the Xiaomi ad service's template ad loader; loads a local placeholder ad, no network.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.Placeholder;

import java.util.Collections;
import java.util.List;

/**
 * Stub onCreate is empty, and a successful load always hands over exactly one MMTemplateAd built
 * on a local placeholder.
 */
public class MMAdTemplate {

    public interface TemplateAdListener {
        void onTemplateAdLoadError(MMAdError error);

        void onTemplateAdLoaded(List<MMTemplateAd> ads);
    }

    private final Context context;
    private final String unitId;

    public MMAdTemplate(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        Placeholder.load(unitId, "unit", listener::onTemplateAdLoadError,
                () -> listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(context, config, unitId))));
    }
}

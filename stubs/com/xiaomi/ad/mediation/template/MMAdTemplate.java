// Stand-in for the Xiaomi ad service's template ad loader; loads a local placeholder ad, no network.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {

    private static final int ERROR_NO_UNIT_ID = -1;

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
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onTemplateAdLoadError(new MMAdError(ERROR_NO_UNIT_ID, "empty unit id"));
            } else {
                listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(context, config, unitId)));
            }
        });
    }
}

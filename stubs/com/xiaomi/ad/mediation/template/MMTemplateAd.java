// Stand-in for the Xiaomi ad service's template ad; shows a plain placeholder view in the template container.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdRenderFailed();

        void onAdDismissed();

        void onError(MMAdError error);

        void onAdLoaded();
    }

    private final Context context;
    private final MMAdConfig config;
    private final String unitId;
    private FrameLayout view;
    private TemplateAdInteractionListener listener;
    private boolean destroyed;

    MMTemplateAd(Context context, MMAdConfig config, String unitId) {
        this.context = context;
        this.config = config;
        this.unitId = unitId;
    }

    public void showAd(TemplateAdInteractionListener interactionListener) {
        this.listener = interactionListener;
        ViewGroup container = config.getTemplateContainer();
        if (container == null) {
            interactionListener.onAdRenderFailed();
            return;
        }
        if (view == null) {
            view = buildView();
        }
        detach();
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        interactionListener.onAdLoaded();
        interactionListener.onAdShow();
    }

    public void destroy() {
        detach();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    private void detach() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private FrameLayout buildView() {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.rgb(46, 125, 50));
        frame.setOnClickListener(v -> listener.onAdClicked());

        TextView label = new TextView(context);
        label.setText(unitId);
        label.setTextColor(Color.WHITE);
        label.setPadding(16, 16, 16, 16);
        frame.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setTextSize(10);
        close.setBackgroundColor(Color.rgb(198, 40, 40));
        close.setPadding(8, 4, 8, 4);
        close.setOnClickListener(v -> {
            detach();
            listener.onAdDismissed();
        });
        frame.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }
}

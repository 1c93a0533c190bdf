// Stand-in for the Xiaomi ad service's full-screen interstitial ad; shows a plain placeholder over the activity.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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

    private final Context context;
    private final String unitId;
    private FrameLayout view;
    private FullScreenInterstitialAdInteractionListener listener;
    private boolean destroyed;

    MMFullScreenInterstitialAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener interactionListener) {
        this.listener = interactionListener;
    }

    public void showAd(Activity activity) {
        if (activity == null) {
            if (listener != null) {
                listener.onAdRenderFail(this, RENDER_NO_ACTIVITY, "no activity");
            }
            return;
        }
        if (view == null) {
            view = buildView();
        }
        detach();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdShown(this);
        }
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
        frame.setBackgroundColor(Color.rgb(106, 27, 154));
        frame.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });

        TextView label = new TextView(context);
        label.setText(unitId);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        frame.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setTextSize(12);
        close.setBackgroundColor(Color.rgb(198, 40, 40));
        close.setPadding(12, 6, 12, 6);
        close.setOnClickListener(v -> {
            detach();
            if (listener != null) {
                listener.onAdVideoComplete(this);
                listener.onAdClosed(this);
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }
}

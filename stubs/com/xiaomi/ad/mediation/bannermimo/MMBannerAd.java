// Stand-in for the Xiaomi ad service's banner ad; shows a plain placeholder view in the banner container.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {

    private static final int RENDER_NO_CONTAINER = -1;

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }

    private final Context context;
    private final MMAdConfig config;
    private final String tagId;
    private FrameLayout view;
    private AdBannerActionListener listener;

    MMBannerAd(Context context, MMAdConfig config, String tagId) {
        this.context = context;
        this.config = config;
        this.tagId = tagId;
    }

    public void show(AdBannerActionListener actionListener) {
        this.listener = actionListener;
        ViewGroup container = config.getBannerContainer();
        if (container == null) {
            actionListener.onAdRenderFail(RENDER_NO_CONTAINER, "no banner container");
            return;
        }
        if (view == null) {
            view = buildView();
        }
        detach();
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionListener.onAdShow();
    }

    public void destroy() {
        detach();
    }

    private void detach() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private FrameLayout buildView() {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.rgb(21, 101, 192));
        frame.setOnClickListener(v -> listener.onAdClicked());

        TextView label = new TextView(context);
        label.setText(tagId);
        label.setTextColor(Color.WHITE);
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

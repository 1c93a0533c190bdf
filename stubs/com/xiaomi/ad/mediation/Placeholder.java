// Part of the Xiaomi ad service stand-ins (no real SDK code): the posted local load and the placeholder ad view they share.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;

public class Placeholder {

    private static final int ERROR_NO_ID = -1;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    /** Posts the load to the main thread: there, an error for an empty id ("empty " + idName + " id"), else loaded. */
    public static void load(String id, String idName, Consumer<MMAdError> error, Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(id)) {
                error.accept(new MMAdError(ERROR_NO_ID, "empty " + idName + " id"));
            } else {
                loaded.run();
            }
        });
    }

    private final Context context;
    private final String unitId;
    private final int color;
    private final int labelPadding;
    private final boolean large;
    private FrameLayout view;

    /** A view in color showing unitId and a "Close" child; large is the full-screen look. */
    public Placeholder(Context context, String unitId, int color, int labelPadding, boolean large) {
        this.context = context;
        this.unitId = unitId;
        this.color = color;
        this.labelPadding = labelPadding;
        this.large = large;
    }

    /**
     * False for no parent; else builds the view on first use, moves it into parent and answers true.
     * A click on it runs click; Close detaches it, then runs close.
     */
    public boolean show(ViewGroup parent, Runnable click, Runnable close) {
        if (parent == null) {
            return false;
        }
        if (view == null) {
            view = build(click, close);
        }
        detach();
        parent.addView(view, new FrameLayout.LayoutParams(MATCH, MATCH));
        return true;
    }

    public void detach() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private FrameLayout build(Runnable click, Runnable close) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(color);
        frame.setOnClickListener(v -> click.run());

        TextView label = new TextView(context);
        label.setText(unitId);
        label.setTextColor(Color.WHITE);
        if (large) {
            label.setTextSize(20);
        }
        if (labelPadding > 0) {
            label.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
        }
        frame.addView(label, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER));

        TextView button = new TextView(context);
        button.setText("Close");
        button.setTextColor(Color.WHITE);
        button.setTextSize(large ? 12 : 10);
        button.setBackgroundColor(Color.rgb(198, 40, 40));
        int pad = large ? 12 : 8;
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setOnClickListener(v -> {
            detach();
            close.run();
        });
        frame.addView(button, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
        return frame;
    }
}

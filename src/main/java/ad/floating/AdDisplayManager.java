/*
 * Keeps one floating view per tag over an activity's decor view. A builder-style instance collects
 * the view, tag, gravity and offsets. show registers it in a static map, detaches any float that
 * held the tag before, and attaches the view if needShow is set. After that, the static
 * removeFloat, showFloat and checkFloatVisible act on the registered float by its tag alone, so a
 * float can be hidden and shown again without being rebuilt.
 */
package ad.floating;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.SidePattern;

import java.util.HashMap;
import java.util.Map;

/**
 * Floating views over an activity's window, kept by tag. removeFloat only detaches the view, so
 * showFloat can attach it again.
 */
public class AdDisplayManager {

    /**
     * Static, so a registered float outlives the code that built it; only show adds entries, and
     * nothing here removes one.
     */
    private static final Map<String, AdDisplayManager> FLOATS = new HashMap<>();

    private final Activity activity;
    private View view;
    private boolean needShow;
    private String tag;
    private SidePattern sidePattern;
    private int gravity;
    private int offsetX;
    private int offsetY;

    private AdDisplayManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new instance on every call; the only shared state is the tag map.
     */
    public static AdDisplayManager getInstance(Activity activity) {
        return new AdDisplayManager(activity);
    }

    public AdDisplayManager setView(View view) {
        this.view = view;
        return this;
    }

    public AdDisplayManager setNeedShow(boolean needShow) {
        this.needShow = needShow;
        return this;
    }

    public AdDisplayManager setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public AdDisplayManager setSidePattern(SidePattern sidePattern) {
        this.sidePattern = sidePattern;
        return this;
    }

    /**
     * The offsets become margins on the gravity's sides.
     */
    public AdDisplayManager setGravity(int gravity, int offsetX, int offsetY) {
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    /**
     * Registers the float under its tag, replacing an earlier one, and attaches it if needShow.
     */
    public void show() {
        // put returns the float that held the tag before, and its view is taken off screen;
        // otherwise it would stay attached with no tag left to reach it.
        AdDisplayManager old = FLOATS.put(tag, this);
        if (old != null) {
            old.detach();
        }
        if (needShow) {
            attach();
        }
    }

    public static void removeFloat(String tag) {
        AdDisplayManager manager = FLOATS.get(tag);
        if (manager != null) {
            manager.detach();
        }
    }

    public static void showFloat(String tag) {
        AdDisplayManager manager = FLOATS.get(tag);
        if (manager != null) {
            manager.attach();
        }
    }

    public static boolean checkFloatVisible(String tag) {
        AdDisplayManager manager = FLOATS.get(tag);
        // Visible means attached to a parent and set to VISIBLE; an unknown tag gives false.
        return manager != null && manager.view.getParent() != null && manager.view.getVisibility() == View.VISIBLE;
    }

    private void attach() {
        // addView throws for a view that already has a parent, so this guard makes showFloat on a
        // float that is already shown do nothing.
        if (view.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // The same offsets are used on both sides: with gravity BOTTOM|END, offsetX 20 and offsetY
        // 40, the view sits 20 px from the end and 40 px from the bottom.
        params.setMargins(offsetX, offsetY, offsetX, offsetY);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
    }

    private void detach() {
        // Detaching leaves the float registered under its tag, so showFloat can attach the same
        // view again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

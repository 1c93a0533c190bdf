/*
 * Test harness that boots the ad SDK inside Robolectric the way a host app would. start writes the
 * host's manifest meta-data and resets the process-wide SDK and monitor state left by earlier
 * tests. It then attaches an event handler that records what it hears, runs the SDK's attach,
 * create and init steps, and builds the main activity. find searches the window's view tree by
 * text, so tests can check and click ad placeholders by unit id.
 */
package ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.ya.Ads;
import com.xiaomi.ad.mediation.MMAdAction;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ad.callback.AdEventHandler;
import ad.config.AdManager;
import ad.state.AdTimingState;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK as a host game does, with the host's meta-data, and finds the stand-in ads'
 * placeholders on screen. The SDK's state is process-wide, so each start resets it first.
 */
public class AdHost {

    public static class GameActivity extends Activity {
    }

    public static boolean timerStarted;
    /**
     * What the host's event handler heard, in order.
     */
    public static final List<String> heard = new ArrayList<>();

    public static ActivityController<GameActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("UMENG_APPKEY", "test-key");
        meta.putString("UMENG_CHANNEL", "test");
        meta.putString("MAIN_ACTIVITY", GameActivity.class.getName());
        // The meta-data must be in place before the SDK starts up; tests assert that the main
        // class name and the key come from it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        AdManager sdk = AdManager.getInstance();
        sdk.bannerTypes.clear();
        // With bannerIndex at -1, the next rotation starts at the first banner type, index 0.
        sdk.bannerIndex = -1;
        sdk.bannerView = null;
        sdk.lastBannerTime = sdk.nativeFloatLastTime = sdk.bannerIntervalSum = 0;
        sdk.bannerShowing = sdk.nativeFloatShowing = false;
        AdManager.bannerVisible = true;
        HTMonitor.adShowingCount.set(0);
        HTMonitor.setAdShowing(false);
        HTMonitor.startedActivityCount.set(0);
        HTMonitor.tickCount = HTMonitor.autoShowCount = HTMonitor.currentStrategy = HTMonitor.resumeAdCount = 0;
        HTMonitor.lastBannerShowTime = HTMonitor.allStoppedTime = HTMonitor.lastCloseTime = 0;
        AdTimingState.lastNativeCloseTime = 0;
        Ads.hasGameController = false;
        // The action code starts at 0 for each test; a test that needs a follow-up action sets
        // another code before showing.
        MMAdAction.setCode("0");

        heard.clear();
        sdk.onAppAttach(app, new AdEventHandler() {
            @Override
            public void onStart(Activity activity) {
                heard.add("onStart");
            }

            @Override
            public void onDestroy(Activity activity) {
                heard.add("onDestroy");
            }
        });
        sdk.onAppCreate(app);
        sdk.initSdk(app);
        // setup drives the activity through create, start and resume, and that is when the SDK
        // builds its placements for the main activity.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Captured before the stop below, so a test can assert that the timer was started during
        // start-up.
        timerStarted = sdk.stateTimer != null;
        // The real 5 s timer is stopped; tests call onTimerTick themselves.
        sdk.stopStateTimer();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Sets one config value for this test.
     */
    public static void config(String key, Object value) throws Exception {
        // Writes straight into the loaded config JSON, so start must have loaded a config first.
        AdConfigHolder.config.json.put(key, value);
    }

    public static boolean showing(Activity activity, String unitId) {
        return find((ViewGroup) activity.getWindow().getDecorView(), unitId) != null;
    }

    /**
     * Clicks the placeholder that shows the unit id, or its Close button, and runs what follows.
     */
    public static void click(Activity activity, String unitId, boolean close) {
        // The unit id is shown in a TextView inside the placeholder, so its parent is the
        // clickable ad; an id that is not on screen throws NullPointerException.
        ViewGroup ad = (ViewGroup) find((ViewGroup) activity.getWindow().getDecorView(), unitId).getParent();
        (close ? find(ad, "Close") : ad).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

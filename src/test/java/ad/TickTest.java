/*
 * Drives the ad manager's timer tick under Robolectric and checks which handler messages each tick
 * leaves queued. The tests share the AdManager and HTHandler singletons and the static HTMonitor
 * fields, so each test sets the values it depends on (playStartTime, lastCloseTime, tickCount)
 * before ticking. tickAt jumps straight to a given tick instead of running every tick before it.
 */
package ad;

import android.app.Activity;

import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.manager.handler.HTHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ad.config.AdManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 5 s tick's banner and native windows and its automatic ads.
 */
@RunWith(RobolectricTestRunner.class)
public class TickTest {
    private final AdManager sdk = AdManager.getInstance();
    private final HTHandler handler = HTHandler.getInstance();

    private void tickAt(int tick) {
        // A null token removes every queued callback and message, so hasMessages afterwards sees
        // only what this one tick posted.
        handler.removeCallbacksAndMessages(null);
        // Set one below the wanted tick, because onTimerTick counts the tick up itself (the
        // background test shows the count staying put when it skips its work).
        HTMonitor.tickCount = tick - 1;
        sdk.onTimerTick();
    }

    @Test
    public void bannerRotationPausesForItsWindowAndNativeFloatIsReleasedAndReloaded() {
        AdHost.start();
        // native interval 30 s: released at tick 12, reloaded every 6 ticks outside its 10 s pause
        tickAt(12);
        assertTrue(handler.hasMessages(37));
        // At 5 s a tick, tick 12 is 60 s in, and tick 18 comes 6 ticks, one 30 s interval, later.
        tickAt(18);
        assertTrue(handler.hasMessages(17));

        // shows sum to 120 s: the banner pause window starts at tick 24 and lasts 10 s
        tickAt(23);
        assertTrue(handler.hasMessages(6));
        // Tick 24 is 24 × 5 = 120 s, so the window opens here; its 10 s covers ticks 24 and 25,
        // and at tick 26 (130 s) the banner is hidden and message 6 is queued again.
        tickAt(24);
        assertTrue(sdk.bannerShowing);
        assertFalse(handler.hasMessages(6));
        tickAt(25);
        assertFalse(handler.hasMessages(6));
        tickAt(26);
        assertFalse(sdk.bannerShowing);
        assertTrue(handler.hasMessages(6));
    }

    @Test
    public void autoShowRequestsTheDefaultTypeAndEveryThirdTheSpecialThroughMessage27() throws Exception {
        Activity activity = AdHost.start().get();
        HTMonitor.playStartTime = 0;
        tickAt(1);
        assertTrue(handler.hasMessages(27));
        // Messages 6 and 17 are dropped before the looper is idled, so the idle runs message 27's
        // request without the banner and native work.
        handler.removeMessages(6);
        handler.removeMessages(17);
        shadowOf(getMainLooper()).idle();
        assertEquals(4, HTMonitor.currentStrategy);
        assertTrue(AdHost.showing(activity, "insert-unit-01"));

        tickAt(2);
        assertEquals(1, HTMonitor.autoShowCount);
        AdHost.click(activity, "insert-unit-01", true);
        HTMonitor.lastCloseTime = 0;
        tickAt(3);
        tickAt(4);
        handler.removeMessages(6);
        handler.removeMessages(17);
        shadowOf(getMainLooper()).idle();
        // The third auto show switches type: strategy 1 with the full-video unit instead of the
        // default strategy 4 with the insert unit.
        assertEquals(3, HTMonitor.autoShowCount);
        assertEquals(1, HTMonitor.currentStrategy);
        AdHost.click(activity, "full-video-unit-01", true);

        AdHost.config("sceneConfig", new org.json.JSONObject("{\"0\": 9}"));
        // After the sceneConfig change, this tick still queues message 27, yet autoShowCount stays
        // at 3.
        tickAt(5);
        assertEquals(3, HTMonitor.autoShowCount);
        assertTrue(handler.hasMessages(27));
    }

    @Test
    public void noTickWorkWhileTheGameIsInTheBackground() {
        ActivityController<AdHost.GameActivity> controller = AdHost.start();
        // pause().stop() sends the activity to the background; tickCount staying 0 shows
        // onTimerTick returned before counting the tick.
        controller.pause().stop();
        HTMonitor.tickCount = 0;
        sdk.onTimerTick();
        assertEquals(0, HTMonitor.tickCount);
    }
}

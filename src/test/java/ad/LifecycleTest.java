/*
 * Robolectric tests of how the main activity's lifecycle drives the SDK. The host handler hears
 * start and stop, and the tracker's top activity clears when the app goes to the background. A
 * return from the background launches the splash screen, and a long stop resets the play clock.
 */
package ad;

import android.content.Intent;

import com.ht.adsdk.HTSplashActivity;
import com.ht.adsdk.core.config.HTMonitor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ad.config.AdManager;
import ad.floating.AdDisplayManager;
import ad.state.AdTimingState;
import app.lifecycle.ActivityTracker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main activity's lifecycle pauses ads, tracks the top activity, launches the splash
 * on return from the background and restarts the play time after a long absence.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void returnFromBackgroundLaunchesTheSplashOnceThenWaitsLonger() {
        ActivityController<AdHost.GameActivity> controller = AdHost.start();
        assertTrue(ActivityTracker.getTopActivity() == controller.get());
        assertEquals(List.of("onStart"), AdHost.heard);
        controller.pause().stop();
        // Stopping the main activity reaches the host as onDestroy, and afterwards the tracker has
        // no top activity.
        assertEquals(List.of("onStart", "onDestroy"), AdHost.heard);
        assertNull(ActivityTracker.getTopActivity());
        // the SDK's clock is the wall clock: the stop time is moved back instead of waiting
        HTMonitor.allStoppedTime -= 2000;
        // After 2 s in the background, the return launches the splash once and counts one resume
        // ad.
        controller.restart().resume();
        Intent splash = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals(HTSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(1, HTMonitor.resumeAdCount);

        controller.pause().stop();
        // The second return, even after 10 s more away, starts no activity, because a longer wait
        // applies once the splash has been used.
        HTMonitor.allStoppedTime -= 10000;
        controller.restart().resume();
        assertNull(shadowOf(controller.get().getApplication()).getNextStartedActivity());
    }

    @Test
    public void pausedNativeFloatDoesNotReloadAndLongAbsenceRestartsPlayTime() {
        ActivityController<AdHost.GameActivity> controller = AdHost.start();
        AdManager sdk = AdManager.getInstance();
        // While the activity is paused, a reload shows no native float, even with the close
        // cooldown cleared; after resume the same reload shows it.
        controller.pause();
        sdk.nativeFloatAd.release();
        AdTimingState.lastNativeCloseTime = 0;
        sdk.nativeFloatAd.reload();
        shadowOf(getMainLooper()).idle();
        assertFalse(AdDisplayManager.checkFloatVisible("native"));
        controller.resume();
        sdk.nativeFloatAd.reload();
        shadowOf(getMainLooper()).idle();
        assertTrue(AdDisplayManager.checkFloatVisible("native"));

        controller.pause().stop();
        // Backdating the stop by 181 s makes restart reset playStartTime to now, which is at least
        // 60 s later than the backdated start.
        HTMonitor.playStartTime -= 60000;
        HTMonitor.mainActivityStopTime -= 181000;
        long before = HTMonitor.playStartTime;
        controller.restart();
        assertTrue(HTMonitor.playStartTime - before >= 60000L);
    }
}

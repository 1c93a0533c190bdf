/*
 * Robolectric tests of the SDK's start-up, its numbered strategy codes and the close chains they
 * set up, exit confirmation, and teardown when the main activity is destroyed. Each test calls
 * AdHost.start for a fresh SDK and drives time by idling the main looper, so delayed handler
 * messages run only when a test idles far enough.
 */
package ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.manager.handler.HTHandler;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ad.config.AdManager;
import ad.floating.AdDisplayManager;
import app.report.ReportDbManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up, placements, strategy codes with their close chains, exit,
 * teardown.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final AdManager sdk = AdManager.getInstance();

    @Test
    public void startUpLoadsConfigAndMainActivityBuildsEveryPlacement() {
        AdHost.start();
        assertEquals("ad.AdHost$GameActivity", AdConfigHolder.mainClassName);
        assertEquals("test-key", UMConfigure.appKey);
        assertTrue(UMConfigure.initialized);
        assertTrue(ReportDbManager.getReportDataDao() != null);
        assertTrue(AdHost.timerStarted);
        assertTrue(sdk.cardAd != null && sdk.insertAd != null && sdk.fullVideoAd != null && sdk.nativeExpressAd != null
                && sdk.nativeFloatAd != null && sdk.getSessionManager() != null && sdk.getConfig() != null);
        // The rotation list holds the four banner kinds in this order, with each plain banner
        // followed by its native one.
        assertEquals(Arrays.asList(AdEnums.AdType.BANNER, AdEnums.AdType.NATIVE_BANNER, AdEnums.AdType.BANNER2,
                AdEnums.AdType.NATIVE_BANNER2), sdk.bannerTypes);
    }

    @Test
    public void strategyCodeShowsItsAdAndTheCloseChainsTheNext() {
        Activity activity = AdHost.start().get();
        // After code 9 the card shows and one ad is counted. Closing the card brings up the
        // interstitial, and closing that drops the count back to 0.
        sdk.isChannelEnabled(9);
        shadowOf(getMainLooper()).idle();
        assertTrue(AdHost.showing(activity, "card-unit-01"));
        assertEquals(1, HTMonitor.adShowingCount.get());
        AdHost.click(activity, "card-unit-01", true);
        assertFalse(AdHost.showing(activity, "card-unit-01"));
        assertTrue(AdHost.showing(activity, "insert-unit-01"));
        AdHost.click(activity, "insert-unit-01", true);
        assertEquals(0, HTMonitor.adShowingCount.get());
    }

    @Test
    public void codesWithAHandlerFollowUpEndTheChainAndShowTheFollowUpLater() {
        Activity activity = AdHost.start().get();
        sdk.isChannelEnabled(8);
        // Code 8 leaves currentStrategy at 0 right away. The native express ad shows first, and
        // the card only appears after about 700 ms of looper time.
        assertEquals(0, HTMonitor.currentStrategy);
        shadowOf(getMainLooper()).idle();
        assertTrue(AdHost.showing(activity, "native-express-unit-01"));
        assertFalse(AdHost.showing(activity, "card-unit-01"));
        shadowOf(getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        assertTrue(AdHost.showing(activity, "card-unit-01"));
    }

    @Test
    public void randomRollsFollowTheRateAndReviewIgnoresTheCode() throws Exception {
        Activity activity = AdHost.start().get();
        // With randomRate at 100, code 17 shows the card; with fallbackRate at 0, no interstitial
        // appears alongside it.
        AdHost.config("randomRate", 100);
        AdHost.config("fallbackRate", 0);
        sdk.isChannelEnabled(17);
        shadowOf(getMainLooper()).idle();
        assertTrue(AdHost.showing(activity, "card-unit-01"));
        assertFalse(AdHost.showing(activity, "insert-unit-01"));
        AdHost.click(activity, "card-unit-01", true);

        // With randomRate at 0, code 18 shows the full video instead.
        AdHost.config("randomRate", 0);
        sdk.isChannelEnabled(18);
        shadowOf(getMainLooper()).idle();
        assertTrue(AdHost.showing(activity, "full-video-unit-01"));
        AdHost.click(activity, "full-video-unit-01", true);

        // While reviewing is true, code 4 neither records a strategy nor shows the interstitial;
        // currentStrategy is reset first so the test shows that it stays 0.
        AdHost.config("reviewing", true);
        HTMonitor.currentStrategy = 0;
        sdk.isChannelEnabled(4);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, HTMonitor.currentStrategy);
        assertFalse(AdHost.showing(activity, "insert-unit-01"));
    }

    @Test
    public void cardCloseSendsTheFollowUpTypeAndPatchCloseRequestsAReward() throws Exception {
        Activity activity = AdHost.start().get();
        // With followUpAdType at 4, closing the card queues handler message 27. After 100 ms of
        // looper time that message shows the interstitial and records strategy 4.
        AdHost.config("followUpAdType", 4);
        AdHost.config("sceneConfig", null);
        sdk.isChannelEnabled(7);
        shadowOf(getMainLooper()).idle();
        AdHost.click(activity, "card-unit-01", true);
        assertTrue(HTHandler.getInstance().hasMessages(27));
        shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(AdHost.showing(activity, "insert-unit-01"));
        assertEquals(4, HTMonitor.currentStrategy);
        AdHost.click(activity, "insert-unit-01", true);

        // Closing the session manager's patch ad leaves strategy 2 and the full video showing.
        sdk.getSessionManager().show();
        shadowOf(getMainLooper()).idle();
        AdHost.click(activity, "patch-unit-01", true);
        assertEquals(2, HTMonitor.currentStrategy);
        assertTrue(AdHost.showing(activity, "full-video-unit-01"));
    }

    @Test
    public void exitAsksAndOnlyConfirmEndsTheProcessAndMiMoInitAnswers() {
        Activity activity = AdHost.start().get();
        // isSupportedActivity returns true and raises the exit dialog. The negative button leaves
        // the process running; only the positive one kills it.
        assertTrue(sdk.isSupportedActivity(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        sdk.isSupportedActivity(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        boolean[] answered = new boolean[1];
        // The init listener is answered with onSuccess once the looper idles.
        sdk.initMiMo(activity, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                answered[0] = true;
            }

            @Override
            public void onFailed(int code) {
            }
        });
        shadowOf(getMainLooper()).idle();
        assertTrue(answered[0]);
    }

    @Test
    public void destroyingTheMainActivityTearsDownAdsAndStopsTheTick() {
        ActivityController<AdHost.GameActivity> controller = AdHost.start();
        sdk.rotateBanner();
        shadowOf(getMainLooper()).idle();
        assertTrue(sdk.bannerView.getParent() != null);
        // The timer is restarted because AdHost.start stopped it, so the test can see destroy
        // clear it.
        sdk.startStateTimer();
        // Destroying the main activity nulls the timer, detaches the banner view and hides the
        // native float.
        controller.pause().stop().destroy();
        assertNull(sdk.stateTimer);
        assertNull(sdk.bannerView.getParent());
        assertFalse(AdDisplayManager.checkFloatVisible("native"));
    }

    @Test
    public void destroyingAnOlderMainActivityLeavesTheNewerOnesAdsAndTick() {
        ActivityController<AdHost.GameActivity> first = AdHost.start();
        sdk.adView.show();
        shadowOf(getMainLooper()).idle();
        assertTrue(AdHost.showing(first.get(), "native-express-unit-01"));
        // Building a second main activity moves the placements to it and tears down the first
        // activity's ads.
        Activity second = Robolectric.buildActivity(AdHost.GameActivity.class).setup().get();
        // the first activity's ads were torn down when the second's replaced them
        assertFalse(AdHost.showing(first.get(), "native-express-unit-01"));
        // Destroying the older activity must leave the timer and the newer activity's placements
        // alone; the timer is then stopped by hand so it does not keep running.
        first.pause().stop().destroy();
        assertTrue(sdk.stateTimer != null);
        sdk.stopStateTimer();
        sdk.adView.show();
        shadowOf(getMainLooper()).idle();
        assertTrue(AdHost.showing(second, "native-express-unit-01"));
    }
}

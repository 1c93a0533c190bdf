/*
 * Robolectric tests of the interstitial, banner and native float placements, checked through the
 * reports they store. ctaMode keeps reports in the database, so reportedEvents can decrypt each
 * row and read its eventId and extra.
 */
package ad;

import android.app.Activity;

import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.manager.handler.HTHandler;
import com.xiaomi.ad.mediation.MMAdAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.config.AdManager;
import ad.floating.AdDisplayManager;
import ad.state.AdTimingState;
import app.report.ReportData;
import app.report.ReportDbManager;
import app.util.CryptoUtils;
import report.SdkContext;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interstitial and the native float through the stand-in ad service, and
 * the ad events reported with their follow-up actions.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacementTest {
    private final AdManager sdk = AdManager.getInstance();

    // Reports stay stored, so the test reads them; nothing is sent.
    @Before
    public void keepReports() {
        // ctaMode is static, so the After method sets it back for tests in other classes.
        SdkContext.ctaMode = true;
    }

    @After
    public void sendReports() {
        SdkContext.ctaMode = false;
    }

    @Test
    public void interstitialShowsAndItsShowClickAndFollowUpActionAreReported() {
        Activity activity = AdHost.start().get();
        // Code 4 sets the follow-up action, and showing the interstitial queues handler message 41
        // to report it.
        MMAdAction.setCode("4");
        sdk.insertAd.show();
        shadowOf(getMainLooper()).idle();
        assertTrue(AdHost.showing(activity, "insert-unit-01"));
        assertTrue(HTHandler.getInstance().hasMessages(41));
        // The first click reports ad_click. The second hits Close, which removes the placeholder
        // and drops the showing count to 0.
        AdHost.click(activity, "insert-unit-01", false);
        AdHost.click(activity, "insert-unit-01", true);
        assertFalse(AdHost.showing(activity, "insert-unit-01"));
        assertEquals(0, HTMonitor.adShowingCount.get());

        List<String> events = reportedEvents();
        assertTrue(events.contains("ad_show type=INSERT&unit=insert-unit-01"));
        assertTrue(events.contains("ad_click type=INSERT&unit=insert-unit-01"));
        // the click turned the "4" answer into "3", which is dispatched at once
        assertTrue(events.contains("ad_action type=INSERT&unit=null&state=3"));

        // a load still in flight when the screen is torn down shows nothing
        sdk.insertAd.show();
        // destroy runs right after show and before the looper idles, so the load has not finished
        // when the placement is torn down.
        sdk.insertAd.destroy();
        shadowOf(getMainLooper()).idle();
        assertFalse(reportedEvents().contains("ad_show_fail type=INSERT&unit=insert-unit-01"));
    }

    @Test
    public void bannerFollowUpWaitsTheBannerDelay() {
        AdHost.start();
        // With code 1 the banner queues message 44. Its report appears only after 3 s of looper
        // time, the banner's follow-up delay.
        MMAdAction.setCode("1");
        sdk.rotateBanner();
        shadowOf(getMainLooper()).idle();
        assertTrue(HTHandler.getInstance().hasMessages(44));
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(reportedEvents().contains("ad_action type=BANNER&unit=null&state=1"));
    }

    @Test
    public void nativeFloatShowsAfterReloadHidesOnClickAndWaitsOutItsCooldown() {
        Activity activity = AdHost.start().get();
        // The native float is visible straight after start, and a click hides it within 300 ms.
        assertTrue(AdDisplayManager.checkFloatVisible("native"));
        AdHost.click(activity, "native-float-unit-01", false);
        shadowOf(getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertFalse(AdDisplayManager.checkFloatVisible("native"));

        // A reload right after the click is held back by the close cooldown; backdating
        // lastNativeCloseTime by 10 s lets the next reload show the float.
        sdk.nativeFloatAd.reload();
        shadowOf(getMainLooper()).idle();
        assertFalse(AdDisplayManager.checkFloatVisible("native"));
        AdTimingState.lastNativeCloseTime -= 10000;
        sdk.nativeFloatAd.reload();
        shadowOf(getMainLooper()).idle();
        assertTrue(AdDisplayManager.checkFloatVisible("native"));
    }

    /**
     * The stored reports as "eventId extra".
     */
    static List<String> reportedEvents() {
        List<String> events = new ArrayList<>();
        // Reads every stored row; each param holds the encrypted query string that
        // SdkContext.store wrote.
        for (ReportData data : ReportDbManager.getReportDataDao().query().list()) {
            String query = CryptoUtils.decrypt(data.getParam());
            events.add(param(query, "eventId") + " " + param(query, "extra"));
        }
        return events;
    }

    private static String param(String query, String key) {
        // A leading ? lets Uri parse the bare query string; a key that is not there gives null.
        return android.net.Uri.parse("?" + query).getQueryParameter(key);
    }
}

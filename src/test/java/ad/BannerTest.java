/*
 * Robolectric tests of banner rotation. Each rotateBanner call moves through the banner type list
 * only after the current banner has shown long enough. All types reuse one shared banner view,
 * whose close button appears for the native types.
 */
package ad;

import android.app.Activity;
import android.view.View;

import com.ht.adsdk.R;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.config.AdManager;
import ad.nativeexpress.BannerAd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Banner rotation with its cooldown, the close button, and hiding and bringing back.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private final AdManager sdk = AdManager.getInstance();

    @Test
    public void rotationWaitsTheShowSecondsThenShowsTheNextTypeInTheSharedView() {
        Activity activity = AdHost.start().get();
        sdk.rotateBanner();
        shadowOf(getMainLooper()).idle();
        assertEquals(AdEnums.AdType.BANNER, sdk.currentBannerType);
        assertTrue(AdHost.showing(activity, "banner-tag-01"));
        View close = sdk.bannerView.findViewById(R.id.com_ht_adsdk_banner_close);
        // The close button stays hidden for the plain BANNER type.
        assertEquals(View.GONE, close.getVisibility());

        // the SDK's clock is the wall clock: the show time is moved back instead of waiting
        HTMonitor.lastBannerShowTime -= 29000;
        // At 29 s the rotation still refuses, leaving bannerIndex at 0; one more second, 30 s in
        // all, lets it move on to NATIVE_BANNER.
        sdk.rotateBanner();
        assertEquals(0, sdk.bannerIndex);
        HTMonitor.lastBannerShowTime -= 1000;
        sdk.rotateBanner();
        shadowOf(getMainLooper()).idle();
        assertEquals(AdEnums.AdType.NATIVE_BANNER, sdk.currentBannerType);
        assertTrue(AdHost.showing(activity, "native-banner-unit-01"));
        assertEquals(View.VISIBLE, close.getVisibility());

        // Clicking close detaches the shared view from its parent.
        close.performClick();
        assertNull(sdk.bannerView.getParent());
    }

    @Test
    public void aFailedLoadLetsTheNextRotationGoAtOnce() throws Exception {
        Activity activity = AdHost.start().get();
        // An empty bannerTagId and a fresh BannerAd make the load fail.
        AdHost.config("bannerTagId", "");
        sdk.bannerAd = new BannerAd(AdEnums.AdType.BANNER, activity, "banner-unit-01", false, 600d, 100d);
        sdk.rotateBanner();
        shadowOf(getMainLooper()).idle();
        // A failed load backdates lastBannerShowTime by at least 120 s, so the next rotation
        // passes the cooldown at once and reaches NATIVE_BANNER.
        assertTrue(System.currentTimeMillis() - HTMonitor.lastBannerShowTime >= 120000L);
        sdk.rotateBanner();
        assertEquals(AdEnums.AdType.NATIVE_BANNER, sdk.currentBannerType);
    }

    @Test
    public void hidingBannersDetachesThemAndShowingBringsThemBack() {
        AdHost.start();
        sdk.rotateBanner();
        shadowOf(getMainLooper()).idle();
        // setAnalyticsEnabled(false) hides banners by detaching the view. A timer tick, even with
        // the cooldown long expired, must not attach it again.
        sdk.setAnalyticsEnabled(false);
        shadowOf(getMainLooper()).idle();
        assertNull(sdk.bannerView.getParent());
        HTMonitor.tickCount = 0;
        sdk.onTimerTick();
        HTMonitor.lastBannerShowTime -= 40000;
        shadowOf(getMainLooper()).idle();
        assertNull(sdk.bannerView.getParent());

        // Turning it back on attaches the view again.
        sdk.setAnalyticsEnabled(true);
        shadowOf(getMainLooper()).idle();
        assertTrue(sdk.bannerView.getParent() != null);
    }
}

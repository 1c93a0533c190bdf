/*
 * Takes the banner view and the "native" float off the activity's window when the ad set is
 * destroyed, then drops the activity so that a second destroy does nothing.
 */
package ad.nativeexpress;

import android.app.Activity;
import android.view.ViewGroup;

import ad.config.AdManager;
import ad.floating.AdDisplayManager;

/**
 * Takes the shared views that the ads put on an activity's window off it when the ads are
 * destroyed.
 */
public class AdDestroyHelper implements ad.view.ConfigHolder {

    private Activity activity;

    public AdDestroyHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void destroy() {
        if (activity == null) {
            return;
        }
        ViewGroup bannerView = AdManager.getInstance().getBannerView(activity);
        // The banner is removed only if it is attached, so a banner that was never shown is left
        // as it is.
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        AdDisplayManager.removeFloat("native");
        activity = null;
    }
}

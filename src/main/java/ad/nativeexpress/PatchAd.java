/*
 * Native-express holder reported as PATCH; it never preloads, so its first show starts the load
 * and then shows the ad once it arrives.
 */
package ad.nativeexpress;

import android.app.Activity;

import com.ht.adsdk.core.constants.AdEnums;

import ad.callback.AdListener;
import ad.view.AdPresenter;

/**
 * The patch placement: a native-express ad reported as PATCH.
 */
public class PatchAd extends NativeExpressAdHolder implements AdPresenter {

    public PatchAd(Activity activity, String adUnitId, AdListener listener) {
        super(AdEnums.AdType.PATCH, activity, adUnitId, false, listener);
    }
}

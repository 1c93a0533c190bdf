/*
 * Native-express holder reported as CARD; it never preloads, and its show can be limited to an ad
 * that is already loaded.
 */
package ad.nativeexpress;

import android.app.Activity;

import com.ht.adsdk.core.constants.AdEnums;

import ad.callback.CardAdCallback;
import ad.view.EventBus;

/**
 * The card placement: a native-express ad reported as CARD.
 */
public class CardAd extends NativeExpressAdHolder implements EventBus {

    public CardAd(Activity activity, String adUnitId, CardAdCallback callback) {
        // With preload false, the first ad loads only when a show or a load asks for it.
        super(AdEnums.AdType.CARD, activity, adUnitId, false, callback);
    }

    /**
     * With onlyIfReady, nothing happens unless an ad is already loaded; otherwise a missing ad is
     * loaded and shown.
     */
    @Override
    public void show(boolean onlyIfReady) {
        if (!onlyIfReady || isReady()) {
            show();
        }
    }
}

/*
 * Base listener for native-express ads; on dismiss NativeExpressAdHolder calls onAdClose and then
 * onAdComplete.
 */
package ad.callback;

/**
 * Events of a native-express placement. Every method does nothing here; overrides call super.
 */
public class AdListener {

    public void onAdShow() {
    }

    public void onAdClick() {
    }

    public void onAdClose() {
    }

    public void onAdComplete() {
    }
}

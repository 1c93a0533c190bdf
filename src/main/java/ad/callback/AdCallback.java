/*
 * Base for full-screen placement callbacks; because every default is empty, a subclass overrides
 * only the events it needs.
 */
package ad.callback;

/**
 * Events of a full-screen placement. Every method does nothing here; overrides call super.
 */
public class AdCallback {

    public void onShow() {
    }

    public void onClick() {
    }

    public void onAdClose() {
    }

    public void onVideoComplete() {
    }

    public void onShowFailed() {
    }
}

/*
 * Implemented by CardAd; the flag on show limits it to an ad that is already loaded.
 */
package ad.view;

/**
 * The card placement.
 */
public interface EventBus {

    void show(boolean onlyIfReady);

    void load(boolean showWhenLoaded);

    boolean isReady();

    void destroy();
}

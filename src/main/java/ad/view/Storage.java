/*
 * Ad request contract, keyed by an Integer type, with lifecycle calls.
 */
package ad.view;

/**
 * Requests an ad type, which reaches the handler as message 27.
 */
public interface Storage {

    void resume();

    void requestAd(Integer adType);

    void pause();

    void destroy();
}

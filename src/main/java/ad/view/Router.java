/*
 * Banner contract, with a boolean init followed by load, show and close steps.
 */
package ad.view;

/**
 * A banner placement: loadAd loads and shows it, closeAd hides it.
 */
public interface Router {

    boolean init();

    void destroy();

    boolean isReady();

    void showAd();

    void loadAd();

    void closeAd();

    void handleResult();
}

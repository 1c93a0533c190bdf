/*
 * Full-screen placement contract, with a load that can ask for a show once loaded.
 */
package ad.view;

/**
 * A full-screen placement (interstitial or full video).
 */
public interface AdController {

    void reportState();

    void reportFinished();

    void show();

    boolean isAvailable();

    void load(boolean showWhenLoaded);

    void destroy();
}

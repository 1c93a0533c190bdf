/*
 * Native banner contract: show, close and dispatchResult, around pause, resume and destroy.
 */
package ad.view;

/**
 * A native banner placement.
 */
public interface ShowableAd {

    void dispatchResult();

    boolean isReady();

    void close();

    void destroy();

    void show();

    void pause();

    void resume();
}

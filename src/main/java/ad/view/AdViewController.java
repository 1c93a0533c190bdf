/*
 * Native float contract: reload, timeout, hiding and release steps alongside pause, resume and
 * destroy.
 */
package ad.view;

/**
 * The native float placement.
 */
public interface AdViewController {

    void reportState();

    boolean isAvailable();

    void onHidden();

    boolean isLoadBlocked();

    void release();

    void reload();

    void onTimeout(long timeout);

    void destroy();

    void pause();

    void resume();
}

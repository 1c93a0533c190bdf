/*
 * Implemented by PatchAd, whose show comes from NativeExpressAdHolder.
 */
package ad.view;

/**
 * A patch placement, shown on request.
 */
public interface AdPresenter {

    void show();
}

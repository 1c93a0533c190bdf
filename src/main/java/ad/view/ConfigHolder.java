/*
 * Implemented by AdDestroyHelper, which clears the window's shared ad views.
 */
package ad.view;

public interface ConfigHolder {

    void destroy();
}

/*
 * Implemented by AdInitChecker; the reporter keeps one as its stateHolder.
 */
package ad.view;

public interface AdStateHolder {

    void destroy();
}

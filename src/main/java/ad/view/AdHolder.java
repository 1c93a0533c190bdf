/*
 * Contract for an object that only needs to be destroyed.
 */
package ad.view;

public interface AdHolder {

    void destroy();
}

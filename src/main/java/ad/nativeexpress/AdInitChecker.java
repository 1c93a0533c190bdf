/*
 * On destroy, clears the reporter's stateHolder only if it still points to this instance, so a
 * newer activity's holder is kept.
 */
package ad.nativeexpress;

import ad.report.AdReporter;
import ad.view.AdStateHolder;

/**
 * Marks the ad set of one main activity; registered with the reporter when the set is built and
 * unregistered when it is destroyed.
 */
public class AdInitChecker implements AdStateHolder {

    @Override
    public void destroy() {
        if (AdReporter.getInstance().stateHolder == this) {
            AdReporter.getInstance().stateHolder = null;
        }
    }
}

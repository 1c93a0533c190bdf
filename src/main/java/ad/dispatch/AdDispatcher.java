/*
 * Singleton that turns an ad's follow-up state into an "action" report; the activity is never
 * read.
 */
package ad.dispatch;

import android.app.Activity;

import com.ht.adsdk.core.constants.AdEnums;

import ad.report.AdReporter;

/**
 * Hands an ad's follow-up action state on as a report event.
 */
public class AdDispatcher {

    private static final AdDispatcher INSTANCE = new AdDispatcher();

    public static AdDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Activity activity, AdEnums.AdType adType, String state) {
        // The unit is null, so the extra reads type=<adType>&unit=null&state=<state>.
        AdReporter.getInstance().report("action", adType, null, "state=" + state);
    }
}

/*
 * Singleton that turns ad events into reports. Each event becomes one ExtraReportParams with an
 * ad_-prefixed event id, the configured app key, channel and package name, and an extra string
 * made of type, unit and any further extra. Nothing is reported until init stores the application
 * context. reportShow also queries the follow-up action for the unit and passes it to the caller's
 * callback.
 */
package ad.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.constants.AdEnums;
import com.xiaomi.ad.mediation.MMAdAction;

import ad.view.AdStateHolder;
import app.report2.ExtraReportParams;
import report.ConfigProvider;
import report.SdkContext;

/**
 * Turns ad events into reports of the report module. The follow-up action for a shown ad comes
 * from the ad service and goes to the placement's callback.
 */
public class AdReporter {

    public interface ResultCallback {
        void onResult(String actionCode);
    }

    private static final AdReporter INSTANCE = new AdReporter();
    private Context context;
    /**
     * Public and written from outside: register sets it, and AdInitChecker clears it while it is
     * still the current holder.
     */
    public AdStateHolder stateHolder;

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.context = application;
        // The app key is copied into the report module's config before its SDK context is set up.
        ConfigProvider.getInstance().appKey = AdConfigHolder.umengAppKey;
        SdkContext.getInstance().init(application);
    }

    /**
     * Each main activity registers the holder of its ad set, which is reported as "init".
     */
    public void register(AdStateHolder holder) {
        this.stateHolder = holder;
        report("init", null, null, null);
    }

    public void reportShow(Activity activity, AdEnums.AdType adType, String adUnitId, String extra,
                           ResultCallback callback) {
        report("show", adType, adUnitId, extra);
        if (callback != null) {
            // Queried only after the show report is sent, and only when a callback was given.
            callback.onResult(MMAdAction.query(adUnitId));
        }
    }

    public void reportClick(Activity activity, AdEnums.AdType adType, String adUnitId, String extra) {
        report("click", adType, adUnitId, extra);
    }

    public void reportShowResult(Activity activity, AdEnums.AdType adType, String adUnitId,
                                 AdEnums.AdShowResult result, String extra) {
        // The event id is ad_show_ followed by the result, so a result X gives ad_show_X.
        report("show_" + result, adType, adUnitId, extra);
    }

    public void report(String event, AdEnums.AdType adType, String adUnitId, String extra) {
        // Before init the context is null, and every event is dropped without notice.
        if (context == null) {
            return;
        }
        ExtraReportParams params = new ExtraReportParams(context);
        params.setEventId("ad_" + event);
        params.setAppKey(AdConfigHolder.umengAppKey);
        params.setChannel(AdConfigHolder.channel);
        params.setPackageName(context.getPackageName());
        // A null type or unit prints as null; register's event, for example, gives
        // type=null&unit=null.
        params.setExtra("type=" + adType + "&unit=" + adUnitId + (extra == null ? "" : "&" + extra));
        params.report();
    }
}

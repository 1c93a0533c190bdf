/*
 * Declares one contract through which callers reach shared services, such as storage, presenters,
 * router, event bus and config, and query per-channel and per-activity support.
 */
package ad.view;

import android.app.Activity;
import android.app.Application;

public interface AppHost {

    Storage getStorage();

    AdPresenter getSessionManager();

    AdPresenter getSyncManager();

    void setAnalyticsEnabled(boolean enabled);

    /**
     * Takes a boxed Integer, so a null channel id can be passed.
     */
    boolean isChannelEnabled(Integer channelId);

    boolean isSupportedActivity(Activity activity);

    Application getApplication();

    EventBus getEventBus();

    Router getRouter();

    ConfigHolder getConfig();
}

/*
 * Host callback for the main activity's start and destroy events.
 */
package ad.callback;

import android.app.Activity;

/**
 * Handed in by the game at onAppAttach to follow its main activity.
 */
public interface AdEventHandler {

    void onStart(Activity activity);

    void onDestroy(Activity activity);
}

/*
 * Starts the ad SDK when the host app is created: it attaches with a handler that only prints the
 * main activity's start and destroy, then runs the SDK's create step and its init.
 */
package example;

import android.app.Activity;
import android.app.Application;

import ad.callback.AdEventHandler;
import ad.config.AdManager;

/**
 * The host game's Application: it starts the SDK.
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.getInstance().onAppAttach(this, new AdEventHandler() {
            @Override
            public void onStart(Activity activity) {
                System.out.println("[host] event handler onStart: " + activity.getLocalClassName());
            }

            @Override
            public void onDestroy(Activity activity) {
                System.out.println("[host] event handler onDestroy: " + activity.getLocalClassName());
            }
        });
        // Attach comes before create and init, so the event handler is already in place when the
        // SDK starts.
        AdManager.getInstance().onAppCreate(this);
        AdManager.getInstance().initSdk(this);
    }
}

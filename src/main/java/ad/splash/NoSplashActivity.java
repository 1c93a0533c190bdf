package ad.splash;

import android.app.Activity;

/**
 * Returning to an activity of this kind from the background launches no splash.
 */
public class NoSplashActivity extends Activity {
}

package example;

import android.app.Activity;

/**
 * The host game's main activity, named in the manifest's MAIN_ACTIVITY.
 */
public class MainActivity extends Activity {
}

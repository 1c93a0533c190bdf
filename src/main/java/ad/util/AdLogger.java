/*
 * Thin wrapper over android.util.Log; the one-argument log uses the shared HT_AD tag, and the rest
 * take the caller's tag.
 */
package ad.util;

import android.util.Log;

public class AdLogger {
    public static final String TAG = "HT_AD";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

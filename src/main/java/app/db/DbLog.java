/*
 * Static wrappers over android.util.Log that always log under the fixed LOG_TAG and return
 * whatever the Log call returns; getStackTraceString is the one method that does not use the tag.
 */
package app.db;

import android.util.Log;

public class DbLog {
    public static final String LOG_TAG = "greenDAO";
    /**
     * Priority values equal to android.util.Log's own constants, so they can be passed as level to
     * println and isLoggable.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int ERROR = 6;
    public static final int WARN = 5;
    public static final int ASSERT = 7;

    public static int d(String str) {
        return Log.d(LOG_TAG, str);
    }

    public static int d(String str, Throwable th) {
        return Log.d(LOG_TAG, str, th);
    }

    public static int i(String str) {
        return Log.i(LOG_TAG, str);
    }

    public static int i(String str, Throwable th) {
        return Log.i(LOG_TAG, str, th);
    }

    public static int v(String str) {
        return Log.v(LOG_TAG, str);
    }

    public static int v(String str, Throwable th) {
        return Log.v(LOG_TAG, str, th);
    }

    public static int w(String str) {
        return Log.w(LOG_TAG, str);
    }

    // Also logs at warning level
    public static int warn(String str) {
        return Log.w(LOG_TAG, str);
    }

    public static int w(String str, Throwable th) {
        return Log.w(LOG_TAG, str, th);
    }

    public static int w(Throwable th) {
        return Log.w(LOG_TAG, th);
    }

    public static int e(String str, Throwable th) {
        return Log.e(LOG_TAG, str, th);
    }

    /**
     * level is a priority such as VERBOSE through ASSERT above.
     */
    public static int println(int level, String str) {
        return Log.println(level, LOG_TAG, str);
    }

    /**
     * Asks Log whether LOG_TAG is enabled at level; the other methods log without checking it.
     */
    public static boolean isLoggable(int level) {
        return Log.isLoggable(LOG_TAG, level);
    }

    public static String getStackTraceString(Throwable th) {
        return Log.getStackTraceString(th);
    }
}

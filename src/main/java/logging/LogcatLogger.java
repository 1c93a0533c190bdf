/*
 * Logger that forwards every line, with or without a throwable, to logcat at info level; close has
 * nothing to free.
 */
package logging;

import android.util.Log;

/**
 * Writes each line to android.util.Log at info level.
 */
public class LogcatLogger implements Logger {

    @Override
    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void log(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    @Override
    public void close() {
    }
}

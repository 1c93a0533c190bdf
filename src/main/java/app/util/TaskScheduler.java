/*
 * Runs every scheduled task on one shared daemon thread, so tasks never overlap, run in order of
 * their due time, and do not keep the process alive.
 */
package app.util;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one at a time on a single background thread.
 */
public class TaskScheduler {
    public static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "report-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A task that throws is logged under its name, and the Future holds the error.
     */
    public static Future<?> schedule(String name, Runnable task, long delayMs) {
        return EXECUTOR.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e(name, "task failed", e);
                throw e;
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}

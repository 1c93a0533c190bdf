/*
 * Stores outgoing reports in the report database and drives their sending through a
 * ReportObserver. init binds the application context, opens the database and creates the observer.
 * report inserts an encrypted row, nudges the observer and restarts the delayed flush held in
 * Config. Config also keeps reports that failed to send until prepare writes them back as rows,
 * and the shared lock guards every row change.
 */
package report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xiaomi.gamecenter.reportsdk.ReportType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.report.ReportDataDao;
import app.report.ReportDbManager;
import app.report2.ReportParams;
import app.util.AppUtils;
import app.util.CryptoUtils;
import app.util.TaskScheduler;
import logging.LogcatLogger;
import logging.Logger;

/**
 * Entry of the report module: init opens the report database, and report stores a report for the
 * observer to send.
 */
public class SdkContext {

    /**
     * GET reports are sent to prefix + the query string.
     */
    public static String prefix = "https://report.sdk.example/g.do?";
    /**
     * Guards the report rows while they are counted, pruned and deleted.
     */
    public static final Object lock = new Object();
    /**
     * In CTA mode nothing is sent.
     */
    public static boolean ctaMode = false;
    /**
     * A pending flush sends the stored reports this long after the last report.
     */
    public static final long FLUSH_DELAY_MS = 10000;
    public static final SdkContext INSTANCE = new SdkContext();
    /**
     * Config is static, so its failed list and its pending flush are shared by every use of
     * SdkContext.
     */
    public static final Config CONFIG = new Config();

    public Context context;
    public ReportObserver observer;
    public DeviceInfoProvider deviceInfoProvider;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * Runs once per application; later calls with the same application do nothing.
     */
    public synchronized void init(Context context) {
        // Comparing application contexts makes repeated calls from different activities of one app
        // a no-op, while a new application rebuilds the database and the observer.
        Context app = context.getApplicationContext();
        if (app == this.context) {
            return;
        }
        this.context = app;
        ReportDbManager.init(app);
        observer = new ReportObserver(app);
        try {
            // When package info is missing, the version code keeps its prior value and the failure
            // is only logged.
            AppUtils.versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ReportManager", "no package info", e);
        }
    }

    public DeviceInfoProvider getDeviceInfoProvider() {
        return deviceInfoProvider;
    }

    public void setDeviceInfoProvider(DeviceInfoProvider deviceInfoProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
    }

    /**
     * Stores the report, "get" for STATISTICS and "post" for any other type, with its query string
     * encrypted. The observer sends at once when enough reports wait, and the pending flush sends
     * the rest later. Before init nothing is stored.
     */
    public void report(ReportParams params) {
        // A null DAO means the database was never opened, so the report is dropped, not queued.
        ReportDataDao dao = ReportDbManager.getReportDataDao();
        if (dao == null) {
            return;
        }
        store(dao, params.getReportType() == ReportType.STATISTICS ? "get" : "post", params.toString());
        // The observer is nudged first and the flush timer is restarted after it, so a steady
        // stream of reports keeps pushing the flush back until FLUSH_DELAY_MS passes with no new
        // report.
        observer.onChange(true);
        CONFIG.schedulePending(observer);
    }

    /**
     * Stores one report row, its data encrypted as the observer expects.
     */
    static void store(ReportDataDao dao, String method, String data) {
        // Inserts run under the shared lock, so they never interleave with the counting, pruning
        // and deleting that hold it.
        synchronized (lock) {
            dao.insert(method, CryptoUtils.encrypt(data));
        }
    }

    /**
     * Report settings and the retry and flush state.
     */
    public static class Config {
        public boolean debug;
        public Future<?> pending;
        public final Logger logger = new LogcatLogger();
        /**
         * Reports that failed to send, as {method, data}, until prepare stores them again.
         */
        public final List<String[]> failed = new ArrayList<>();

        /**
         * Debug builds are strict: empty data throws and each send is logged.
         */
        public boolean isStrict() {
            return debug;
        }

        public Logger getLogger() {
            return logger;
        }

        /**
         * Stores the failed reports again as rows, so they are sent with the others.
         */
        public void prepare() {
            ReportDataDao dao = ReportDbManager.getReportDataDao();
            if (dao == null) {
                return;
            }
            // Holding failed for the whole loop keeps markFailed from adding a report that clear
            // would then drop unsent.
            synchronized (failed) {
                for (String[] report : failed) {
                    store(dao, report[0], report[1]);
                }
                failed.clear();
            }
        }

        /**
         * Keeps the report for prepare to store again. The flag does not change that.
         */
        public void markFailed(String method, String data, boolean flag) {
            synchronized (failed) {
                failed.add(new String[]{method, data});
            }
        }

        public synchronized void clearPending() {
            if (pending != null) {
                // cancel(false) lets a flush that is already running finish; only one that has not
                // started is stopped.
                pending.cancel(false);
                pending = null;
            }
        }

        /**
         * Replaces the pending flush with one that runs FLUSH_DELAY_MS from now.
         */
        public synchronized void schedulePending(ReportObserver observer) {
            // Both methods synchronize on the Config, so concurrent reports leave exactly one
            // pending flush.
            clearPending();
            pending = TaskScheduler.schedule("_flush_", () -> observer.onChange(false), FLUSH_DELAY_MS);
        }

        /**
         * Sends the values as one POST of their lines.
         */
        public void postBatch(List<String> values) {
            // The values are joined with newlines into one body, and the send task is queued with
            // no delay; an empty list yields an empty body.
            TaskScheduler.schedule("_rr_", new ReportSendTask(String.join("\n", values), 1, values.size(), -1), 0);
        }
    }
}

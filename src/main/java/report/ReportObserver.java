/*
 * Reacts to a change in the report database by sending the stored reports. It does nothing in CTA
 * mode or when there is no DAO; with 1000 or more rows it calls deleteOldest and queries again. It
 * then reads every row and decrypts each value: GET rows each get their own scheduled
 * ReportSendTask, while POST values are sent together through postBatch, after which the listed
 * rows are removed. A selfChange call with fewer than 10 rows only clears the pending state.
 */
package report;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import app.db.query.Query;
import app.report.ReportData;
import app.report.ReportDbManager;
import app.util.CryptoUtils;
import app.util.TaskScheduler;

public class ReportObserver {

    public Context context;

    public ReportObserver(Context context) {
        this.context = context;
    }

    public void onChange(boolean selfChange) {
        Query<ReportData> query = null;

        if (SdkContext.ctaMode) {
            if (SdkContext.getConfig().debug) {
                Log.e("ReportManager", "CTA mode");
            }
            return;
        }
        if (SdkContext.getConfig().debug) {
            Log.e("ReportManager", "***** Report database is changed ***** selfChange=" + selfChange);
        }
        if (ReportDbManager.getReportDataDao() == null) {
            return;
        }
        SdkContext.getConfig().prepare();
        long count = 0;
        ArrayList<String> postValues = new ArrayList<>();
        try {
            // Counting and pruning run under SdkContext.lock, the same lock ReportSendTask holds
            // when it deletes rows, so those deletes cannot interleave with the deleteOldest call
            // and the second query.
            synchronized (SdkContext.lock) {
                query = ReportDbManager.getReportDataDao().query();
                if (query != null) {
                    count = query.count();
                    if (SdkContext.getConfig().debug) {
                        Log.e("ReportManager", "before cursor count = " + count);
                    }
                    // Too many pending reports: prune and query again
                    if (count >= 1000) {
                        ReportDbManager.getReportDataDao().deleteOldest();
                        query = ReportDbManager.getReportDataDao().query();
                    }
                }
            }
            if (query != null) {
                // The count is taken again outside the lock, so the logged and tested value
                // reflects the query after any pruning.
                count = query.count();
            }
            if (SdkContext.getConfig().debug) {
                Log.e("ReportManager", "after cursor count = " + count);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Examples: with 0 rows, or with 5 rows on a selfChange call, only clearPending runs; 5
        // rows with selfChange false, or 10 or more rows either way, go on to sending.
        if (count <= 0) {
            SdkContext.getConfig().clearPending();
        } else if (count < 10 && selfChange) {
            SdkContext.getConfig().clearPending();
        } else {
            try {
                ArrayList<Long> ids = new ArrayList<>();
                for (ReportData data : query.list()) {
                    long id = data.getReportId();
                    ids.add(id);
                    String method = data.getMethod();
                    String value = CryptoUtils.decrypt(data.getParam());
                    if ("post".equals(method)) {
                        if (SdkContext.getConfig().debug) {
                            Log.e("ReportManager", "POST cursor value = " + value);
                        }
                        postValues.add(value);
                    } else {
                        if (SdkContext.getConfig().debug) {
                            Log.e("ReportManager", "GET cursor value = " + value);
                        }
                        // Each GET row is scheduled as a type-0 task that carries its row id, so
                        // that task deletes the row itself.
                        TaskScheduler.schedule("_rr_", new ReportSendTask(value, 0, id), 10);
                    }
                }
                if (postValues.size() > 0) {
                    SdkContext.getConfig().postBatch(postValues);
                    // ids holds every listed row, so a lone POST row is deleted too. The GET rows
                    // among them are also deleted by their own tasks.
                    if (!ids.isEmpty()) {
                        synchronized (SdkContext.lock) {
                            ReportDbManager.getReportDataDao().deleteByIds(ids);
                        }
                    }
                }
            } catch (Throwable e) {
                if (SdkContext.getConfig().debug) {
                    e.printStackTrace();
                }
            }
        }
    }
}

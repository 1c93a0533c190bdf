/*
 * Sends one report to the server as a runnable job. The data comes from the constructor or, when
 * that is empty, from a ParamProvider queried with providerKey, with extraData attached when the
 * result is an ExtraReportParams. Type 1 encodes the data into a data= body and POSTs it; type 0
 * appends it to SdkContext.prefix and sends a GET. In either case, a non-negative rowId makes the
 * task delete that database row under SdkContext.lock before sending. ReportStatistics records the
 * start of each send and its result, for a GET always and for a POST only on status 200.
 */
package report;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.db.EntityDao;
import app.network.NetworkUtils;
import app.report.ReportDbManager;
import app.report2.ExtraReportParams;
import app.report2.ReportParams;
import app.stats.ReportStatistics;
import app.util.EncodeUtils;

public class ReportSendTask implements Runnable {

    public String data;
    public ParamProvider provider;
    public String providerKey;
    public String extraData;
    /**
     * 1 selects POST and 0 selects GET; any other value makes run do nothing after the data
     * checks.
     */
    public int type;
    /**
     * The report count passed to ReportStatistics; for a GET, a zero count may be filled in from
     * the num query parameter.
     */
    public int count;
    /**
     * -1 means no database row is tied to this task; only the provider constructor leaves it at
     * that value.
     */
    public long rowId = -1;

    public ReportSendTask(String data, int type, int count, long rowId) {
        this.data = data;
        this.type = type;
        this.count = count;
        this.rowId = rowId;
    }

    /**
     * Leaves count at 0, so a GET built through this constructor takes its count from the num
     * query parameter.
     */
    public ReportSendTask(String data, int type, long rowId) {
        this.data = data;
        this.type = type;
        this.rowId = rowId;
    }

    public ReportSendTask(ParamProvider provider, int type, int count) {
        this.provider = provider;
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setProviderKey(String providerKey) {
        this.providerKey = providerKey;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public void run() {
        // The provider is asked only when no data string was given; if it returns null, data stays
        // empty.
        if (TextUtils.isEmpty(data) && provider != null) {
            ReportParams params = provider.getParam(providerKey);
            if (params != null) {
                if (params instanceof ExtraReportParams) {
                    ((ExtraReportParams) params).setExtra(extraData);
                }
                data = params.toString();
            }
        }
        // In strict mode, empty data throws before anything is sent.
        if (SdkContext.getConfig().isStrict() && TextUtils.isEmpty(data)) {
            throw new IllegalArgumentException("param is null");
        }
        if (type == 1) {
            if (SdkContext.getConfig().isStrict()) {
                SdkContext.getConfig().getLogger().log("ReportManager", "data=" + data);
            }
            try {
                if (SdkContext.getConfig().isStrict()) {
                    Log.e("ReportManager", "send post data=" + data);
                }
                // The raw bytes of data go through EncodeUtils.encode and are sent as the form
                // field data.
                String postData = "data=" + EncodeUtils.encode(data.getBytes());
                // The row is deleted before the request is made, so the database no longer holds
                // it, whatever the response.
                if (rowId >= 0) {
                    EntityDao dao;
                    synchronized (SdkContext.lock) {
                        dao = ReportDbManager.getReportDataDao();
                        if (dao != null) {
                            if (SdkContext.getConfig().isStrict()) {
                                Log.e("ReportManager", "delete report: " + count);
                            }
                            try {
                                dao.deleteById(rowId);
                            } catch (Throwable ignored) {
                                // a failed delete does not stop the upload
                            }
                        }
                    }
                }
                ReportStatistics.getInstance().recordStart(count, "post", SdkContext.prefix + data, false);
                int responseCode = NetworkUtils.postForStatusCode("https://report.sdk.example/p.do", postData);
                // Only status 200 is recorded as a result; any other code is only logged, and only
                // in strict mode.
                if (responseCode == 200) {
                    ReportStatistics.getInstance().recordResult(count, "post", SdkContext.prefix + data, String.valueOf(responseCode), false);
                    if (SdkContext.getConfig().isStrict()) {
                        Log.e("ReportManager", "send post data success");
                    }
                } else if (SdkContext.getConfig().isStrict()) {
                    Log.e("ReportManager", "send post data fail");
                }
            } catch (Throwable e) {
                if (SdkContext.getConfig().isStrict()) {
                    e.printStackTrace();
                }
            }
        } else if (type == 0) {
            SdkContext.getConfig().getLogger().log("ReportManager", SdkContext.prefix + data);
            if (SdkContext.getConfig().isStrict()) {
                Log.e("ReportManager", "send get data=" + data);
            }
            boolean overrideNum = false;
            String url = SdkContext.prefix + data;
            // Without an explicit count, take it from the "num" query parameter
            if (count == 0) {
                Uri uri = Uri.parse(url);
                String numString = uri.getQueryParameter("num");
                if (!TextUtils.isEmpty(numString)) {
                    // Example: a URL ending in ?num=3 with count 0 sets count to 3 and overrideNum
                    // to true; a non-numeric num throws NumberFormatException out of run.
                    count = Integer.parseInt(numString);
                    overrideNum = true;
                }
            }
            if (rowId >= 0) {
                synchronized (SdkContext.lock) {
                    EntityDao dao = ReportDbManager.getReportDataDao();
                    if (dao != null) {
                        if (SdkContext.getConfig().isStrict()) {
                            Log.e("ReportManager", "delete report: " + count);
                        }
                        try {
                            dao.deleteById(rowId);
                        } catch (Throwable ignored) {
                            // a failed delete does not stop the upload
                        }
                    }
                }
            }
            ReportStatistics.getInstance().recordStart(count, "get", SdkContext.prefix + data, overrideNum);
            String result = NetworkUtils.httpGet(url);
            if (SdkContext.getConfig().isStrict()) {
                Log.e("ReportManager", "send get data : " + url);
            }
            try {
                // Success is the literal string "200". A result that names an SSL handshake
                // timeout, a failed connection or an unknown host is marked failed through
                // markFailed; any other non-200 result is only recorded.
                if (TextUtils.equals("200", result)) {
                    if (SdkContext.getConfig().isStrict()) {
                        Log.e("ReportManager", "send get data success" + data);
                    }
                } else if (!TextUtils.isEmpty(result) && (result.contains("SSL handshake timed out") || result.contains("Failed to connect to") || result.contains("java.net.UnknownHostException"))) {
                    SdkContext.getConfig().markFailed("get", data, false);
                }
                ReportStatistics.getInstance().recordResult(count, "get", SdkContext.prefix + data, result, overrideNum);
            } catch (Throwable e) {
                if (SdkContext.getConfig().isStrict()) {
                    e.printStackTrace();
                }
            }
        }
    }
}

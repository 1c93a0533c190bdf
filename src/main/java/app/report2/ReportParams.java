/*
 * Base payload for report events. The constructor fills device fields from SdkContext's
 * DeviceInfoProvider when one is set, plus session id and version code from AppUtils; subclasses
 * then set their event id and add fields. toString flattens the Gson JSON of the runtime object
 * into a URL-encoded query string, and report passes the object to SdkContext.
 */
package app.report2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.gamecenter.reportsdk.ReportType;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import report.DeviceInfoProvider;
import report.SdkContext;

public class ReportParams {
    public String appKey;
    public String carrier;
    public String channel;
    public String deviceVersion;
    /**
     * Sent under key "3gmac".
     */
    @SerializedName("3gmac")
    public String gmac;
    /**
     * Sent under key "IMEI"; BidReportParams moves this value to its own lowercase key.
     */
    @SerializedName("IMEI")
    public String imei;
    public String packageName;
    public String sdkVersion;
    public String sessionId;
    public String userAgent;
    public String versionCode;
    public String eventId;
    public ReportExt ext;
    /**
     * Defaults to STATISTICS; GameCenterReportParams signs with its string form.
     */
    public ReportType reportType = ReportType.STATISTICS;


    public ReportParams(Context context) {
        DeviceInfoProvider deviceInfo = SdkContext.getInstance().getDeviceInfoProvider();
        // Without a provider the five device fields stay null and Gson leaves them out of the
        // JSON.
        if (deviceInfo != null) {
            this.deviceVersion = deviceInfo.getDeviceInfo("ver");
            this.imei = deviceInfo.getDeviceInfo("imei");
            this.carrier = deviceInfo.getDeviceInfo("carrier");
            this.gmac = deviceInfo.getDeviceInfo("gmac");
            this.userAgent = deviceInfo.getDeviceInfo("ua");
        }
        this.sessionId = AppUtils.getSessionId();
        this.versionCode = AppUtils.versionCode + "";
    }

    public String getEventId() {
        return this.eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public ReportExt getExt() {
        return this.ext;
    }

    public void setExt(ReportExt ext) {
        this.ext = ext;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannel() {
        return this.channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public ReportType getReportType() {
        return this.reportType;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String toJson() {
        // Gson uses the runtime class, so subclass fields are included; null fields are skipped by
        // default.
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        String json = toJson();
        // The nested ext object is sent as a JSON string value, as in BidReportParams.
        if (this.ext != null) {
            try {
                // Replacing the object with its JSON text means the Map<String, String> parse
                // below meets a string here, not a nested object.
                json = new JSONObject(json).put("ext", new Gson().toJson(this.ext)).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> fields = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        StringBuilder strBuild = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // An empty value writes neither its key nor a separator.
            if (!TextUtils.isEmpty(e.getValue())) {
                if (strBuild.length() > 0) {
                    strBuild.append("&");
                }
                strBuild.append(e.getKey());
                strBuild.append("=");
                try {
                    // URL-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c", so a separator inside
                    // a value cannot split the pair.
                    strBuild.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return strBuild.toString();
    }

    public void report() {
        // Hands this object to the shared SdkContext instance; the sending happens there.
        SdkContext.getInstance().report(this);
    }
}

/*
 * Report parameters for event "bid522" carrying page and room details. The constructor moves the
 * device IMEI from the inherited field to its own, clears the inherited session id and report
 * type, and starts a new ext whose targetPkg is the calling app's package. toString follows
 * ReportParams.toString but writes an empty ext value when there is none.
 */
package app.report2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class BidReportParams extends ReportParams {
    public String appName;
    /**
     * Serialized under lowercase "imei"; the inherited field, keyed "IMEI", is nulled in the
     * constructor and Gson omits null fields by default, so only this key carries the IMEI.
     */
    @SerializedName("imei")
    public String deviceImei;
    public String page;
    public String pageName;
    public String pageType;
    public String roomId;

    public BidReportParams(Context context) {
        super(context);
        setEventId("bid522");
        // Copied before the next line clears super.imei, or the value would be lost.
        this.deviceImei = super.imei;
        super.imei = null;
        super.sessionId = null;
        // A null report type is left out of the JSON.
        setReportType(null);
        super.ext = new ReportExt();
        super.ext.targetPkg = context.getPackageName();
    }

    public String getDeviceImei() {
        return this.deviceImei;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public String getPage() {
        return this.page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageName() {
        return this.pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPageType() {
        return this.pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    @Override
    public String toString() {
        String json = toJson();
        JSONObject jsonObject = null;
        // The nested ext object is sent as a JSON string value
        try {
            jsonObject = new JSONObject(json);
            // optJSONObject returns null when ext is absent, since Gson omits a null ext; the
            // empty string then put is skipped by the isEmpty check below, so no ext key is
            // written.
            JSONObject ext = jsonObject.optJSONObject("ext");
            if (ext != null) {
                jsonObject.put("ext", ext.toString());
            } else {
                jsonObject.put("ext", "");
            }
            json = jsonObject.toString();
        } catch (Throwable th) {
            if (jsonObject != null) {
                jsonObject.remove("ext");
            }
            th.printStackTrace();
        }
        Map<String, String> fields = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        StringBuilder strBuild = new StringBuilder();
        // Example: page "a b" and roomId "12" give "page=a+b&roomId=12", each value URL-encoded as
        // UTF-8.
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (!TextUtils.isEmpty(e.getValue())) {
                if (strBuild.length() > 0) {
                    strBuild.append("&");
                }
                strBuild.append(e.getKey());
                strBuild.append("=");
                try {
                    strBuild.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return strBuild.toString();
    }
}

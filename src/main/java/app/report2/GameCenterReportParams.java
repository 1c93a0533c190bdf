/*
 * Report parameters for event "game_center" with login, role, server and token details.
 * Construction signs once via CryptoUtils.signParams using the app key from ConfigProvider, the
 * key name and the report type's string form, storing result [0] as transactionId and [1] as cpId,
 * and stamps createTime. Only setKeyName repeats that signing; every other setter just stores its
 * value.
 */
package app.report2;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import app.util.CryptoUtils;
import report.ConfigProvider;

public class GameCenterReportParams extends ReportParams {
    /**
     * The annotation repeats the field name, so the JSON key stays "adId".
     */
    @SerializedName("adId")
    public String adId;
    /**
     * Sent under the short key "cv" rather than clientVersion.
     */
    @SerializedName("cv")
    public String clientVersion;
    public String clientId;
    public String cpId;
    /**
     * Milliseconds since the epoch as a decimal string, set from Calendar at construction.
     */
    public String createTime;
    public String deviceToken;
    public String gameName;
    public String keyName;
    public String loginType;
    public String serverId;
    public String packageId;
    public String roleId;
    public String sessionToken;
    /**
     * Stored as given; the signing above does not read it and takes ConfigProvider's app key
     * instead.
     */
    public String signKey;
    public String transactionId;
    public String userId;

    public GameCenterReportParams(Context context) {
        super(context);
        setEventId("game_center");
        // keyName is still null at this point because setters can only run after construction;
        // setKeyName signs again with the key name. The app key comes from ConfigProvider, not
        // from this object's appKey.
        String[] keyArray = CryptoUtils.signParams(ConfigProvider.getInstance().appKey, this.keyName, getReportType().toString());
        setTransactionId(keyArray[0]);
        setCpId(keyArray[1]);
        // Taken once here; later setters do not refresh it, so it records when this object was
        // built.
        setCreateTime(Calendar.getInstance().getTimeInMillis() + "");
    }

    public String getAdId() {
        return this.adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getClientVersion() {
        return this.clientVersion;
    }

    public void setClientVersion(String appVersion) {
        this.clientVersion = appVersion;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public String getClientId() {
        return this.clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getKeyName() {
        return this.keyName;
    }

    /**
     * Recomputes transactionId and cpId, so they match the key name that is sent.
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
        // getReportType() must be non-null here or toString throws NullPointerException; a report
        // type changed after this call is not reflected in transactionId or cpId until setKeyName
        // runs again.
        String[] keyArray = CryptoUtils.signParams(ConfigProvider.getInstance().appKey, this.keyName, getReportType().toString());
        setTransactionId(keyArray[0]);
        setCpId(keyArray[1]);
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getSignKey() {
        return this.signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getCpId() {
        return this.cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    /**
     * Public, so a caller can overwrite the signed value; the next setKeyName replaces it again.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

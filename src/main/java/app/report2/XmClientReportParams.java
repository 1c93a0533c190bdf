/*
 * Report parameters for event "xm_client" carrying account, channel, device and token fields, all
 * plain strings that Gson sends under their field names alongside the inherited fields.
 */
package app.report2;

import android.content.Context;

public class XmClientReportParams extends ReportParams {
    public String accessToken;
    public String channelId;
    public String deviceId;
    public String extraData;
    public String nickName;
    public String openId;
    public String sdkKey;
    /**
     * Separate from the inherited sdkVersion: both are serialized, under keys "sdkVersion" and
     * "sdkVersionField", and only setSdkVersion2 and getSdkVersion2 touch this one.
     */
    public String sdkVersionField;
    public String userName;

    public XmClientReportParams(Context context) {
        super(context);
        setEventId("xm_client");
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSdkKey() {
        return this.sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtraData() {
        return this.extraData;
    }

    /**
     * Stores the value in extraData, so it is sent under key "extraData".
     */
    public void setExtraData(String customData) {
        this.extraData = customData;
    }

    /**
     * Writes sdkVersionField, not the inherited sdkVersion set by setSdkVersion.
     */
    public void setSdkVersion2(String sdkVersion) {
        this.sdkVersionField = sdkVersion;
    }

    public String getSdkVersion2() {
        return this.sdkVersionField;
    }
}

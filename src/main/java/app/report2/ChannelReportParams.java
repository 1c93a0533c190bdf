/*
 * Report parameters with event id "gm_channel" and one extra channelName field, which Gson
 * serializes alongside the inherited fields.
 */
package app.report2;

import android.content.Context;

public class ChannelReportParams extends ReportParams {
    public String channelName;

    public ChannelReportParams(Context context) {
        super(context);
        setEventId("gm_channel");
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return this.channelName;
    }
}

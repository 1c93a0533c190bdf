/*
 * Nested extension block of a report, which ReportParams and BidReportParams send as a single JSON
 * string value.
 */
package app.report2;

import java.util.Map;

public class ReportExt {
    public String sourcePkg;
    public String targetPkg;
    public ReportExtra extra;
    public String sdkType;
    public String sourceId;
    public String appId;
    public String appName;
    public String pageId;
    public String opType;
    /**
     * A primitive, so it is serialized as 0 even when never set.
     */
    public int count;
    public Map<String, Long> counters;
    public String extension;
    public String pushId;
    public String shareChannel;

    /**
     * Created on first access, so callers can fill extra without a null check.
     */
    public ReportExtra getExtra() {
        if (this.extra == null) {
            this.extra = new ReportExtra();
        }
        return this.extra;
    }
}

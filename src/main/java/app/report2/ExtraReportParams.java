/*
 * Extends ReportParams with one mutable extra string, which starts null and is set through
 * setExtra.
 */
package app.report2;

import android.content.Context;

/**
 * Report params with one extra text that ReportSendTask fills in before sending.
 */
public class ExtraReportParams extends ReportParams {
    public String extra;

    public ExtraReportParams(Context context) {
        super(context);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

/*
 * Callback that ReportSendTask uses to build its report data from an app key.
 */
package report;

import app.report2.ReportParams;

public interface ParamProvider {

    ReportParams getParam(String appKey);
}

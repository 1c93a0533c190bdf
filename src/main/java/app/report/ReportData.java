/*
 * Plain row object of the report table, filled by ReportDataDao.readEntity in the column order
 * _id, METHOD, PARAM. reportId serves as the dao key and may be null, which is what readKey
 * returns for a null _id.
 */
package app.report;

/**
 * One stored report: its row id, "get" or "post", and the encrypted query string.
 */
public class ReportData {
    public Long reportId;
    public String method;
    public String param;

    public ReportData(Long reportId, String method, String param) {
        this.reportId = reportId;
        this.method = method;
        this.param = param;
    }

    public Long getReportId() {
        return reportId;
    }

    public String getMethod() {
        return method;
    }

    public String getParam() {
        return param;
    }
}

package app.report2;

/**
 * The ext's extra object. It has no fields, so it is sent as an empty JSON object.
 */
public class ReportExtra {
}

/*
 * Keeps per-method totals in a process-wide singleton backed by concurrent maps. recordStart adds
 * a count as reports start. recordResult adds a count as they finish and keeps the latest result
 * text for that method. url and overrideNum are accepted but change nothing that is stored.
 */
package app.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts reports per method ("get", "post") as they start and as results come back.
 */
public class ReportStatistics {
    public static final ReportStatistics INSTANCE = new ReportStatistics();
    public final Map<String, Integer> startCounts = new ConcurrentHashMap<>();
    public final Map<String, Integer> resultCounts = new ConcurrentHashMap<>();
    public final Map<String, String> lastResults = new ConcurrentHashMap<>();

    public static ReportStatistics getInstance() {
        return INSTANCE;
    }

    /**
     * overrideNum tells that count was taken from the url's "num"; it is counted the same way.
     */
    public void recordStart(int count, String method, String url, boolean overrideNum) {
        // merge adds atomically per key, so concurrent starts for one method are not lost; starts
        // of 3 and then 2 for "get" give 5.
        startCounts.merge(method, count, Integer::sum);
    }

    public void recordResult(int count, String method, String url, String result, boolean overrideNum) {
        resultCounts.merge(method, count, Integer::sum);
        lastResults.put(method, result);
    }
}

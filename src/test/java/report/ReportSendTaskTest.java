/*
 * Runs ReportSendTask directly against a LocalReportServer to check one send at a time. A GET
 * carries the params as the query of /g.do, a POST carries "data=" plus URL-safe Base64, and a
 * successful send deletes the task's row. ReportStatistics keeps a start count and the last result
 * for each method. A send that cannot reach its host goes into the config's failed list, and the
 * next prepare or flush stores or resends it. setUp empties the failed list and both statistics
 * maps, because they live in singletons shared across tests.
 */
package report;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import app.network.NetworkUtils;
import app.report.ReportData;
import app.report.ReportDataDao;
import app.report.ReportDbManager;
import app.stats.ReportStatistics;
import app.util.CryptoUtils;
import report.server.LocalReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * One report sent by GET or POST, its row deleted, statistics and failure marking.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSendTaskTest {
    LocalReportServer server;

    @Before
    public void setUp() {
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
        SdkContext.getConfig().failed.clear();
        ReportStatistics.getInstance().startCounts.clear();
        ReportStatistics.getInstance().lastResults.clear();
        server = LocalReportServer.start().pointReportsHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendsGetAndPostDeletesRowsAndKeepsFailedReports() {
        ReportDataDao dao = ReportDbManager.getReportDataDao();
        long getRow = dao.insert("get", CryptoUtils.encrypt("a=1&num=3"));
        long postRow = dao.insert("post", CryptoUtils.encrypt("b=2"));
        ReportStatistics stats = ReportStatistics.getInstance();

        // With 0 the task is sent as a GET and with 1 as a POST; the GET's recorded start count,
        // 3, equals num in its params, while the POST task is handed its count, 2, as an argument.
        new ReportSendTask("a=1&num=3", 0, getRow).run();
        assertEquals(List.of("/g.do?a=1&num=3"), server.gets);
        assertEquals(3, (int) stats.startCounts.get("get"));
        // lastResults keeps the HTTP status as text, here "200".
        assertEquals("200", stats.lastResults.get("get"));

        new ReportSendTask("b=2\nc=3", 1, 2, postRow).run();
        String body = server.posts.get(0);
        assertTrue(body.startsWith("data="));
        assertEquals("b=2\nc=3", new String(Base64.getUrlDecoder().decode(body.substring(5)), StandardCharsets.UTF_8));
        assertEquals(2, (int) stats.startCounts.get("post"));
        assertEquals("200", stats.lastResults.get("post"));
        // Both tasks were given the ids of their rows, so both rows are gone after the successful
        // sends.
        assertEquals(0, dao.query().count());

        // The reserved .invalid domain never resolves, so the GET below fails at the host lookup.
        System.setProperty(NetworkUtils.BASE_PROPERTY, "http://nohost.invalid");
        new ReportSendTask("d=4", 0, -1).run();
        // On failure lastResults keeps the exception's text, which starts with its class name.
        assertTrue(stats.lastResults.get("get").startsWith("java.net.UnknownHostException"));
        // prepare() writes the failed report back as a row: method get, param encrypted, so it
        // decrypts to "d=4".
        SdkContext.getConfig().prepare();
        List<ReportData> rows = dao.query().list();
        assertEquals(1, rows.size());
        assertEquals("get", rows.get(0).getMethod());
        assertEquals("d=4", CryptoUtils.decrypt(rows.get(0).getParam()));
    }

    @Test
    public void getRefusedByAClosedPortIsKeptAndSentByTheNextFlush() {
        LocalReportServer closed = LocalReportServer.start();
        // Starting and then stopping a server leaves a base URL whose port refuses connections.
        closed.stop();
        System.setProperty(NetworkUtils.BASE_PROPERTY, closed.baseUrl());
        new ReportSendTask("e=5", 0, -1).run();
        assertEquals(1, SdkContext.getConfig().failed.size());

        // Once reports point at the live server again, the flush resends the kept GET with its
        // params unchanged.
        server.pointReportsHere();
        SdkContext.getInstance().observer.onChange(false);
        assertTrue(server.await(1, 5000));
        assertEquals(List.of("/g.do?e=5"), server.gets);
    }
}

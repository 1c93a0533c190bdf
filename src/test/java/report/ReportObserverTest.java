/*
 * Follows reports from report() to the local server. A report only becomes a row and a scheduled
 * send that has not run yet; observer.onChange(false) is what sends the stored rows. Each test
 * starts the SdkContext and points report traffic at a LocalReportServer. tearDown clears the
 * pending future and stops the server, so no send outlives the test.
 */
package report;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Future;

import app.report.ReportDataDao;
import app.report.ReportDbManager;
import app.report2.BidReportParams;
import app.report2.ChannelReportParams;
import report.server.LocalReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Stored reports wait, then onChange(false) sends them and deletes their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportObserverTest {
    LocalReportServer server;

    @Before
    public void setUp() {
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
        server = LocalReportServer.start().pointReportsHere();
    }

    @After
    public void tearDown() {
        SdkContext.getConfig().clearPending();
        server.stop();
    }

    @Test
    public void fewReportsWaitThenFlushSendsGetsAsTasksAndPostsAsOneBatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReportDataDao dao = ReportDbManager.getReportDataDao();
        ReportObserver observer = SdkContext.getInstance().observer;

        BidReportParams bid = new BidReportParams(app);
        bid.report();
        assertEquals(1, dao.query().count());
        assertTrue(server.posts.isEmpty());
        // The pending Future is kept so that the later check can see it cancelled once more
        // reports are stored.
        Future<?> pending = SdkContext.getConfig().pending;
        assertFalse(pending.isDone());

        observer.onChange(false);
        assertTrue(server.await(1, 5000));
        String body = server.posts.get(0);
        // substring(5) strips "data="; the decoded body equals bid.toString() alone, so this POST
        // was a batch of one line.
        assertEquals(bid.toString(), new String(Base64.getUrlDecoder().decode(body.substring(5)), StandardCharsets.UTF_8));
        // the lone POST row is deleted, so it is not sent again
        assertEquals(0, dao.query().count());

        ChannelReportParams first = new ChannelReportParams(app);
        first.setChannelName("one");
        first.report();
        ChannelReportParams second = new ChannelReportParams(app);
        second.setChannelName("two");
        second.report();
        // Storing more reports cancelled the earlier pending send, and the empty GET list shows
        // nothing went out before the flush.
        assertTrue(pending.isCancelled());
        assertEquals(2, dao.query().count());
        assertTrue(server.gets.isEmpty());

        observer.onChange(false);
        // await counts every request so far: the earlier POST plus the two channel GETs make 3,
        // and posts staying at 1 shows the channel reports went only as GETs.
        assertTrue(server.await(3, 5000));
        // Each GET goes to /g.do with the report as its query string, in the order the reports
        // were stored.
        assertTrue(server.gets.get(0).startsWith("/g.do?") && server.gets.get(0).contains("channelName=one"));
        assertTrue(server.gets.get(1).contains("channelName=two"));
        assertEquals(1, server.posts.size());
        assertEquals(0, dao.query().count());
    }
}

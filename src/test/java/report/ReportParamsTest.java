/*
 * Checks how report parameter classes turn into query strings and how report() stores them. parse
 * splits a query at & and each pair at its first =, URL-decoding the value, so each key can be
 * checked on its own. A device-info provider that answers key + "-1" lets device fields be
 * recognised by value. tearDown removes that provider and clears the pending send, so later tests
 * see the defaults.
 */
package report;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.report.ReportData;
import app.report.ReportDbManager;
import app.report2.BidReportParams;
import app.report2.GameCenterReportParams;
import app.report2.ReportExt;
import app.report2.XmClientReportParams;
import app.util.CryptoUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Report params to a query string, and report() storing the row.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportParamsTest {

    @After
    public void tearDown() {
        SdkContext.getInstance().setDeviceInfoProvider(null);
        SdkContext.getConfig().clearPending();
    }

    static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            // A limit of 2 splits only at the first =, so a value that itself holds = stays whole;
            // every pair must contain an =.
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    @Test
    public void subclassesWriteTheirOwnKeysAndReportStoresEachRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkContext.getInstance().init(app);
        SdkContext.getInstance().setDeviceInfoProvider(key -> key + "-1");

        BidReportParams bid = new BidReportParams(app);
        Map<String, String> bidQuery = parse(bid.toString());
        // With the provider answering key + "-1", the value "imei-1" shows the field was read
        // under the lowercase key imei and written under it.
        assertEquals("imei-1", bidQuery.get("imei"));
        assertFalse(bidQuery.containsKey("IMEI"));
        assertFalse(bidQuery.containsKey("sessionId"));
        assertFalse(bidQuery.containsKey("reportType"));
        // ext is a JSON string, and its targetPkg is the application's package name.
        assertEquals(app.getPackageName(), new JSONObject(bidQuery.get("ext")).getString("targetPkg"));

        GameCenterReportParams game = new GameCenterReportParams(app);
        game.setClientVersion("7.1");
        Map<String, String> gameQuery = parse(game.toString());
        // setClientVersion writes under the short key cv, and no clientVersion key appears.
        assertEquals("7.1", gameQuery.get("cv"));
        assertFalse(gameQuery.containsKey("clientVersion"));
        assertTrue(gameQuery.get("transactionId").matches("[0-9a-f]{40}"));

        XmClientReportParams client = new XmClientReportParams(app);
        client.setSdkVersion2("3.0");
        client.setExt(new ReportExt());
        client.getExt().pageId = "p1";
        Map<String, String> clientQuery = parse(client.toString());
        assertEquals("p1", new JSONObject(clientQuery.get("ext")).getString("pageId"));
        // setSdkVersion2 writes under sdkVersionField; eventId is xm_client although the test
        // never sets it.
        assertEquals("3.0", clientQuery.get("sdkVersionField"));
        assertFalse(clientQuery.containsKey("sdkVersion"));
        assertEquals("xm_client", clientQuery.get("eventId"));

        bid.report();
        game.report();
        List<ReportData> rows = ReportDbManager.getReportDataDao().query().list();
        // Rows come back in insert order: the bid as a POST row and the game-center report as a
        // GET row, each param stored encrypted and decrypting to exactly the toString() that was
        // reported.
        assertEquals(2, rows.size());
        assertEquals("post", rows.get(0).getMethod());
        assertEquals(bid.toString(), CryptoUtils.decrypt(rows.get(0).getParam()));
        assertEquals("get", rows.get(1).getMethod());
        assertEquals(game.toString(), CryptoUtils.decrypt(rows.get(1).getParam()));
    }
}

/*
 * Checks the report database under Robolectric. It covers the table that comes from the report.sql
 * asset, a multi-statement script undone when one statement fails, and the pruning of a large
 * backlog before it is sent. It also checks the query builder's refusal of a property that is not
 * the dao's own and of a query used from another thread. setUp initialises the SdkContext
 * singleton with the test application before taking the dao, and tearDown clears the config's
 * pending send so one test's scheduled work cannot reach the next.
 */
package report;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.greendao.DaoException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import app.db.ColumnProperty;
import app.db.DbScripts;
import app.db.query.Query;
import app.report.ReportData;
import app.report.ReportDataDao;
import app.report.ReportDbManager;
import app.util.CryptoUtils;
import report.server.LocalReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The report DB, its dao and queries.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDbTest {
    ReportDataDao dao;

    @Before
    public void setUp() {
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
        dao = ReportDbManager.getReportDataDao();
    }

    @After
    public void tearDown() {
        SdkContext.getConfig().clearPending();
    }

    /**
     * Looks the table up in sqlite_master with the name bound as an argument; moveToFirst is true
     * only when a row matched, and try-with-resources closes the cursor either way.
     */
    static boolean hasTable(SQLiteDatabase db, String name) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{name})) {
            return cursor.moveToFirst();
        }
    }

    @Test
    public void schemaComesFromTheAssetAndAFailingScriptRollsBack() throws Exception {
        assertTrue(hasTable(dao.db, ReportDataDao.TABLENAME));

        // A null factory gives an in-memory database, so the script runs on a fresh schema apart
        // from the dao's own database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // the script's final ";\n" leaves no extra statement
        assertEquals(1, DbScripts.executeScript(RuntimeEnvironment.getApplication(), db, "report.sql"));
        assertTrue(hasTable(db, ReportDataDao.TABLENAME));
        try {
            // The regex splits at a semicolon followed by optional whitespace and a line break, so
            // this text gives ["CREATE TABLE A (x)", "INSERT INTO missing VALUES (1)"];
            // String.split drops the trailing empty piece.
            DbScripts.executeInTransaction(db, "CREATE TABLE A (x);\nINSERT INTO missing VALUES (1);\n".split(";(\\s)*[\n\r]"));
            fail();
        } catch (SQLException expected) {
            // Table A is absent although its CREATE ran first, so the failing INSERT into the
            // table missing undid the whole transaction.
            assertFalse(hasTable(db, "A"));
        }
        db.close();
    }

    @Test
    public void thousandRowsArePrunedToTheNewest500BeforeSending() throws Exception {
        LocalReportServer server = LocalReportServer.start().pointReportsHere();
        try {
            for (int i = 0; i < 1000; i++) {
                dao.insert("post", CryptoUtils.encrypt("n=" + i));
            }
            // onChange(false) starts the flush that reads the stored rows and sends them.
            SdkContext.getInstance().observer.onChange(false);
            assertTrue(server.await(1, 5000));
            // substring(5) drops the "data=" prefix; the rest is URL-safe Base64 of the batch, one
            // report per line.
            String[] lines = new String(Base64.getUrlDecoder().decode(server.posts.get(0).substring(5)), StandardCharsets.UTF_8).split("\n");
            assertEquals(500, lines.length);
            // The lines run from n=500 to n=999 in insertion order, so the 500 oldest rows (n=0 to
            // n=499) were the ones dropped.
            assertEquals("n=500", lines[0]);
            assertEquals("n=999", lines[499]);
            // No row is left: the pruned rows and the sent rows are both deleted.
            assertEquals(0, dao.query().count());
        } finally {
            server.stop();
        }
    }

    @Test
    public void foreignPropertiesAndForeignThreadsAreRefused() throws Exception {
        QueryBuilder<ReportData> builder = new QueryBuilder<>(dao, ReportDataDao.TABLENAME);
        builder.where(ReportDataDao.Id.eq(1));
        try {
            // This ColumnProperty is built here rather than taken from the dao, so where throws
            // DaoException; conditions still having one entry shows the refused condition was not
            // added.
            builder.where(new ColumnProperty(0, Long.class, "_id", true, "reportId").eq(1));
            fail();
        } catch (DaoException expected) {
            assertEquals(1, builder.conditions.size());
        }

        dao.insert("get", CryptoUtils.encrypt("a=1"));
        Query<ReportData> query = dao.query();
        AtomicReference<Object> result = new AtomicReference<>();
        // The query was built on the test thread, so list() here is expected to throw
        // DaoException; forCurrentThread() then gives a query usable on this thread, and its count
        // is handed back through the AtomicReference. If list() does not throw, the stored "no
        // exception" string fails the check below.
        Thread thread = new Thread(() -> {
            try {
                query.list();
                result.set("no exception");
            } catch (DaoException e) {
                result.set(query.forCurrentThread().count());
            }
        });
        thread.start();
        thread.join();
        // The expected value is 1L because count() returns a long; an Integer 1 would not equal
        // it.
        assertEquals(1L, result.get());
    }
}

/*
 * init opens ht_report.db through ReportDbHelper, creating it on first use, then builds
 * ReportDataDao through DaoFactory and keeps it in a static field that getReportDataDao returns.
 * The helper runs the asset report.sql only when the database is first created. It does nothing on
 * upgrade, so schema version 1 is the only one handled.
 */
package app.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.greendao.DaoException;

import java.io.IOException;

import app.db.DaoFactory;
import app.db.DbScripts;
import app.db.identity.IdentityScopeRegistry;

/**
 * Opens the report database "ht_report.db" and holds its dao.
 */
public class ReportDbManager {
    public static final String DB_NAME = "ht_report.db";
    public static ReportDataDao reportDataDao;

    public static synchronized void init(Context context) {
        // getWritableDatabase runs onCreate on first open, so the table exists before the dao is
        // built. Each call to init builds a new helper and a new dao and replaces the old dao.
        SQLiteDatabase db = new ReportDbHelper(context).getWritableDatabase();
        try {
            // A class literal passes as DaoFactory's Class<EntityDao<T, K>> only through a raw cast.
            DaoFactory<ReportData, Long> factory = new DaoFactory<>(db, (Class) ReportDataDao.class, new IdentityScopeRegistry<>());
            // getDao returns the generic base type, so the result is cast back to ReportDataDao,
            // the class that was handed to the factory.
            reportDataDao = (ReportDataDao) factory.getDao();
        } catch (ReflectiveOperationException e) {
            throw new DaoException("Could not build the report dao: " + e);
        }
    }

    /**
     * Null before init.
     */
    public static ReportDataDao getReportDataDao() {
        return reportDataDao;
    }

    /**
     * Creates the schema from the asset report.sql.
     */
    public static class ReportDbHelper extends SQLiteOpenHelper {
        public final Context context;

        public ReportDbHelper(Context context) {
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // A failed read throws out of onCreate, so getWritableDatabase in init fails and
                // the database is not recorded as created at version 1.
                DbScripts.executeScript(context, db, "report.sql");
            } catch (IOException e) {
                throw new DaoException("Could not read report.sql: " + e);
            }
        }

        /**
         * Nothing is migrated: a version change would keep the existing schema as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

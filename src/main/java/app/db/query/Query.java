/*
 * A built query bound to a dao, its SQL and string parameters, used from one thread at a time.
 * QueryData holds the shared SQL and parameters and makes per-thread Query instances, each with
 * its own cloned parameter array, so no two threads share one array. list and count run the SQL on
 * the dao's database and always close the cursor, even when reading throws.
 */
package app.db.query;

import android.database.Cursor;

import java.util.List;

import app.db.EntityDao;
import report.AbstractQuery;
import report.ThreadSessionPool;

/**
 * A built query. Each thread gets its own instance from the pool, see forCurrentThread.
 */
public class Query<T> extends AbstractQuery<T> {
    public final QueryData<T> queryData;

    public Query(QueryData<T> queryData, EntityDao<T, ?> dao, String sql, String[] parameters) {
        super(dao, sql, parameters);
        this.queryData = queryData;
    }

    /**
     * Returns the current thread's instance of a new query with the given values.
     */
    public static <T2> Query<T2> create(EntityDao<T2, ?> dao, String sql, Object[] initialValues) {
        return new QueryData<>(dao, sql, toStrings(initialValues)).getSession();
    }

    public Query<T> forCurrentThread() {
        return queryData.reuseSession(this);
    }

    public List<T> list() {
        checkThread();
        Cursor cursor = dao.db.rawQuery(sql, parameters);
        try {
            // Rows are turned into entities through identityScope, inherited from AbstractQuery.
            return identityScope.readEntities(cursor);
        } finally {
            cursor.close();
        }
    }

    public long count() {
        checkThread();
        // The SQL is wrapped as a subquery, so count matches the rows list would return without
        // reading them.
        Cursor cursor = dao.db.rawQuery("SELECT COUNT(*) FROM (" + sql + ")", parameters);
        try {
            // COUNT(*) always yields exactly one row, so column 0 of the first row holds the
            // total.
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Makes one Query per thread, each with its own copy of the parameters.
     */
    public static final class QueryData<T2> extends ThreadSessionPool<T2, Query<T2>> {

        public QueryData(EntityDao<T2, ?> dao, String sql, String[] parameters) {
            super(dao, sql, parameters);
        }

        @Override
        public Query<T2> createSession() {
            return new Query<>(this, dao, sql, parameters.clone());
        }
    }
}

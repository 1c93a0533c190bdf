/*
 * Base for a query tied to one DAO, one SQL string and a string parameter array, confined to the
 * thread that constructed it. setParameter runs checkThread first, so a write from any other
 * thread throws DaoException; toStrings maps argument objects to strings and keeps nulls as nulls.
 */
package report;

import com.xiaomi.greendao.DaoException;

import app.db.DaoAccessor;
import app.db.EntityDao;

public abstract class AbstractQuery<T> {

    public final String[] parameters;
    public final String sql;
    public final Thread ownerThread;
    public final EntityDao<T, ?> dao;
    public final DaoAccessor<T> identityScope;

    public AbstractQuery(EntityDao<T, ?> dao, String sql, String[] initialValues) {
        this.dao = dao;
        identityScope = new DaoAccessor<>(dao);
        this.sql = sql;
        // The caller's array is stored without copying, and ThreadSessionPool overwrites it in
        // place each time it hands the session out again.
        parameters = initialValues;
        ownerThread = Thread.currentThread();
    }

    public static String[] toStrings(Object[] objects) {
        int count = objects.length;
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            Object object = objects[i];
            strings[i] = object != null ? object.toString() : null;
        }
        return strings;
    }

    public void checkThread() {
        if (Thread.currentThread() != ownerThread) {
            throw new DaoException("Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
        }
    }

    public AbstractQuery<T> setParameter(int index, Object parameter) {
        checkThread();
        parameters[index] = parameter != null ? parameter.toString() : null;
        return this;
    }
}

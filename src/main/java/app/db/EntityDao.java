/*
 * Reads entities from SQLite cursors for one table described by a DaoConfig. A subclass supplies
 * how to read an entity and its key at a column offset. The base adds the null-key check, reading
 * all remaining rows into a list, and a delete by primary key. Each dao gets its own DaoSession
 * over the config's database.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.db.session.DaoConfig;
import app.db.session.DaoSession;

/**
 * Base of the daos. A subclass maps one cursor row to an entity and names its table and columns
 * as static fields that DaoConfig reads.
 */
public abstract class EntityDao<T, K> {
    public final DaoConfig config;
    public final SQLiteDatabase db;
    public final DaoSession session;

    public EntityDao(DaoConfig config) {
        this.config = config;
        this.db = config.db;
        this.session = new DaoSession(config.db);
    }

    /**
     * Reads the entity whose columns start at offset.
     */
    public abstract T readEntity(Cursor cursor, int offset);

    public abstract K readKey(Cursor cursor, int offset);

    public abstract K getKey(T entity);

    /**
     * With withKey, a row whose key column is null holds no entity, and null is returned.
     */
    public T readEntity(Cursor cursor, int offset, boolean withKey) {
        // The key sits at offset plus the key property's ordinal, so a key of ordinal 0 read from
        // offset 3 is in column 3; without a key property the check is skipped.
        if (withKey && hasKey() && readKey(cursor, offset + config.pkProperty.ordinal) == null) {
            return null;
        }
        return readEntity(cursor, offset);
    }

    /**
     * Reads every row from the cursor's current position on. The cursor is not closed.
     */
    public List<T> readEntities(Cursor cursor) {
        // The count only sizes the list.
        List<T> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            list.add(readRow(cursor));
        }
        return list;
    }

    /**
     * Reads the row the cursor is on, its columns starting at 0.
     */
    public T readRow(Cursor cursor) {
        return readEntity(cursor, 0, true);
    }

    public boolean hasKey() {
        return config.pkProperty != null;
    }

    public ColumnProperty[] getProperties() {
        return config.properties;
    }

    public DaoSession getSession() {
        return session;
    }

    public void deleteById(K key) {
        // The key is bound as a parameter, while the table and column names are quoted straight
        // into the SQL text; this needs a key property.
        db.execSQL("DELETE FROM \"" + config.tablename + "\" WHERE \"" + config.pkProperty.columnName + "\"=?", new Object[]{key});
    }
}

/*
 * Wraps an EntityDao and forwards entity reading and session lookup to it, under a type
 * parameterised only by the entity type.
 */
package app.db;

import android.database.Cursor;

import java.util.List;

import app.db.session.DaoSession;

public final class DaoAccessor<T2> {
    public final EntityDao<T2, ?> dao;

    public DaoAccessor(EntityDao<T2, ?> dao) {
        this.dao = dao;
    }

    public T2 readEntity(Cursor cursor, int offset, boolean withKey) {
        return this.dao.readEntity(cursor, offset, withKey);
    }

    public List<T2> readEntities(Cursor cursor) {
        return this.dao.readEntities(cursor);
    }

    public DaoSession getSession() {
        return this.dao.getSession();
    }

    public T2 readRow(Cursor cursor) {
        return this.dao.readRow(cursor);
    }

    /**
     * Static form of getSession that needs no accessor instance.
     */
    public static <T2> DaoSession sessionOf(EntityDao<T2, ?> dao) {
        return dao.getSession();
    }
}

/*
 * Creates one EntityDao reflectively and forwards reading, key and property calls to it. The
 * constructor builds a DaoConfig, attaches the identity scope, then instantiates the DAO class.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.InvocationTargetException;

import app.db.identity.IdentityScopeRegistry;
import app.db.session.DaoConfig;

public class DaoFactory<T, K> {
    public final EntityDao<T, K> dao;

    /**
     * getConstructor finds public constructors only, so a DAO class without a public (DaoConfig)
     * constructor raises NoSuchMethodException; an exception thrown inside that constructor
     * arrives wrapped in InvocationTargetException.
     */
    public DaoFactory(SQLiteDatabase db, Class<EntityDao<T, K>> daoClass, IdentityScopeRegistry<?, ?> identityScope) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DaoConfig daoConfig = new DaoConfig(db, daoClass);
        daoConfig.setIdentityScope(identityScope);
        this.dao = daoClass.getConstructor(DaoConfig.class).newInstance(daoConfig);
    }

    public T readEntity(Cursor cursor, int offset) {
        return this.dao.readEntity(cursor, offset);
    }

    public boolean hasKey() {
        return this.dao.hasKey();
    }

    public K readKey(Cursor cursor, int offset) {
        return this.dao.readKey(cursor, offset);
    }

    public K getKey(T entity) {
        return this.dao.getKey(entity);
    }

    public ColumnProperty[] getProperties() {
        return this.dao.getProperties();
    }

    public EntityDao<T, K> getDao() {
        return this.dao;
    }
}

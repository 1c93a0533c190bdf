/*
 * Holds the open SQLiteDatabase that the daos of one session share, and no other state.
 */
package app.db.session;

import android.database.sqlite.SQLiteDatabase;

/**
 * The database a dao works on.
 */
public class DaoSession {
    public final SQLiteDatabase db;

    public DaoSession(SQLiteDatabase db) {
        this.db = db;
    }
}

/*
 * Runs SQL against an SQLiteDatabase: statement arrays, or scripts read from app assets, split
 * into statements and optionally wrapped in one transaction, plus stream, table-dump and VACUUM
 * helpers. runScript reads the asset into bytes, decodes UTF-8, splits, executes and logs the
 * count.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbScripts {
    /**
     * Trims each statement and skips blank ones, so the count covers only executed statements;
     * e.g. ["CREATE TABLE t(a)", "  ", ""] gives 1.
     */
    public static int executeStatements(SQLiteDatabase db, String[] statements) {
        int executed = 0;
        for (String statement : statements) {
            String trimmed = statement.trim();
            if (trimmed.length() > 0) {
                db.execSQL(trimmed);
                executed++;
            }
        }
        return executed;
    }

    public static int executeScript(Context context, SQLiteDatabase db, String name) throws IOException {
        return runScript(context, db, name, true);
    }

    public static int runScript(Context context, SQLiteDatabase db, String name, boolean inTransaction) throws IOException {
        byte[] content = readAsset(context, name);
        // Statements end with ';' followed by a line break
        String[] statements = new String(content, "UTF-8").split(";(\\s)*[\n\r]");
        // Pieces left empty by the split, such as after blank lines, are skipped during execution.
        // A last statement with no line break after it keeps its trailing ';'.
        int executed = inTransaction ? executeInTransaction(db, statements) : executeStatements(db, statements);
        DbLog.i("Executed " + executed + " statements from SQL script '" + name + "'");
        return executed;
    }

    /**
     * If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls back
     * the whole batch before the exception propagates.
     */
    public static int executeInTransaction(SQLiteDatabase db, String[] statements) {
        db.beginTransaction();
        int executed;
        try {
            executed = executeStatements(db, statements);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return executed;
    }

    public static byte[] readAsset(Context context, String name) throws IOException {
        InputStream stream = context.getResources().getAssets().open(name);
        try {
            return readBytes(stream);
        } finally {
            stream.close();
        }
    }

    public static byte[] readBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyStream(stream, output);
        return output.toByteArray();
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and returns the total; e.g. a 10000-byte
     * input is copied as 4096, 4096 and 1808.
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int total = 0;
        while (true) {
            int count = input.read(buffer);
            if (count == -1) {
                return total;
            }
            output.write(buffer, 0, count);
            total += count;
        }
    }

    /**
     * Selects all columns and rows of the table and logs them at debug level; the cursor is closed
     * even if dumping throws.
     */
    public static void dumpQuery(SQLiteDatabase db, String table) {
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        try {
            DbLog.d(DatabaseUtils.dumpCursorToString(cursor));
        } finally {
            cursor.close();
        }
    }

    public static void vacuum(SQLiteDatabase db) {
        db.execSQL("VACUUM");
    }
}

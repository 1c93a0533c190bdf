/*
 * Maps REPORT_DATA rows to ReportData and runs the table's SQL. query lists rows oldest first,
 * insert stores a method and param pair, deleteOldest trims the table to the newest KEEP_ROWS
 * rows, and deleteByIds removes the given rows. DaoConfig reads TABLENAME and the static
 * ColumnProperty fields by reflection, so their ordinals must stay 0, 1, 2 in column order.
 */
package app.report;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.ColumnProperty;
import app.db.EntityDao;
import app.db.query.Query;
import app.db.query.WhereCondition;
import app.db.session.DaoConfig;
import report.QueryBuilder;

/**
 * Dao of the REPORT_DATA table that report.sql creates.
 */
public class ReportDataDao extends EntityDao<ReportData, Long> {
    public static final String TABLENAME = "REPORT_DATA";
    public static final ColumnProperty Id = new ColumnProperty(0, Long.class, "_id", true, "reportId");
    public static final ColumnProperty Method = new ColumnProperty(1, String.class, "METHOD", false, "method");
    public static final ColumnProperty Param = new ColumnProperty(2, String.class, "PARAM", false, "param");
    /**
     * deleteOldest keeps this many of the newest rows.
     */
    public static final int KEEP_ROWS = 500;

    public ReportDataDao(DaoConfig config) {
        super(config);
    }

    @Override
    public ReportData readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id. METHOD and PARAM must follow at offset + 1 and offset
        // + 2, as the SELECT in query lists them.
        return new ReportData(readKey(cursor, offset), cursor.getString(offset + 1), cursor.getString(offset + 2));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Long getKey(ReportData entity) {
        return entity.getReportId();
    }

    /**
     * Every stored row (ids start at 1), oldest first.
     */
    public Query<ReportData> query() {
        QueryBuilder<ReportData> builder = new QueryBuilder<>(this, TABLENAME);
        // The fixed SQL ends in " WHERE ", so at least one condition has to be appended. Because
        // ids start at 1, this condition selects every row.
        builder.where(Id.gt(0));
        StringBuilder sql = new StringBuilder("SELECT T.\"_id\",T.\"METHOD\",T.\"PARAM\" FROM \"" + TABLENAME + "\" T WHERE ");
        List<Object> values = new ArrayList<>();
        // The conditions are written with alias T and their values are collected in the same pass,
        // so the placeholders and values.toArray() stay aligned.
        builder.appendConditions(sql, "T", values);
        sql.append(" ORDER BY T.\"_id\" ASC");
        return Query.create(this, sql.toString(), values.toArray());
    }

    /**
     * Returns the new row id.
     */
    public long insert(String method, String param) {
        ContentValues values = new ContentValues();
        values.put(Method.columnName, method);
        values.put(Param.columnName, param);
        // _id is left out so that SQLite assigns it. SQLiteDatabase.insert returns -1 when the row
        // cannot be inserted.
        return db.insert(TABLENAME, null, values);
    }

    /**
     * Deletes all but the newest KEEP_ROWS rows.
     */
    public void deleteOldest() {
        // The subquery keeps the KEEP_ROWS highest ids, which are the newest rows. With 520 rows
        // numbered 1..520, rows 1..20 are deleted; with 500 rows or fewer, nothing is deleted.
        db.execSQL("DELETE FROM \"" + TABLENAME + "\" WHERE \"_id\" NOT IN (SELECT \"_id\" FROM \"" + TABLENAME + "\" ORDER BY \"_id\" DESC LIMIT ?)", new Object[]{KEEP_ROWS});
    }

    public void deleteByIds(List<Long> ids) {
        // The condition is written with a null alias because this DELETE gives the table no alias.
        WhereCondition condition = Id.inArray(ids);
        StringBuilder sql = new StringBuilder("DELETE FROM \"" + TABLENAME + "\" WHERE ");
        condition.appendTo(sql, null);
        List<Object> values = new ArrayList<>();
        condition.addValues(values);
        db.execSQL(sql.toString(), values.toArray());
    }
}

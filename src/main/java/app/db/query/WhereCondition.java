/*
 * Builds WHERE fragments in two passes that must stay in step: appendTo writes SQL text with ?
 * placeholders and addValues appends the bound values in placeholder order. A caller runs both on
 * each condition, sharing one builder and one value list for the whole statement. StringCondition
 * copies its raw SQL unchanged. PropertyCondition writes a quoted column name, optionally prefixed
 * by an alias, followed by its operator text.
 */
package app.db.query;

import java.util.Collections;
import java.util.List;

import app.db.ColumnProperty;

/**
 * A WHERE fragment with ? placeholders and the values bound to them, in order.
 */
public interface WhereCondition {

    void appendTo(StringBuilder builder, String tableAlias);

    /**
     * Adds exactly one value per placeholder that appendTo wrote. Values are appended to the
     * statement-wide list, so earlier conditions' values must already be in it.
     */
    void addValues(List<Object> values);

    /**
     * Raw SQL and its values, written as given.
     */
    class StringCondition implements WhereCondition {
        public final String sql;
        public final Object[] values;

        public StringCondition(String sql, Object... values) {
            this.sql = sql;
            this.values = values;
        }

        @Override
        public void appendTo(StringBuilder builder, String tableAlias) {
            // The alias is not applied here, so the raw SQL must carry any table qualifier itself.
            builder.append(sql);
        }

        @Override
        public void addValues(List<Object> values) {
            // Collections.addAll throws NullPointerException when the array itself is null, as
            // happens when a lone null is passed as the varargs.
            Collections.addAll(values, this.values);
        }
    }

    /**
     * A condition on one column: alias."COLUMN" followed by op, e.g. "=?". A null alias writes the
     * column alone.
     */
    class PropertyCondition implements WhereCondition {
        public final ColumnProperty property;
        public final String op;
        public final Object[] values;

        public PropertyCondition(ColumnProperty property, String op, Object... values) {
            this.property = property;
            this.op = op;
            this.values = values;
        }

        @Override
        public void appendTo(StringBuilder builder, String tableAlias) {
            if (tableAlias != null) {
                builder.append(tableAlias).append('.');
            }
            // Example: alias "T", column _id and op ">?" give T."_id">?. The op text carries its
            // own placeholders, and their count must match values.
            builder.append('"').append(property.columnName).append('"').append(op);
        }

        @Override
        public void addValues(List<Object> values) {
            Collections.addAll(values, this.values);
        }
    }
}

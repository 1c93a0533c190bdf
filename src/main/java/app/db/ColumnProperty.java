/*
 * Describes one mapped column (position, Java type, column name, primary-key flag, property name)
 * and builds WhereCondition objects for it. Each builder pairs this property with a SQL operator
 * fragment and the values that fill that fragment's '?' placeholders, in order.
 */
package app.db;

import java.util.Collection;

import app.db.query.WhereCondition;
import app.db.query.WhereCondition.PropertyCondition;
import app.db.session.SqlUtils;

public class ColumnProperty {
    public final String columnName;
    public final int ordinal;
    public final String propertyName;
    public final boolean primary;
    public final Class<?> type;

    /**
     * Parameter order differs from field order: ordinal, type, columnName, primary, propertyName.
     * All fields are final, so a property never changes once built.
     */
    public ColumnProperty(int ordinal, Class<?> type, String columnName, boolean primary, String propertyName) {
        this.ordinal = ordinal;
        this.type = type;
        this.columnName = columnName;
        this.primary = primary;
        this.propertyName = propertyName;
    }

    public WhereCondition isNull() {
        return new PropertyCondition(this, " IS NULL");
    }

    public WhereCondition eq(Object value) {
        return new PropertyCondition(this, "=?", value);
    }

    /**
     * value1 fills the first placeholder, the lower bound, and value2 the second; a swapped pair
     * is passed through as given.
     */
    public WhereCondition between(Object value1, Object value2) {
        return new PropertyCondition(this, " BETWEEN ? AND ?", value1, value2);
    }

    /**
     * The value is bound as given, so any % or _ wildcards must already be in it, for example
     * "abc%".
     */
    public WhereCondition like(String value) {
        return new PropertyCondition(this, " LIKE ?", value);
    }

    /**
     * The fragment is ' IN (' plus what SqlUtils appends for values.length entries, closed with
     * ')'; the array itself becomes the bound values.
     */
    public WhereCondition inArray(Object... values) {
        StringBuilder condition = new StringBuilder(" IN (");
        SqlUtils.appendPlaceholders(condition, values.length).append(')');
        return new PropertyCondition(this, condition.toString(), values);
    }

    public WhereCondition inArray(Collection<?> values) {
        return inArray(values.toArray());
    }

    public WhereCondition isNotNull() {
        return new PropertyCondition(this, " IS NOT NULL");
    }

    public WhereCondition notEq(Object value) {
        return new PropertyCondition(this, "<>?", value);
    }

    public WhereCondition notInArray(Object... values) {
        StringBuilder condition = new StringBuilder(" NOT IN (");
        SqlUtils.appendPlaceholders(condition, values.length).append(')');
        return new PropertyCondition(this, condition.toString(), values);
    }

    public WhereCondition notIn(Collection<?> values) {
        return notInArray(values.toArray());
    }

    public WhereCondition gt(Object value) {
        return new PropertyCondition(this, ">?", value);
    }

    public WhereCondition lt(Object value) {
        return new PropertyCondition(this, "<?", value);
    }

    public WhereCondition le(Object value) {
        return new PropertyCondition(this, "<=?", value);
    }

    public WhereCondition ge(Object value) {
        return new PropertyCondition(this, ">=?", value);
    }
}

/*
 * Collects WHERE conditions for one table and renders them as SQL along with their bound values.
 * where checks each condition and adds it to the list; appendConditions later writes them joined
 * by AND, and each condition adds its values to the caller's list in the same order. combine
 * builds one parenthesized condition from two or more others joined by a caller-given operator.
 * Only property conditions are checked: their property must be one of the DAO's properties,
 * compared by identity.
 */
package report;

import com.xiaomi.greendao.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.db.ColumnProperty;
import app.db.EntityDao;
import app.db.query.WhereCondition;

public class QueryBuilder<T> {

    public final EntityDao<T, ?> dao;
    public final List<WhereCondition> conditions;
    public final String tableName;

    public QueryBuilder(EntityDao<T, ?> dao, String tablename) {
        this.dao = dao;
        this.tableName = tablename;
        conditions = new ArrayList<>();
    }

    /**
     * Example: op " OR " with conditions a, b and c yields "(a OR b OR c)", and the values list
     * gets a's, then b's, then c's values, so placeholders and values stay aligned. op is inserted
     * verbatim, so it must carry its own spaces.
     */
    public WhereCondition combine(String op, WhereCondition cond1, WhereCondition cond2, WhereCondition... cond3) {
        StringBuilder sql = new StringBuilder("(");
        List<Object> values = new ArrayList<>();
        appendCondition(sql, values, cond1);
        sql.append(op);
        appendCondition(sql, values, cond2);
        for (WhereCondition whereCondition : cond3) {
            sql.append(op);
            appendCondition(sql, values, whereCondition);
        }
        sql.append(')');
        return new WhereCondition.StringCondition(sql.toString(), values.toArray());
    }

    public void appendConditions(StringBuilder builder, String tablePrefix, List<Object> values) {
        ListIterator<WhereCondition> iterator = conditions.listIterator();
        while (iterator.hasNext()) {
            // hasPrevious is false only before the first call to next, so AND is written before
            // every condition except the first.
            if (iterator.hasPrevious()) {
                builder.append(" AND ");
            }
            WhereCondition condition = iterator.next();
            condition.appendTo(builder, tablePrefix);
            condition.addValues(values);
        }
    }

    public void appendCondition(StringBuilder builder, List<Object> values, WhereCondition condition) {
        checkCondition(condition);
        condition.appendTo(builder, tableName);
        condition.addValues(values);
    }

    public void checkProperty(ColumnProperty property) {
        // With a null dao no check is made, and any property passes.
        if (dao != null) {
            ColumnProperty[] properties = dao.getProperties();
            boolean found = false;
            for (ColumnProperty property2 : properties) {
                if (property == property2) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new DaoException("Property '" + property.columnName + "' is not part of " + dao);
            }
        }
    }

    public void where(WhereCondition cond1, WhereCondition... cond2) {
        checkCondition(cond1);
        conditions.add(cond1);
        for (WhereCondition whereCondition : cond2) {
            checkCondition(whereCondition);
            conditions.add(whereCondition);
        }
    }

    public void checkCondition(WhereCondition cond) {
        if (cond instanceof WhereCondition.PropertyCondition) {
            checkProperty(((WhereCondition.PropertyCondition) cond).property);
        }
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }
}

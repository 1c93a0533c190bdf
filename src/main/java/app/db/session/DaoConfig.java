/*
 * Reads a dao class's schema by reflection, once, at construction. It takes the static TABLENAME
 * string and every static ColumnProperty field, stores each property at the slot given by its
 * ordinal, and picks the primary one. The db handle and the identity scope travel with the dao
 * built from this config; the scope is filled in afterwards through setIdentityScope.
 */
package app.db.session;

import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.greendao.DaoException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.db.ColumnProperty;
import app.db.identity.IdentityScopeRegistry;

/**
 * What a dao needs, read from its class: the public static TABLENAME and the public static
 * ColumnProperty fields, placed by their ordinal.
 */
public class DaoConfig {
    public final SQLiteDatabase db;
    public final String tablename;
    public final ColumnProperty[] properties;
    /**
     * The primary property, or null when the table has none.
     */
    public final ColumnProperty pkProperty;
    public IdentityScopeRegistry<?, ?> identityScope;

    public DaoConfig(SQLiteDatabase db, Class<?> daoClass) {
        this.db = db;
        try {
            // get(null) reads a static field. A missing or non-public field raises a
            // ReflectiveOperationException, which becomes a DaoException.
            tablename = (String) daoClass.getField("TABLENAME").get(null);
            // This first pass only sizes the array, so ordinals must run 0..count-1 with no gaps
            // or repeats. An ordinal of count or more throws ArrayIndexOutOfBoundsException, and a
            // repeated ordinal leaves another slot null.
            int count = 0;
            for (Field field : daoClass.getFields()) {
                if (isProperty(field)) {
                    count++;
                }
            }
            properties = new ColumnProperty[count];
            ColumnProperty pk = null;
            for (Field field : daoClass.getFields()) {
                if (isProperty(field)) {
                    ColumnProperty property = (ColumnProperty) field.get(null);
                    properties[property.ordinal] = property;
                    // If several properties are primary, the last one met in getFields order wins.
                    if (property.primary) {
                        pk = property;
                    }
                }
            }
            pkProperty = pk;
        } catch (ReflectiveOperationException e) {
            throw new DaoException("Could not read the table of " + daoClass + ": " + e);
        }
    }

    public static boolean isProperty(Field field) {
        // getFields already returns only public fields. The type match is exact, so a field
        // declared with a subtype of ColumnProperty is skipped.
        return Modifier.isStatic(field.getModifiers()) && field.getType() == ColumnProperty.class;
    }

    public void setIdentityScope(IdentityScopeRegistry<?, ?> identityScope) {
        this.identityScope = identityScope;
    }
}

/*
 * Provides helpers for building SQL text; appendPlaceholders writes the ? list that an IN clause
 * with bound values needs.
 */
package app.db.session;

public class SqlUtils {

    /**
     * Appends count comma-separated "?" placeholders, e.g. "?,?,?" for 3, and returns the builder.
     */
    public static StringBuilder appendPlaceholders(StringBuilder builder, int count) {
        // A count of zero or less appends nothing and returns the builder unchanged.
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder;
    }
}

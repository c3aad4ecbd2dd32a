// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.Operator (DBFlow is not
// served): "column = ?" with the value bound as a parameter (null gives "column IS NULL").
package com.raizlabs.android.dbflow.sql.language;

import java.util.Date;
import java.util.List;

public class Operator<T> implements SQLOperator {

    private final NameAlias column;
    private final T value;

    public Operator(NameAlias column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        if (value == null) {
            query.append(column.getQuery()).append(" IS NULL");
            return;
        }
        query.append(column.getQuery()).append("=?");
        args.add(toSqlArgument(value));
    }

    /** Dates are stored as epoch milliseconds and booleans as 0/1, as DBFlow's converters do. */
    static String toSqlArgument(Object value) {
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}

// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.SQLOperator (DBFlow is not
// served): one condition of a WHERE clause. The value goes in as a bound parameter.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends the condition with a "?" placeholder and adds its argument. */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}

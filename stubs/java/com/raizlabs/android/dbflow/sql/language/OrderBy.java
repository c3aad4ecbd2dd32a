// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.OrderBy (DBFlow is not served).
// As in DBFlow 4, an OrderBy made by fromNameAlias has isAscending=false, so it sorts DESC.
package com.raizlabs.android.dbflow.sql.language;

public class OrderBy {

    private final NameAlias column;
    private final boolean isAscending;

    private OrderBy(NameAlias column, boolean isAscending) {
        this.column = column;
        this.isAscending = isAscending;
    }

    public static OrderBy fromNameAlias(NameAlias nameAlias) {
        return new OrderBy(nameAlias, false);
    }

    public String getQuery() {
        return column.getQuery() + (isAscending ? " ASC" : " DESC");
    }
}

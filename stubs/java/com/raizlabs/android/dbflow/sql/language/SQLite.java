// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.SQLite (DBFlow is not served):
// the entry of the query builder, SQLite.select().from(X.class)... and SQLite.delete().from(X.class)...
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    private SQLite() {
    }

    /** SELECT * */
    public static Select select() {
        return new Select();
    }

    public static Delete delete() {
        return new Delete();
    }
}

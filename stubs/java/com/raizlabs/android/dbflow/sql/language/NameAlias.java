// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.NameAlias (DBFlow is not
// served): a column name, written quoted into SQL.
package com.raizlabs.android.dbflow.sql.language;

public class NameAlias {

    private final String name;

    private NameAlias(String name) {
        this.name = name;
    }

    public static NameAlias of(String name) {
        return new NameAlias(name);
    }

    /** The quoted name, as it goes into SQL. */
    public String getQuery() {
        return "`" + name + "`";
    }

    @Override
    public String toString() {
        return getQuery();
    }
}

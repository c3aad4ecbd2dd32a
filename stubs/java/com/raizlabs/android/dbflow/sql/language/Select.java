// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.Select (DBFlow is not served):
// SELECT * (the only projection the app uses).
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    Select() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, false);
    }
}

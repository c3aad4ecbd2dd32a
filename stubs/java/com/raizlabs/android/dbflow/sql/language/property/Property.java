// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.property.Property (DBFlow is not
// served): one column of a table, as the generated <Model>_Table classes declare them.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> {

    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        this.nameAlias = NameAlias.of(columnName);
    }

    public NameAlias getNameAlias() {
        return nameAlias;
    }

    /** column = value */
    public Operator<T> eq(T value) {
        return new Operator<>(nameAlias, value);
    }
}

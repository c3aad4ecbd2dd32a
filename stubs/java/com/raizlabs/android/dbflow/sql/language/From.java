// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.From (DBFlow is not served):
// the table part of a SELECT or DELETE; each clause call starts the Where that collects the rest.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {

    final Class<T> table;
    final boolean isDelete;

    From(Class<T> table, boolean isDelete) {
        this.table = table;
        this.isDelete = isDelete;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this).andAll(conditions);
    }

    public Where<T> orderBy(OrderBy orderBy) {
        return new Where<>(this).orderBy(orderBy);
    }

    public Where<T> limit(int count) {
        return new Where<>(this).limit(count);
    }

    public Where<T> offset(int offset) {
        return new Where<>(this).offset(offset);
    }

    public List<T> queryList() {
        return new Where<>(this).queryList();
    }

    public T querySingle() {
        return new Where<>(this).querySingle();
    }

    public void execute() {
        new Where<>(this).execute();
    }
}

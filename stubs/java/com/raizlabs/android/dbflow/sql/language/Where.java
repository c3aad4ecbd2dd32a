// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.Where (DBFlow is not served):
// builds the SELECT/DELETE with the conditions joined by AND, values as bound parameters, and
// runs it on the app database; rows are read back through the model's <Model>_Table adapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<OrderBy> orderBys = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    Where(From<T> from) {
        this.from = from;
    }

    Where<T> andAll(SQLOperator... more) {
        for (SQLOperator condition : more) {
            conditions.add(condition);
        }
        return this;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy);
        return this;
    }

    public Where<T> limit(int count) {
        this.limit = count;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        String sql = "SELECT * FROM `" + adapter.getTableName() + "`" + whereClause(args)
                + orderClause() + limitClause();
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = adapter.getDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                rows.add(model);
            }
        }
        return rows;
    }

    /** The first matching row, or null. */
    public T querySingle() {
        limit(1);
        List<T> rows = queryList();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs the statement: a DELETE deletes the matching rows; a SELECT just runs. */
    public void execute() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        if (!from.isDelete) {
            queryList();
            return;
        }
        List<String> args = new ArrayList<>();
        String where = whereClause(args);
        SQLiteDatabase db = adapter.getDatabase();
        db.delete("`" + adapter.getTableName() + "`",
                where.isEmpty() ? null : where.substring(" WHERE ".length()),
                args.toArray(new String[0]));
    }

    private String whereClause(List<String> args) {
        if (conditions.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder(" WHERE ");
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            // Each condition adds a "?" placeholder and appends its value to args, so the
            // placeholders and args stay in the same order; DBFlow itself writes each escaped
            // value straight into the SQL text instead.
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        return sql.toString();
    }

    private String orderClause() {
        if (orderBys.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder(" ORDER BY ");
        for (int i = 0; i < orderBys.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(orderBys.get(i).getQuery());
        }
        return sql.toString();
    }

    /**
     * With only an offset set, e.g. offset(20), this gives " LIMIT -1 OFFSET 20", while DBFlow
     * writes the OFFSET with no LIMIT.
     */
    private String limitClause() {
        if (limit < 0 && offset < 0) {
            return "";
        }
        // SQLite needs a LIMIT before OFFSET; -1 means no limit.
        return " LIMIT " + limit + (offset >= 0 ? " OFFSET " + offset : "");
    }
}

// Stand-in for DBFlow's com.raizlabs.android.dbflow.config.FlowManager (DBFlow is not served).
// Holds the one app database (a plain SQLiteOpenHelper) and finds each model's adapter, the
// generated-style <Model>_Table class next to the model. The real FlowManager is initialised
// from the Application with FlowManager.init; nothing in the app calls that, so the database is
// opened on first use with the running Application (ActivityThread.currentApplication()).
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FlowManager {

    static final String DATABASE_NAME = "AppDatabase.db";
    static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();
    private static final Set<String> createdTables = new HashSet<>();

    private FlowManager() {
    }

    /** The adapter of a model class: its generated-style {@code <Model>_Table}. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<?> adapter = adapters.get(modelClass);
        if (adapter == null) {
            try {
                adapter = (ModelAdapter<?>) Class.forName(modelClass.getName() + "_Table")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No table class for " + modelClass.getName(), e);
            }
            adapters.put(modelClass, adapter);
        }
        return (ModelAdapter<T>) adapter;
    }

    /** The writable database with the model's table created. */
    public static synchronized SQLiteDatabase getWritableDatabase(ModelAdapter<?> adapter) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(currentApplication(), DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created when a model is first used.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(adapter.getTableName())) {
            db.execSQL(adapter.getCreationQuery());
        }
        return db;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running Application for the database", e);
        }
        throw new IllegalStateException("No running Application for the database");
    }
}

/*
 * Keeps every model in one SQLite file fixed as litepal.db, not in a database named by a
 * litepal.xml as in LitePal. Each call creates the model's table if it is missing.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for LitePal's DataSupport (LitePal is not served by a registry), on Android's own
 * SQLite: a model that extends it is stored in a table named after its class, with a column for
 * each of its fields (a Date as its milliseconds), made when it is first used.
 */
public class DataSupport {
    private static SQLiteDatabase db;

    private static Context dbContext;

    /**
     * conditions: the WHERE clause, then a value for each of its '?'.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Date) {
                    values.put(field.getName(), ((Date) value).getTime());
                } else {
                    // Every field other than a Date is stored as text, and find sets back only
                    // String or Date fields. LitePal itself keeps numbers and booleans in typed
                    // columns.
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return table(getClass()).insert(getClass().getSimpleName(), null, values) != -1;
    }

    public static class ClusterQuery {
        private final String[] conditions;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String[] args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
            List<T> models = new ArrayList<>();
            try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null,
                    conditions[0], args, null, null, "id")) {
                while (cursor.moveToNext()) {
                    T model = modelClass.newInstance();
                    for (Field field : columns(modelClass)) {
                        int i = cursor.getColumnIndex(field.getName());
                        if (cursor.isNull(i)) {
                            continue;
                        }
                        field.set(model, field.getType() == Date.class
                                ? new Date(cursor.getLong(i)) : cursor.getString(i));
                    }
                    models.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return models;
        }
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The application's database, with the model's table made when missing.
     */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (db == null || dbContext != context) {
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            dbContext = context;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(modelClass.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName())
                    .append(field.getType() == Date.class ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }
}

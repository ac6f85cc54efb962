// Stand-in for xUtils 2 com.lidroid.xutils.DbUtils: stores entities in an android.database.sqlite
// database. Each entity class maps to a table, @Table(name) or the class's simple name; every
// non-static, non-transient field of a simple type is a column, named by @Column(column) or the
// field name. The key is the @Id field, else a field named "id" or "_id"; an int or long key left
// at 0 is assigned on insert. Tables are created on first use; values go in as SQL parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private final SQLiteDatabase database;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    public static DbUtils create(Context context, String dbName) {
        // Each call opens a new instance with its own table cache, while xUtils 2 hands back one
        // shared instance per database name.
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            insert(entity, SQLiteDatabase.CONFLICT_ABORT);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        insertAll(entities, SQLiteDatabase.CONFLICT_ABORT);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        insertAll(entities, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A missing table is created here and read as an empty list, whereas xUtils 2 returns null
     * when the entity's table does not exist.
     */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, -1);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        // Only the selector's where clause is applied. Any order, limit or offset set on the
        // selector is not used here, unlike xUtils, which applies them.
        return query((Class<T>) selector.getEntityType(), selector.getWhereBuilder(), -1);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query((Class<T>) selector.getEntityType(), selector.getWhereBuilder(), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            TableInfo table = tableOf(entityType);
            database.delete(table.quotedName, whereBuilder == null ? null : whereBuilder.getSql(),
                    whereBuilder == null ? null : whereBuilder.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private synchronized void insertAll(List<?> entities, int conflict) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, conflict);
            }
            database.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            database.endTransaction();
        }
    }

    private void insert(Object entity, int conflict) {
        TableInfo table = tableOf(entity.getClass());
        ContentValues values = new ContentValues();
        boolean autoId = false;
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            Field field = column.getValue();
            Object value = get(field, entity);
            if (field == table.idField && isAutoId(field, value)) {
                autoId = true;
                continue;
            }
            putValue(values, column.getKey(), value);
        }
        long rowId = database.insertWithOnConflict(table.quotedName, null, values, conflict);
        if (rowId == -1) {
            throw new IllegalStateException("insert into " + table.quotedName + " failed");
        }
        // The new row id is written back to the entity on every insert path here (save, saveAll,
        // saveOrUpdateAll). In xUtils 2, only saveBindingId writes the id back.
        if (autoId) {
            Class<?> type = table.idField.getType();
            if (type == int.class || type == Integer.class) {
                set(table.idField, entity, Integer.valueOf((int) rowId));
            } else {
                set(table.idField, entity, Long.valueOf(rowId));
            }
        }
    }

    private <T> List<T> query(Class<T> entityType, WhereBuilder whereBuilder, int limit)
            throws DbException {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            TableInfo table = tableOf(entityType);
            String sql = "SELECT * FROM " + table.quotedName;
            String[] args = null;
            if (whereBuilder != null) {
                sql += " WHERE " + whereBuilder.getSql();
                args = whereBuilder.getArgs();
            }
            if (limit > 0) {
                sql += " LIMIT " + limit;
            }
            cursor = database.rawQuery(sql, args);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                    int index = cursor.getColumnIndex(column.getKey());
                    if (index >= 0 && !cursor.isNull(index)) {
                        set(column.getValue(), entity, readValue(cursor, index, column.getValue().getType()));
                    }
                }
                result.add(entity);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private TableInfo tableOf(Class<?> entityType) {
        TableInfo table = tables.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(table.quotedName).append(" (");
            String sep = "";
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                Class<?> type = column.getValue().getType();
                sql.append(sep).append('"').append(column.getKey()).append("\" ").append(sqlType(type));
                if (column.getValue() == table.idField) {
                    // The key gets PRIMARY KEY without AUTOINCREMENT, whereas xUtils 2 declares an
                    // auto id as INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite may reuse the id of
                    // a deleted last row here.
                    sql.append(" PRIMARY KEY");
                }
                sep = ", ";
            }
            database.execSQL(sql.append(')').toString());
            tables.put(entityType, table);
        }
        return table;
    }

    private static boolean isSimpleType(Class<?> type) {
        // Fields of type char, Character and byte[] are not columns here, so they are neither
        // stored nor read. xUtils 2 has column converters that store them.
        return type.isPrimitive() && type != char.class || type == String.class || type == Date.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == Boolean.class || type == Double.class || type == Float.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean isAutoId(Field field, Object value) {
        Class<?> type = field.getType();
        boolean integral = type == int.class || type == Integer.class || type == long.class || type == Long.class;
        return integral && (value == null || ((Number) value).longValue() == 0);
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, value.toString());
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return new Date(cursor.getLong(index));
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The table name, columns and key of one entity class. */
    private static class TableInfo {
        final String quotedName;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        Field idField;

        TableInfo(Class<?> entityType) {
            Table table = entityType.getAnnotation(Table.class);
            String name = table != null && table.name().length() > 0 ? table.name() : entityType.getSimpleName();
            quotedName = "\"" + name + "\"";
            Field namedId = null;
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isSimpleType(field.getType())) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    Id id = field.getAnnotation(Id.class);
                    String columnName = field.getName();
                    if (column != null && column.column().length() > 0) {
                        columnName = column.column();
                    } else if (id != null && id.column().length() > 0) {
                        columnName = id.column();
                    }
                    if (columns.containsKey(columnName)) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.put(columnName, field);
                    if (id != null && idField == null) {
                        idField = field;
                    } else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        namedId = field;
                    }
                }
            }
            if (idField == null) {
                idField = namedId;
            }
        }
    }
}

// Stand-in for xUtils 2's DbUtils (com.lidroid.xutils): a working replacement over Android SQLite that maps
// entity fields to columns, @Id (else a field named id or _id) to the primary key, values bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private final SQLiteDatabase db;
    private final Set<String> created = new HashSet<String>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        // A new instance on every call, unlike xUtils, which keeps one per database name and hands
        // it out again.
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        table(entityType);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        Table t = new Table(entityType);
        try {
            db.execSQL("DROP TABLE IF EXISTS \"" + t.name + "\"");
        } catch (SQLException e) {
            throw new DbException(e);
        }
        created.remove(t.name);
    }

    public void save(Object entity) throws DbException {
        write(entity, SQLiteDatabase.CONFLICT_ABORT);
    }

    public void saveAll(List<?> entities) throws DbException {
        writeAll(entities, SQLiteDatabase.CONFLICT_ABORT);
    }

    /** Inserts, or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        writeAll(entities, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            // Creates the table when absent, unlike xUtils, which returns without acting when the
            // table does not exist.
            db.delete(table(entityType).quoted(), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = findAll(Selector.from(entityType).limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // A missing table is created here, so an empty list comes back, unlike xUtils, which
        // returns null when the table does not exist; findFirst and findAll(Class) go through this
        // too.
        Table t = table(selector.getEntityType());
        List<Object> args = selector.getArgs();
        String[] bound = new String[args.size()];
        for (int i = 0; i < bound.length; i++) {
            Object v = args.get(i);
            bound[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0")
                    : v instanceof Date ? String.valueOf(((Date) v).getTime()) : String.valueOf(v);
        }
        List<T> result = new ArrayList<T>();
        Cursor c = null;
        try {
            c = db.query(t.quoted(), null, selector.getWhere(), bound, null, null,
                    selector.getOrderBy(), selector.getLimit());
            while (c.moveToNext()) {
                result.add((T) t.read(c));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    private void writeAll(List<?> entities, int conflict) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                write(entity, conflict);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void write(Object entity, int conflict) throws DbException {
        Table t = table(entity.getClass());
        try {
            ContentValues values = t.values(entity);
            long rowId = db.insertWithOnConflict(t.quoted(), null, values, conflict);
            if (rowId == -1) {
                throw new DbException("could not save into " + t.name);
            }
            // Every insert with an unset automatic id copies the row id back into the entity, save
            // included, unlike xUtils, where save leaves it unset and saveBindingId binds it.
            if (t.autoId && !values.containsKey(t.id.getName())) {
                Class<?> type = t.id.getType();
                t.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** The table of the entity type, created on first use. */
    private Table table(Class<?> entityType) throws DbException {
        Table t = new Table(entityType);
        if (!created.contains(t.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + t.name + "\" (");
            for (int i = 0; i < t.columns.size(); i++) {
                Field f = t.columns.get(i);
                sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f == t.id) {
                    sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (SQLException e) {
                throw new DbException(e);
            }
            created.add(t.name);
        }
        return t;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "INTEGER";
    }

    private static boolean storable(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Boolean.class || type == Short.class || type == Byte.class || type == Float.class
                || type == Double.class || type == Character.class || type == Date.class || type == byte[].class;
    }

    /** Columns of an entity type: its instance fields (superclass ones first) of storable types. */
    private static class Table {
        final String name;
        final Class<?> type;
        final List<Field> columns = new ArrayList<Field>();
        Field id;
        boolean autoId;

        Table(Class<?> type) {
            this.type = type;
            name = type.getName().replace('.', '_').replace('$', '_');
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !storable(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.add(f);
                    if (f.isAnnotationPresent(Id.class)) {
                        id = f;
                    }
                }
            }
            for (int i = 0; id == null && i < columns.size(); i++) {
                String n = columns.get(i).getName();
                if (n.equals("id") || n.equals("_id")) {
                    id = columns.get(i);
                }
            }
            if (id != null && !id.isAnnotationPresent(NoAutoIncrement.class)) {
                Class<?> t = id.getType();
                autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
            }
        }

        String quoted() {
            return "\"" + name + "\"";
        }

        /** The entity's column values; an automatic id that is not yet set is left out. */
        ContentValues values(Object entity) throws IllegalAccessException {
            ContentValues v = new ContentValues();
            for (Field f : columns) {
                Object value = f.get(entity);
                String col = f.getName();
                if (f == id && autoId && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                if (value == null) {
                    v.putNull(col);
                } else if (value instanceof Boolean) {
                    v.put(col, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    v.put(col, ((Date) value).getTime());
                } else if (value instanceof byte[]) {
                    v.put(col, (byte[]) value);
                } else if (value instanceof Float || value instanceof Double) {
                    v.put(col, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    v.put(col, ((Number) value).longValue());
                } else {
                    v.put(col, value.toString());
                }
            }
            return v;
        }

        Object read(Cursor c) throws DbException {
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                for (Field f : columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    Object value;
                    if (t == String.class) {
                        value = c.getString(i);
                    } else if (t == int.class || t == Integer.class) {
                        value = c.getInt(i);
                    } else if (t == long.class || t == Long.class) {
                        value = c.getLong(i);
                    } else if (t == boolean.class || t == Boolean.class) {
                        value = c.getInt(i) != 0;
                    } else if (t == double.class || t == Double.class) {
                        value = c.getDouble(i);
                    } else if (t == float.class || t == Float.class) {
                        value = c.getFloat(i);
                    } else if (t == short.class || t == Short.class) {
                        value = c.getShort(i);
                    } else if (t == byte.class || t == Byte.class) {
                        value = (byte) c.getInt(i);
                    } else if (t == char.class || t == Character.class) {
                        String s = c.getString(i);
                        value = s.isEmpty() ? null : s.charAt(0);
                    } else if (t == Date.class) {
                        value = new Date(c.getLong(i));
                    } else {
                        value = c.getBlob(i);
                    }
                    if (value != null) {
                        f.set(entity, value);
                    }
                }
                return entity;
            } catch (Exception e) {
                throw new DbException(e);
            }
        }
    }
}

/*
 * Stores DbEntity subclasses in SQLite by reflecting over their public fields. Each field becomes
 * a column typed INTEGER, REAL or TEXT, named by @Column or the field name, in a table named by
 * @Table or the class name. Classes are listed through registerTable, and the static initializer
 * gives DbOpenHelper a callback that creates or upgrades every listed table when the database is
 * created or its version rises. So setDbVersion and registration must come before the database is
 * first opened. Writes turn field values into text through toContentValues, and reads rebuild
 * objects column by column in readEntity, all through the one helper from
 * DbOpenHelper.getInstance.
 */
package com.dormenex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormenex.log.Logger;
import com.dormenex.db.dbinterface.Column;
import com.dormenex.db.dbinterface.Table;
import com.dormenex.statistics.bean.JiuZhangSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbManager {
    /**
     * Field types stored in INTEGER columns; columnType checks this list before floatTypes and
     * textTypes. Boolean and Character are included although toContentValues writes them as text
     * such as "true" or "A", which readInteger parses back.
     */
    private static final Class<?>[] integerTypes = {Byte.class, Short.class, Character.class, Integer.class, Long.class, Boolean.class, Byte.TYPE,
    Short.TYPE, Character.TYPE, Integer.TYPE, Long.TYPE, Boolean.TYPE};
    private static final Class<?>[] floatTypes = {Float.class, Double.class, Float.TYPE, Double.TYPE};
    private static final Class<?>[] textTypes = {String.class};
    /**
     * Entity classes registered so far. The create and upgrade callbacks walk this list, so a
     * class gets its table only if it is registered before the database is created or upgraded.
     */
    private static final List<Class<? extends DbEntity>> tables = new ArrayList();
    /**
     * Both hooks ignore the version numbers: any upgrade reruns upgradeTable for every registered
     * class, and a new database gets one table per registered class.
     */
    private static DbOpenHelper.DbCallback listener = new DbOpenHelper.DbCallback() {
        @Override
        public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (Class<? extends DbEntity> tb : DbManager.tables) {
                DbManager.upgradeTable(db, tb);
            }
        }

        @Override
        public void onCreate2(SQLiteDatabase db) {
            for (Class<? extends DbEntity> tb : DbManager.tables) {
                DbManager.createTable(db, tb);
            }
        }
    };

    /**
     * toString yields the SQL type keyword, so a constant can be concatenated straight into CREATE
     * and ALTER statements.
     */
    private static enum ColumnType {
        INTEGER("INTEGER"),
        REAL("REAL"),
        TEXT("TEXT"),
        BLOB("BLOB");

        private String sqlType;

        ColumnType(String sqlType) {
            this.sqlType = sqlType;
        }

        @Override
        public String toString() {
            return this.sqlType;
        }
    }

    static {
        // Runs when DbManager is first initialized. Until then DbOpenHelper has no callback and
        // its onCreate and onUpgrade do nothing, so DbManager must be loaded before the helper
        // first opens the database.
        DbOpenHelper.setCallback(listener);
    }

    /**
     * The helper reads the version only in its constructor, so this must run before the first
     * getInstance; later calls don't change an instance that already exists.
     */
    public static synchronized void setDbVersion(int version) {
        DbOpenHelper.setVersion(version);
    }

    /**
     * Duplicates are ignored through contains. Registering creates nothing by itself; the table
     * appears on the next onCreate or onUpgrade.
     */
    public static synchronized <T extends DbEntity> void registerTable(Class<T> tableClass) {
        if (!tables.contains(tableClass)) {
            tables.add(tableClass);
        }
    }

    /**
     * Builds one column per field returned by getFields, which includes the inherited mId and any
     * public static fields, each typed by columnType, which throws for an unsupported type. For a
     * class Foo with mId and an unannotated public String name, the statement is CREATE TABLE IF
     * NOT EXISTS Foo(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT), with the columns in the
     * order getFields returns them.
     */
    private static <T extends DbEntity> void createTable(SQLiteDatabase db, Class<T> clazz) {
        String tb = getTableName(clazz);
        Field[] fields = clazz.getFields();
        StringBuilder sbCols = new StringBuilder();
        Field[] arr = fields;
        int len = fields.length;
        int i=0;
        while (i < len) {
            Field f = arr[i];
            String col = getColumnName(f);
            sbCols.append(col);
            sbCols.append(" ");
            sbCols.append(columnType(f));
            // A column named _id in any letter case becomes the autoincrement primary key.
            if ("_id".equalsIgnoreCase(col)) {
                sbCols.append(" ");
                sbCols.append("PRIMARY KEY AUTOINCREMENT");
            }
            sbCols.append(",");
            ++i;
        }
        // Removes the trailing comma the loop leaves; lastIndexOf gives -1 only when no field
        // produced a column.
        int pos = sbCols.lastIndexOf(",");
        if (pos >= 0) {
            sbCols.deleteCharAt(pos);
        }

        String cols=sbCols.toString();
        Logger.debug("DB", "CREATE TABLE IF NOT EXISTS " + tb + "(" + cols + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tb + "(" + cols + ")");
        Logger.debug("DB", "create tab success");
    }

    private static <T extends DbEntity> void upgradeTable(SQLiteDatabase db, Class<T> clazz) {
        createTable(db, clazz);

        String tb = getTableName(clazz);
        Table t = clazz.getAnnotation(Table.class);
        if (t == null) {
            return;
        }
        if (t.delete()) {
            dropTable(db, clazz);
        } else {
            if (!t.update()) {
                return;
            }

            Field[] fields = clazz.getFields();
            String col;
            Column c;
            for (int i=0; i<fields.length; i++) {
                Field f = fields[i];
                col = getColumnName(f);
                // _id is never added, dropped or altered here.
                if ("_id".equalsIgnoreCase(col)){
                    continue;
                }
                c = f.getAnnotation(Column.class);
                if (c == null){
                    continue;
                }

                // Only the first set flag runs, in the order add, delete, alert, on every upgrade.
                // add skips a column the table already has.
                if (c.add()) {
                    // A table that createTable has just made already has every column, so add only
                    // changes tables that existed before the field did.
                    if (!hasColumn(db, tb, col)) {
                        db.execSQL("ALTER TABLE " + tb + " ADD " + col + " " + columnType(f));
                    }
                } else if (c.delete()) {
                    db.execSQL("ALTER TABLE " + tb + " DROP " + col);
                } else if (c.alert()) {
                    db.execSQL("ALTER TABLE " + tb + " ALERT " + col + " " + columnType(f));
                }
            }
        }
    }

    private static <T extends DbEntity> void dropTable(SQLiteDatabase db, Class<T> clazz) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
    }

    private static boolean hasColumn(SQLiteDatabase db, String tb, String col) {
        // LIMIT 0 fetches no rows, but the cursor still carries the table's column names, which
        // getColumnIndex searches; -1 means the column is absent.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tb + " LIMIT 0", null);
        try {
            return cursor.getColumnIndex(col) >= 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Converts one cursor value into the boxed type that f.set needs for the field. Booleans are
     * read as text: "true" in any letter case, or "1", gives true, and anything else, null
     * included, gives false. Characters take the first char of the text, or '\0' for null or empty
     * text. The other types read a long and narrow it, so 300 read into a byte field gives 44;
     * Integer and int take the final cast.
     */
    private static Object readInteger(Cursor cursor, int index, Class<?> type) {
        if (type == Boolean.class || type == Boolean.TYPE) {
            String s = cursor.getString(index);
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        if (type == Character.class || type == Character.TYPE) {
            String s = cursor.getString(index);
            return (s == null || s.isEmpty()) ? '\0' : s.charAt(0);
        }
        long v = cursor.getLong(index);
        if (type == Long.class || type == Long.TYPE) {
            return v;
        }
        if (type == Short.class || type == Short.TYPE) {
            return (short) v;
        }
        if (type == Byte.class || type == Byte.TYPE) {
            return (byte) v;
        }
        return (int) v;
    }

    /**
     * 檢查該字段支持和數據表對應的類型
     */
    private static ColumnType columnType(Field f) {
        // Checks the INTEGER, REAL and TEXT lists in that order and keeps the first match.
        // isAssignableFrom against these final and primitive classes matches only the exact class,
        // so int and Integer both give INTEGER, while a byte[] or Object field matches nothing.
        Class<?> c = f.getType();
        ColumnType t = null;
        Class<?>[] types = integerTypes;
        Class<?> temp;
        int i;

        for (i=0; i<types.length; i++) {
            if (types[i].isAssignableFrom(c)) {
                t = ColumnType.INTEGER;
                break;
            }
        }

        if (t == null) {
            types = floatTypes;
            for (i=0; i<types.length; i++) {
                temp = types[i];
                if (temp.isAssignableFrom(c)) {
                    t = ColumnType.REAL;
                    break;
                }
            }
        }

        if (t == null) {
            types = textTypes;
            for (i=0; i<types.length; i++) {
                temp = types[i];
                if (temp.isAssignableFrom(c)) {
                    t = ColumnType.TEXT;
                    break;
                }
            }
        }

        if (t == null) {
            // Thrown for any field type outside the three lists. createTable passes it on, while
            // readEntity catches it and returns null.
            throw new RuntimeException("Type not supported");
        } else {
            return t;
        }
    }

    /**
     * Copies every public field except _id into ContentValues as its toString text. Null fields
     * are left out, so an insert gives those columns NULL or their default, and _id is assigned by
     * AUTOINCREMENT. SQLite type affinity turns text such as "42" into an integer in an INTEGER
     * column.
     */
    private static <T extends DbEntity> ContentValues toContentValues(T obj) {
        ContentValues values = new ContentValues();
        Class clazz = obj.getClass();
        Field[] fields = clazz.getFields();

        for (int i=0; i<fields.length; i++) {
            Field f = fields[i];
            String col = getColumnName(f);
            // ID不要寫入
            if ("_id".equalsIgnoreCase(col)) {
                continue;
            }

            try {
                Object value = f.get(obj);
                if (value != null) {
                    values.put(col, value.toString());
                }
            } catch (Exception e) {
                // A field that can't be read is logged and left out, and the remaining fields are
                // still copied.
                Logger.error("DB", Logger.getStackTrace(e));
            }
        }
        return values;
    }

    private static <T extends DbEntity> String getTableName(Class<T> clazz) {
        String tb = clazz.getSimpleName();
        Table t = clazz.getAnnotation(Table.class);
        if (t != null && !"NULL".equals(t.name())) {
            tb = t.name();
        }
        return tb;
    }

    private static <T extends DbEntity> String getColumnName(Field f) {
        // Same rule as getTableName: the @Column name unless absent or "NULL", else the Java field
        // name. This is how mId maps to _id.
        String col = f.getName();
        Column c = f.getAnnotation(Column.class);
        if (c != null && !"NULL".equals(c.name())) {
            col = c.name();
        }
        return col;
    }

    public static synchronized <T extends DbEntity> long insert2(Context context, T obj) {
        // Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
        DbOpenHelper helper = DbOpenHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        Class<? extends DbEntity> clazz = obj.getClass();
        return db.insert(getTableName(clazz), null, toContentValues(obj));
    }

    public static synchronized <T extends DbEntity> int deleteWhere(Context context, Class<T> clazz, String whereClause, String[] whereArgs) {
        // whereClause and whereArgs go straight to SQLiteDatabase.delete; a null clause deletes
        // every row.
        DbOpenHelper helper = DbOpenHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(getTableName(clazz), whereClause, whereArgs);
    }

    public static synchronized <T extends DbEntity> int deleteByExample(Context context, T obj) {
        // Matches each non-null field of obj except _id by equality, joined with AND, with
        // String.valueOf of the value as the argument. Primitive fields are never null, so they
        // always narrow the match: an int left at 0 only matches rows that store 0. Any exception
        // is logged and 0 is returned.
        DbOpenHelper helper = DbOpenHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String tb = getTableName(obj.getClass());
        // 组成sql语句
        StringBuilder sql = new StringBuilder();
        // 组成sql语句参数
        List<String> agrs = new ArrayList<>();
        try {
            Field[] fields = obj.getClass().getFields();
            Field[] arr = fields;
            int len = fields.length;
            int i=0;
            while (i < len) {
                Field f = arr[i];
                String col = getColumnName(f);
                // id字段不作为删除条件
                if ("_id".equalsIgnoreCase(col)) {
                    ++i;
                    continue;
                }
                // 获取字段值
                Object value = f.get(obj);
                if (value != null) {
                    // 构造sql语句
                    sql.append(col + " =? ");
                    sql.append(" AND ");
                    // 添加语句参数
                    agrs.add(String.valueOf(value));
                }
                ++i;
            }

            /**
             * 执行删除操作
             */
            String whereClause = sql.toString();
            // With fields name and age set, the clause is "name =?  AND age =?  AND ", and the
            // substring cuts the final " AND ". An empty clause returns 0 rather than deleting
            // every row.
            if (!TextUtils.isEmpty(whereClause)) {
                return db.delete(tb, whereClause.substring(0, whereClause.length() - " AND ".length()), agrs.toArray(new String[0]));
            }
            return 0;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return 0;
    }

    public static synchronized <T extends DbEntity> int deleteAll(Context context, T obj) {
        // obj supplies only its class; every row of that class's table is deleted.
        DbOpenHelper helper = DbOpenHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String tb = getTableName(obj.getClass());
        return db.delete(tb, null, null);
    }

    public static synchronized void deleteSources(Context context, List<JiuZhangSource> sources) {
        // Deletes jiuzhang_source rows by each source's mItemId inside one transaction, which is
        // marked successful only after the last delete.
        DbOpenHelper helper = DbOpenHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        for (JiuZhangSource source : sources) {
            db.delete("jiuzhang_source", "item_id =?", new String[]{String.valueOf(source.mItemId)});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static synchronized int updateSource(Context context, JiuZhangSource source) {
        // Writes every non-null field of source except _id, through toContentValues, into the
        // jiuzhang_source rows whose item_id equals source.mProId, and returns the number of rows
        // changed.
        DbOpenHelper helper = DbOpenHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.update("jiuzhang_source", toContentValues(source), "item_id =?", new String[]{String.valueOf
                (source.mProId)});
    }

    /**
     * 从cursor中读取数据对象
     */
    private static <T extends DbEntity> T readEntity(Cursor cursor, Class<T> clazz) {
        // 获取数据对象中的字段对象
        Field[] fields = clazz.getFields();

        // newInstance needs a public no-arg constructor. Any failure while building the row, such
        // as construction or an unsupported field type, is logged and makes the whole row null.
        T obj = null;
        try {
            // 创建数据对象实例
            obj = clazz.newInstance();
            for (Field f : fields) {
                // 获取表字段名字
                String col = getColumnName(f);

                // 获取表字段类型
                ColumnType type = columnType(f);
                switch (type) {
                    case INTEGER:
                        // f.set needs a boxed value that matches the field's type, which is why
                        // readInteger narrows per type.
                        f.set(obj, readInteger(cursor, cursor.getColumnIndex(col), f.getType()));
                        break;
                    case BLOB:
                        f.set(obj, cursor.getBlob(cursor.getColumnIndex(col)));
                        break;
                    case TEXT:
                        f.set(obj, cursor.getString(cursor.getColumnIndex(col)));
                        break;
                    case REAL:
                        f.set(obj, cursor.getDouble(cursor.getColumnIndex(col)));
                        break;
                }
            }

        } catch (Exception e) {
            Logger.error("DB", Logger.getStackTrace(e));
            return null;
        }
        return obj;
    }

    /**
     * 查询数据表
     */
    public static <T extends DbEntity> List<T> queryList(Context context, Class<T> clazz, String selection,
                                                         String[] args, String sortBy) {
        // A null column list reads every column, so readEntity can find each field's column. A row
        // that readEntity can't build is skipped. An exception from the query or the cursor stops
        // reading and returns the rows collected so far, so the result is never null.
        DbOpenHelper helper = DbOpenHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // 表名
        String tb = getTableName(clazz);
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // 执行sql查询语句
            cursor = db.query(tb, null, selection, args, null, null, sortBy);
            // 判断查询是否为空
            if (null != cursor) {
                // 遍历查询到的数据对象
                while (cursor.moveToNext()) {
                    T t = readEntity(cursor, clazz);
                    if (null != t) {
                        list.add(t);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // Closed on every path, including after an exception.
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    public static void dropAllTables(Context context) {
        // Drops every registered table without recreating it. createTable runs only from the
        // helper's callbacks, so the tables come back only when a later version rise triggers
        // onUpgrade.
        SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
        for (Class<? extends DbEntity> tableClass : tables) {
            dropTable(db, tableClass);
        }
    }
}

/*
 * Keeps one SQLiteOpenHelper for the database file jx_data.db and forwards its create and upgrade
 * events to one static callback, which DbManager installs. The version is read only when the
 * instance is built and the callback only when an event fires, so setVersion must run before the
 * first getInstance and setCallback before the first open.
 */
package com.dormenex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbOpenHelper extends SQLiteOpenHelper {
    private static int version = 1;
    private static volatile DbOpenHelper instance;
    private static DbCallback callback;
    private static final byte[] lock = new byte[0];

    interface DbCallback {
        void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion);

        void onCreate2(SQLiteDatabase db);
    }

    public static DbOpenHelper getInstance(Context context) {
        // Double-checked locking on lock; the volatile field lets threads that skip the
        // synchronized block see the built instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DbOpenHelper(context);
                }
            }
        }

        return instance;
    }

    private DbOpenHelper(Context context) {
        super(context, "jx_data.db", null, version);
    }

    static void setVersion(int version) {
        DbOpenHelper.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Without a callback, a new database gets no tables.
        if (callback != null) {
            callback.onCreate2(db);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (callback != null) {
            callback.onUpgrade2(db, oldVersion, newVersion);
        }

    }

    static void setCallback(DbCallback callback) {
        DbOpenHelper.callback = callback;
    }
}

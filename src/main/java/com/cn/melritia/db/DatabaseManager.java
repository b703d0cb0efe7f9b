/*
 * Holds one process-wide SQLite connection for the DAO classes. init must run before any
 * getInstance call, which otherwise throws IllegalStateException; later init calls are ignored and
 * keep the first helper. getDatabase returns the cached connection and reopens it through the
 * helper only when it is missing or closed.
 */
package com.cn.melritia.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static DatabaseManager instance;
    private static DbOpenHelper helper;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    public static synchronized void init(DbOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                // Write-ahead logging lets reads run alongside a write. It is set only on API 16
                // and later, where the method exists.
                DatabaseManager.helper.setWriteAheadLoggingEnabled(true);
            }
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            try {
                database = helper.getWritableDatabase();
            } catch (Exception e) {
               // If opening for writing throws, this fallback connection may refuse writes.
               database = helper.getReadableDatabase();
            }
        }
        return database;
    }

    public synchronized void close() {

    }
}

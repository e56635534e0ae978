/*
 * Shares one writable database among callers by counting opens and closes. Call initializeInstance
 * first, and pair each openDatabase with a later closeDatabase. For example, open, open, close
 * leaves the database open with a count of 1; the next close brings it to 0 and closes it, and a
 * later open gets a new writable database.
 */
package com.galratro.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 订单库的打开/关闭计数：最后一个使用者关闭时才真正关闭数据库
 */
public class OrderDbManager {

    private static OrderDbManager sInstance;
    private static SQLiteOpenHelper mDatabaseHelper;

    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new OrderDbManager();
            // The helper is kept only on the first call; later calls with another helper are
            // ignored.
            mDatabaseHelper = helper;
        }
    }

    public static synchronized OrderDbManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(OrderDbManager.class.getSimpleName() + " 未初始化，请先调用 initializeInstance(..)");
        }
        return sInstance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        // Only the first opener creates the connection; later openers get the same mDatabase.
        if (mOpenCounter == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        // The database is closed only when the last open has been matched by a close.
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}

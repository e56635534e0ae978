/*
 * Stores, in SQLite, every account that has logged in on this device, one row per account keyed by
 * name, in a singleton shared through getInstance. A special row named "cur" holds the name of the
 * current account in its password column. AccountManager writes both rows after each login, and
 * readers use findPassword for a single value or findAllByTimeOrder for the list. Each public
 * method is synchronized on the singleton, so reads and writes never overlap.
 */
package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地登录过的账号：账号、密码（手机/第三方账号为免密登录凭证）、最近登录时间。
 * 账号 "cur" 一行记录当前账号名；手机登录的账号名为 "手机登录:" + 手机号
 */
public class UserDao {

    public static final String CUR_ACCOUNT = "cur";

    private static final String DB_NAME = "zk_user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME_USER = "user";

    private static UserDao sInstance;
    /**
     * Built on the application context so the singleton does not keep an Activity alive; the
     * helper opens the file when it is first used.
     */
    private final SQLiteOpenHelper helper;

    private UserDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                LogUtil.d("User DbHelper  onCreate");
                db.execSQL("create table if not exists " + TABLE_NAME_USER + " (" +
                        "account varchar(64) primary key," +
                        "password varchar(128)," +
                        "time integer not null" +
                        ");");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Any version change drops the table and creates it again, so every saved account
                // is lost on upgrade.
                db.execSQL("drop table if exists " + TABLE_NAME_USER + ";");
                onCreate(db);
            }
        };
    }

    public static synchronized UserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDao(context);
        }
        return sInstance;
    }

    /**
     * 账号的密码；findPassword("cur") 为当前账号名。没有时返回 ""
     */
    public synchronized String findPassword(String account) {
        String password = "";
        // "account" is the primary key, so at most one row matches and only the first result is
        // read.
        Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME_USER, new String[]{"password"}, "account=?", new String[]{account}, null, null, null);
        // A missing row and a null password both leave the result as "".
        if (cursor.moveToNext() && cursor.getString(0) != null) {
            password = cursor.getString(0);
        }
        cursor.close();
        return password;
    }

    /**
     * 保存账号和密码并记为最近登录；update("cur", 账号) 设置当前账号
     */
    public synchronized void update(String account, String password) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE replaces an existing row with the same account, so saving again updates
        // the password and moves the account to the top of the time order.
        helper.getWritableDatabase().insertWithOnConflict(TABLE_NAME_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 把密码为 password 的账号改名为 newAccount（换绑手机后手机登录账号改名）
     */
    public synchronized void updateByPassword(String newAccount, String password) {
        ContentValues values = new ContentValues();
        values.put("account", newAccount);
        // Renames every row whose password matches, but never the "cur" row, whose password column
        // holds an account name. With CONFLICT_REPLACE, an existing row already named newAccount
        // is replaced by the renamed one.
        helper.getWritableDatabase().updateWithOnConflict(TABLE_NAME_USER, values, "password=? and account<>?", new String[]{String.valueOf(password), CUR_ACCOUNT}, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 全部登录过的账号，最近登录的在前
     */
    public synchronized List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> list = new ArrayList<UserInfo>();
        // Leaves out the "cur" row; "time desc" puts the most recent login first, and an empty
        // table gives an empty list.
        Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME_USER, new String[]{"account", "password", "time"}, "account<>?", new String[]{CUR_ACCOUNT}, null, null, "time desc");
        while (cursor.moveToNext()) {
            UserInfo info = new UserInfo();
            info.setUserAccount(cursor.getString(0));
            info.setPassword(cursor.getString(1));
            info.setTime(cursor.getLong(2));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}

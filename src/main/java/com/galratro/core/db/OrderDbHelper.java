/*
 * Defines the zk_order.db SQLite file and its single order table for SQLiteOpenHelper. The table
 * is created on first open, and it is dropped and recreated when the stored version is older than
 * DB_VERSION.
 */
package com.galratro.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galratro.core.utils.LogUtil;

class OrderDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes existing installs run onUpgrade, which discards all stored orders.
	 */
	private static final int DB_VERSION = 2;
	
	public static final String DB_NAME = "zk_order.db";		
	
	private static String getMyDatabaseName(){
		return DB_NAME;
	}	
	
	public static final String TABLE_NAME_ORDER = "payOder" ;

    OrderDbHelper(Context context){
    	super(context, getMyDatabaseName(), null, DB_VERSION);
    }
	
	
	/**
	 * The num column is not null and has no default, so every insert must supply it, as
	 * OrderDao.add does with 0.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d("Order DbHelper  onCreate");
		
		String sql = "create table if not exists " + TABLE_NAME_ORDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +   	
				"order_no" + " varchar(32) not null ," +    //订单id
				"product_name" + " varchar(64), " +
				"product_id" + " varchar(32), " +
				"product_amount" + " int, " +
				"pay_type" + " int, " +
				"currency_code" + " varchar(64), " +
				"total_charge" + " int, " +

				"num" + " int not null" +
		");";
		
		db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.d("Order DbHelper  onUpgrade");
		// Dropping first means pending orders from the old schema are lost rather than migrated.
		String sql = "drop table if exists "+TABLE_NAME_ORDER+";";
		//如果已经存在表先删除
		db.execSQL(sql);
		
		sql = "create table if not exists " + TABLE_NAME_ORDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"order_no" + " varchar(32) not null ," +    //订单id
				"product_name" + " varchar(64), " +
				"product_id" + " varchar(32), " +
				"product_amount" + " int, " +
				"pay_type" + " int, " +
				"currency_code" + " varchar(64), " +
				"total_charge" + " int, " +

				"num" + " int not null" +
				");";
		
		db.execSQL(sql);
	}
	
	/**
	 * Closes the helper's database when the object is garbage-collected, then defers to the
	 * superclass.
	 */
	@Override
    protected void finalize() throws Throwable  
    {  
		close();
        super.finalize();  
     } 

}

/*
 * Keeps pending payment orders in a local SQLite table. add stores a PayInfo with a retry counter
 * of 0, findAllOrderNo and findAll read orders back, update raises every row's counter, and delete
 * removes the listed orders plus any row whose counter has reached 3. getInstance must run first,
 * because its constructor hands the helper to OrderDbManager, and every method opens and closes
 * the database through that manager.
 */
package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {

    public static final String CUR_ACCOUNT = "cur";

    private static OrderDao sInstance;

    private OrderDao(Context context) {
        OrderDbHelper helper = new OrderDbHelper(context);
        OrderDbManager.initializeInstance(helper);
    }

    /**
     * Lazily builds the singleton without locking; the context is used only on the first call, and
     * later calls ignore it.
     */
    public static OrderDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OrderDao(context);
        }
        return sInstance;
    }

    /**
     * Returns false without touching the database when the SDK type from SdkInfo is null or empty.
     * Otherwise it returns true only if the insert succeeded, since SQLiteDatabase.insert reports
     * failure as -1.
     */
    public boolean add(PayInfo info){

        //配置不合法的情况下不存入数据库中

        String mSDKTP = SdkInfo.getInstance().getmSDKTP();
        if(mSDKTP ==null || TextUtils.isEmpty(mSDKTP)){
            return false;
        }

        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("order_no", info.getOrder_no());
        values.put("product_name", info.getProduct_name());
        values.put("product_id", info.getProduct_id());
        values.put("product_amount", info.getProduct_amount());
        values.put("pay_type", info.getPay_type());
        values.put("currency_code", info.getCurrency_code());
        values.put("total_charge", info.getTotal_charge());

        // Starts the retry counter that update increments and delete checks against 3.
        values.put("num", 0);
        LogUtil.d("将订单放入数据库:" + info.toString());
        long retval = db.insert(OrderDbHelper.TABLE_NAME_ORDER, null, values);
        values.clear();

        OrderDbManager.getInstance().closeDatabase();
        return retval != -1;

    }


    /**
     * Queries only the order_no column by exact match; any matching row makes the result true.
     */
    public boolean isOrderExist(String order_no){
        boolean result = false;
        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
        Cursor cursor = db.query(OrderDbHelper.TABLE_NAME_ORDER,new String[]{"order_no"},"order_no=?",new String[]{order_no},null,null,null);
        if(cursor.moveToNext()){
            result = true;
        }
        cursor.close();
        OrderDbManager.getInstance().closeDatabase();

        return result;
    }

    /**
     * Builds one placeholder per order, so a list of "A1" and "B2" yields "order_no=? or
     * order_no=?" bound to both values; an empty list skips this delete.
     */
    public boolean delete(List<String> list){
        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();

        boolean isFirst = true;
        StringBuilder stringBuilder = new StringBuilder();
        int retval = 0;
        if(!list.isEmpty()) {
            for (String order_no : list) {
                if (isFirst) {
                    stringBuilder.append("order_no=?");
                    isFirst = false;
                } else {
                    stringBuilder.append(" or order_no=?");
                }
            }
            retval = db.delete(OrderDbHelper.TABLE_NAME_ORDER, stringBuilder.toString(), list.toArray(new String[]{}));
        }

        // Runs on every call, even with an empty list, and purges rows counted three or more
        // times; the result is true when either delete removed a row.
        retval +=  db.delete(OrderDbHelper.TABLE_NAME_ORDER,"num>=?",new String[]{String.valueOf(3)});

        OrderDbManager.getInstance().closeDatabase();
        return retval != 0;

    }

    /**
     * Returns every stored order number in query order; the num column is fetched but never read.
     */
    public List<String> findAllOrderNo(){
        List<String> list = new ArrayList<String>();

        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
        Cursor cursor = db.query(OrderDbHelper.TABLE_NAME_ORDER,new String[]{"order_no","num"},null,null,null,null,null);
        while (cursor.moveToNext()){
            String order_no = cursor.getString(0);
            list.add(order_no);

        }
        cursor.close();
        OrderDbManager.getInstance().closeDatabase();

        return list;
    }

    public List<PayInfo> findAll(List<String> order_no_list){
        List<PayInfo> payInfos = new ArrayList<PayInfo>();
        // An empty list returns an empty result without opening the database, so that path needs
        // no closeDatabase call.
        if(!order_no_list.isEmpty()) {
            SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
            StringBuilder stringBuilder = new StringBuilder();
            boolean isFirst = true;
            for (String order_no : order_no_list) {
                if (isFirst) {
                    stringBuilder.append("order_no=?");
                    isFirst = false;
                } else {
                    stringBuilder.append(" or order_no=?");
                }
            }

            Cursor cursor = db.query(OrderDbHelper.TABLE_NAME_ORDER, new String[]{"order_no",
                    "product_name", "product_id", "product_amount",
                    "pay_type", "currency_code", "total_charge"}, stringBuilder.toString(), order_no_list.toArray(new String[]{}), null, null, null);

            PayInfo info;
            while (cursor.moveToNext()) {
                info = new PayInfo();

                info.setOrder_no(cursor.getString(0));
                info.setProduct_name(cursor.getString(1));
                info.setProduct_id(cursor.getString(2));
                // Amount, pay type and total charge are read as ints, matching the int columns in
                // the table schema.
                info.setProduct_amount(cursor.getInt(3));
                info.setPay_type(cursor.getInt(4));
                info.setCurrency_code(cursor.getString(5));
                info.setTotal_charge(cursor.getInt(6));

                payInfos.add(info);
            }
            cursor.close();
            OrderDbManager.getInstance().closeDatabase();
        }
        return payInfos;
    }

    /**
     * Raises num by one on every row, with no filter. An order inserted at 0 reaches 3 after three
     * calls and is then removed by the next delete.
     */
    public void update(){
        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
        String sql = "UPDATE "+OrderDbHelper.TABLE_NAME_ORDER+" SET num=num+1";

        db.execSQL(sql);
        OrderDbManager.getInstance().closeDatabase();
    }

}

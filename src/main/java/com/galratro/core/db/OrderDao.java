/*
 * Persists orders in one SQLite table keyed by order number, with each PayInfo stored as Gson
 * JSON. The methods take or return lists of order numbers, so the output of findAllOrderNo can be
 * fed to findAll and delete. A row stays from insert until delete removes it, and update stamps a
 * check time on all rows. One helper per process is built on the application context.
 */
package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galratro.core.common.bean.PayInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Pending orders, kept until the pay-event server reports them paid.
 */
public class OrderDao extends SQLiteOpenHelper {

    private static final String TABLE = "pending_order";

    private static OrderDao instance;

    /**
     * One Gson for both directions, so the JSON that insert writes is read back with the same
     * field mapping.
     */
    private final Gson gson = new Gson();

    private OrderDao(Context context) {
        // Schema version 1; onCreate builds the table the first time the database file is opened.
        super(context, "zk_order.db", null, 1);
    }

    public static synchronized OrderDao getInstance(Context context) {
        if (instance == null) {
            instance = new OrderDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // check_time stays null until update runs.
        db.execSQL("CREATE TABLE " + TABLE + " (order_no TEXT PRIMARY KEY, pay_info TEXT NOT NULL, check_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(PayInfo payInfo) {
        ContentValues values = new ContentValues();
        values.put("order_no", payInfo.getOutTradeNo());
        values.put("pay_info", gson.toJson(payInfo));
        // CONFLICT_REPLACE turns a repeated order number into an overwrite, and also clears
        // check_time for that row because the new row leaves it out.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<String> findAllOrderNo() {
        List<String> orderNos = new ArrayList<>();
        // try-with-resources closes the cursor; an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"order_no"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                orderNos.add(cursor.getString(0));
            }
        }
        return orderNos;
    }

    /**
     * Stamps every stored order with the time of this check.
     */
    public void update() {
        ContentValues values = new ContentValues();
        values.put("check_time", System.currentTimeMillis());
        // A null where clause stamps every row, not only those returned by an earlier listing.
        getWritableDatabase().update(TABLE, values, null, null);
    }

    public List<PayInfo> findAll(List<String> orderNos) {
        List<PayInfo> orders = new ArrayList<>();
        for (String orderNo : orderNos) {
            // One query per number; a number with no row is skipped, so the result can be shorter
            // than the input.
            try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"pay_info"}, "order_no = ?",
                    new String[]{orderNo}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    // Only JSON keys that match PayInfo field names come back as values.
                    orders.add(gson.fromJson(cursor.getString(0), PayInfo.class));
                }
            }
        }
        return orders;
    }

    public void delete(List<String> orderNos) {
        for (String orderNo : orderNos) {
            // Deleting a missing number does nothing, and each delete runs on its own rather than
            // in one shared transaction.
            getWritableDatabase().delete(TABLE, "order_no = ?", new String[]{orderNo});
        }
    }
}

package com.iflytek.viafly.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.transfer.bean.TransferBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of the shorthand screen, kept in a SQLite table.
 */
public class DbUtils {
    private static final String DB_NAME = "transfer.db";
    private static final String TABLE = "transfer";

    private final SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDb;

    public DbUtils(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, time TEXT, context TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void openDataBase() {
        mDb = mHelper.getWritableDatabase();
    }

    public void closeDataBase() {
        mHelper.close();
        mDb = null;
    }

    public void insertData(TransferBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("time", bean.getTime());
        values.put("context", bean.getContext());
        mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateData(int id, TransferBean bean) {
        ContentValues values = new ContentValues();
        values.put("time", bean.getTime());
        values.put("context", bean.getContext());
        mDb.update(TABLE, values, "id = ?", new String[] { String.valueOf(id) });
    }

    public void deleteData(int id) {
        mDb.delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
    }

    public List<TransferBean> queryDataList() {
        List<TransferBean> list = new ArrayList<TransferBean>();
        Cursor cursor = mDb.query(TABLE, new String[] { "id", "time", "context" }, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                TransferBean bean = new TransferBean(cursor.getString(1), cursor.getString(2));
                bean.setId(cursor.getInt(0));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}

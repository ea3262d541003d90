/*
 * Stores advert records (images, contId, online and offline time, publish time) in the ADVERT
 * table through one shared instance. Each call opens the database from DatabaseHelper, runs one
 * insert, update or query, and closes it before returning. contId carries no unique constraint, so
 * several rows may share it.
 */
package com.calnolor.wirelesscityahyd.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnolor.wirelesscityahyd.database.DatabaseHelper;

public class AdDatabase {

    /** 表名 */
    private static final String TABLE_NAME = "ADVERT";
    //表字段
    private static final String FIELD_ID = "_id";
    private static final String FIELD_IMAGES = "images";
    private static final String FIELD_CONTID = "contId";
    private static final String FIELD_ONLINE_TIME = "onlineTime";
    private static final String FIELD_OFFLINE_TIME = "offlineTime";
    private static final String FIELD_PUB_TIME = "pubTime";

    /** Create SQL */
    public static final String CREATE_TABLE_SQL = String.format("CREATE TABLE IF NOT EXISTS %s(" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
            "%s," +
            "%s," +
            "%s," +
            "%s," +
            "%s INTEGER)",
            TABLE_NAME,
            FIELD_ID,
            FIELD_IMAGES,
            FIELD_CONTID,
            FIELD_ONLINE_TIME,
            FIELD_OFFLINE_TIME,
            FIELD_PUB_TIME);


    private DatabaseHelper dbHelper;

    private AdDatabase(Context ctx){
        dbHelper = new DatabaseHelper(ctx);
    }

    /** 单例模式 */
    private static AdDatabase sClient;
    /**
     * Synchronized so that concurrent first calls create only one instance; the Context from the
     * first call is the one used, and later ones are ignored.
     */
    public static synchronized AdDatabase getInstance(Context context) {
        if(sClient == null)
            sClient = new AdDatabase(context);
        return sClient;
    }

    //添加到数据库
    public boolean insert(String images,String contId, String onlinetime, String offlinetime,String pubTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FIELD_IMAGES,images);
        values.put(FIELD_CONTID, contId);
        values.put(FIELD_ONLINE_TIME, onlinetime);
        values.put(FIELD_OFFLINE_TIME, offlinetime);
        values.put(FIELD_PUB_TIME, pubTime);

        long newRows = db.insert(TABLE_NAME, null, values);
        db.close();
        // db.insert returns -1 on failure and the new row id otherwise, so true means one row was
        // added.
        return newRows != -1;
    }
    //按contId更新数据库
    public boolean update(String images,String contId, String onlinetime, String offlinetime,String pubTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FIELD_IMAGES,images);
        values.put(FIELD_ONLINE_TIME, onlinetime);
        values.put(FIELD_OFFLINE_TIME, offlinetime);
        values.put(FIELD_PUB_TIME, pubTime);

        // Rows are matched on contId, and that column itself is left unchanged; every row with
        // that contId is updated, and false means no row matched.
        String whereClause = FIELD_CONTID + " = ?";
        String[] whereArgs = { contId };
        int newRows = db.update(TABLE_NAME, values, whereClause, whereArgs);
        db.close();
        return newRows > 0;
    }

    public String getPubTime(String contId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = {
                FIELD_PUB_TIME
        };
        String selection = FIELD_CONTID + " = ?";
        String[] selectionArgs = { contId };
        // Returns an empty string when no row matches; with several matches, the break means only
        // the first row the cursor yields is read.
        String pubtime = "";
        Cursor cursor = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
             pubtime =  cursor.getString(0);
             break;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return pubtime;
    }


}

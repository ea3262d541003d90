/*
 * Persists news channel settings per user in the NEWS_CHANNEL table, with each row holding a
 * channel's name, code, shown flag, rank and login name. insertChannels writes a whole list in one
 * transaction, queryChannels reads back one user's shown or hidden channels in rank order, and
 * deleteChannels removes all of a user's rows. Each method gets its own database from
 * DatabaseHelper and closes it in finally. Errors are printed and turned into a false or null
 * result rather than thrown.
 */
package com.calnolor.wirelesscityahyd.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnolor.wirelesscityahyd.bean.ChannelBean;
import com.calnolor.wirelesscityahyd.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelStore {

    /** 表名 */
    private static final String TABLE_NAME = "NEWS_CHANNEL";
    //表字段
    private static final String FIELD_ID = "_ID";
    /* 频道名称 */
    private static final String FIELD_CHANNEL_NAME = "CH_NAME";
    /* 频道编码 */
    private static final String FIELD_CHANNEL_CODE = "EN_NAME";
    /* 是否显示 */
    private static final String FIELD_CHANNEL_ISSHOW = "IS_SHOW";
    /* 排序 */
    private static final String FIELD_CHANNEL_RANK = "RANK";
    /* 用户名 */
    private static final String FIELD_LOGIN_NAME = "LOGIN_NAME";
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
            FIELD_CHANNEL_NAME,
            FIELD_CHANNEL_CODE,
            FIELD_CHANNEL_ISSHOW,
            FIELD_LOGIN_NAME,
            FIELD_CHANNEL_RANK);

    private DatabaseHelper dbHelper;

    /**
     * Each ChannelStore creates its own DatabaseHelper, unlike AdDatabase, which shares one
     * instance.
     */
    public ChannelStore(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 批量插入方法
     *
     * @param newsChannels 实体集合
     * @return
     */
    public boolean insertChannels(List<ChannelBean> newsChannels) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // flag starts true, turns false on the first failed insert and stays false; an empty
            // list leaves it true, so nothing is inserted and true is returned.
            boolean flag = true;
            for (ChannelBean newsChannel : newsChannels) {
                ContentValues values = new ContentValues();
                values.put(FIELD_CHANNEL_NAME, newsChannel.getChName());
                values.put(FIELD_CHANNEL_CODE, newsChannel.getEnName());
                values.put(FIELD_CHANNEL_ISSHOW, newsChannel.getIsShow());
                values.put(FIELD_CHANNEL_RANK, newsChannel.getRank());
                values.put(FIELD_LOGIN_NAME, newsChannel.getLoginName());
                flag = db.insert(TABLE_NAME, null, values) == -1 ? false : flag;
            }
            // Only a run where every insert succeeded is marked successful; otherwise
            // endTransaction rolls back every row. E.g. with 3 channels where the 2nd insert
            // returns -1, the 3rd insert still runs, but the 1st and 3rd rows are discarded too
            // and false is returned.
            if (flag)
                db.setTransactionSuccessful();
            result = flag;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // endTransaction commits when the transaction was marked successful and rolls back
                // otherwise, including after an exception, where result stays false.
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * 按用户名和是否显示查询栏目，按排序字段排列
     */
    public List<ChannelBean> queryChannels(String loginName, String isShow) {
        SQLiteDatabase db = null;
        List<ChannelBean> newsChannels;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Placeholder order is IS_SHOW then LOGIN_NAME, matching the argument array {isShow,
            // loginName} below; changing one without the other would compare each value against
            // the wrong column.
            String selection = FIELD_CHANNEL_ISSHOW + "=?" + " and " + FIELD_LOGIN_NAME + "=?";

            // Distinct query over all columns, ordered by RANK ascending.
            cursor = db.query(true, TABLE_NAME, null, selection, new String[]{isShow,loginName}, null, null, FIELD_CHANNEL_RANK, null);

            // No match gives an empty list; null is returned only when an exception was caught.
            newsChannels = new ArrayList<ChannelBean>();
            while (cursor.moveToNext()) {
                ChannelBean newsChannel = new ChannelBean();
                newsChannel.setId(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
                newsChannel.setChName(cursor.getString(cursor.getColumnIndex(FIELD_CHANNEL_NAME)));
                newsChannel.setEnName(cursor.getString(cursor.getColumnIndex(FIELD_CHANNEL_CODE)));
                newsChannel.setLoginName(cursor.getString(cursor.getColumnIndex(FIELD_LOGIN_NAME)));
                newsChannel.setIsShow(cursor.getString(cursor.getColumnIndex(FIELD_CHANNEL_ISSHOW)));
                newsChannel.setRank(cursor.getInt(cursor.getColumnIndex(FIELD_CHANNEL_RANK)));
                newsChannels.add(newsChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            newsChannels = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return newsChannels;
    }

    /**
     * 删除该用户的栏目记录
     * @param loginName 唯一标识
     * @return
     */
    public boolean deleteChannels(String loginName) {
        SQLiteDatabase db = null;
        boolean isSuccess = false;
        try {
            db = dbHelper.getWritableDatabase();
            String whereClause = FIELD_LOGIN_NAME + "=?";
            int deleteRows = db.delete(TABLE_NAME, whereClause, new String[]{loginName});
            // False both when the user had no rows and when the delete threw.
            isSuccess = deleteRows > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccess;
    }

}

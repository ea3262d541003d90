/*
 * Singleton over the homeSearchs table. Writes stamp rows with the current time in milliseconds,
 * and every method except getKeywords posts a change on notifyUri so registered observers can
 * reload. getKeywords returns the text of at most ten rows, newest first.
 */
package com.calnolor.wirelesscityahyd.activity.homeSearch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**    
* 保存搜索记录数据
 */

public class SearchHistoryStore {
    private static SearchHistoryStore instance;
    private String tableName = "homeSearchs";
    /**
     * Change-notification key shared by the write methods and the cursor in getKeywords.
     */
    private Uri notifyUri = Uri.parse("content://com.calnolor.wirelesscityahyd.homeSearch");
    private Context context;
    private SearchDbHelper dbHelper;

    private SearchHistoryStore(Context context){
        this.context = context;
        dbHelper = new SearchDbHelper(context,"homeSearch.db",1);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static SearchHistoryStore getInstance(Context context){
        if(instance == null){
            instance = new SearchHistoryStore(context);
        }
        return instance;
    }

    /**
     * 添加搜索词
     * @param word
     */
    public void addKeyword(String word){
        // A repeated word gets another row rather than updating the old one; touchKeyword is what
        // refreshes the time of existing rows.
        long time = System.currentTimeMillis();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("search_content",word);
        values.put("search_time",time);
        db.insert(tableName,null,values);
        db.close();

        context.getContentResolver().notifyChange(notifyUri,null);
    }

    /**
     * 移除搜索词
     * @param word
     */
    public void removeKeyword(String word){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Removes every row whose text equals word exactly.
        db.delete(tableName,"search_content=?",new String[]{word});

        context.getContentResolver().notifyChange(notifyUri,null);
    }

    /**
     * 更新搜索词时间
     * @param word
     */
    public void touchKeyword(String word){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long time = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("search_time",time);
        // Every row with this text gets the new time; if there is no such row, nothing is
        // inserted.
        db.update(tableName,values," search_content = ?",new String[]{word});
        db.close();
        context.getContentResolver().notifyChange(notifyUri,null);
    }

    /**
     * 获取搜索词列表
     *
     * @return
     */
    public List<String> getKeywords(){
        List<String> words = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 设置分页获取时间最近的10条搜索数据
        Cursor cursor = db.query(tableName,null,null,null,
                null,null,"search_time desc","0,10");
        // Rows come back newest first, at most ten, because the limit "0,10" means offset 0 and
        // count 10; an empty table leaves the list empty.
        if (cursor != null && cursor.moveToFirst()){
            do {
                // Each row adds its own entry, so a word stored twice appears twice.
                String content = cursor.getString(cursor.getColumnIndex("search_content"));
                words.add(content);
            }while (cursor.moveToNext());
        }
        cursor.setNotificationUri(context.getContentResolver(),notifyUri);
        cursor.close();
        db.close();
        return words;
    }

    /**
     * 清空搜索词表
     */
    public void clearKeywords(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // With no selection, every row is deleted.
        db.delete(tableName,null,null);
        context.getContentResolver().notifyChange(notifyUri,null);
    }

}

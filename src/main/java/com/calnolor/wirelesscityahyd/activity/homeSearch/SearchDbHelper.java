/*
 * Creates and opens the search-history SQLite database. On first creation it builds the
 * homeSearchs table with an autoincrement id, the search text and a search_time number, which the
 * history store sorts by.
 */
package com.calnolor.wirelesscityahyd.activity.homeSearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {

    public SearchDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 记录用户搜索记录
        String createHomeSearch = "create table homeSearchs("
                +"_id integer primary key autoincrement,"
                +"search_content varchar(20),"
                +"search_time integer)";

        db.execSQL(createHomeSearch);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

/*
 * Opens the SQLite database he_life.db at version 1 and creates the three tables whose CREATE
 * statements are defined in the dao classes.
 */
package com.calnolor.wirelesscityahyd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnolor.wirelesscityahyd.database.dao.AdDatabase;
import com.calnolor.wirelesscityahyd.database.dao.ChannelStore;
import com.calnolor.wirelesscityahyd.database.dao.ColleagueTable;

/**
 * 数据库版本更新：
 * 1、设置升级表
 * 2、在DatabaseHelper中添加升级表
 * <p>
 * 本地数据库更新逻辑
 * 1、数据库版本号发生变更，才会执行onUpgrade(); 该逻辑执行后，需要刷新表
 * 2、在onCreate()里面执行每个表的建表（CREATE_TABLE）操作，这些sql语句默认使用IF NOT EXISTS，表不存在才创建
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** 数据库名称 */
    private static final String DATABASE_NAME = "he_life.db";
    /** 数据库版本号 */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        // Only the application context is handed to SQLiteOpenHelper, so callers may pass any
        // Context.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 注册数据表
        db.execSQL(ChannelStore.CREATE_TABLE_SQL);
        db.execSQL(ColleagueTable.CREATE_TABLE_SQL);
        db.execSQL(AdDatabase.CREATE_TABLE_SQL);
    }

    /**
     * An upgrade only reruns the IF NOT EXISTS statements, so missing tables are created but
     * existing tables keep their old columns and data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 升级数据表
        onCreate(db);
    }

}

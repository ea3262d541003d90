/*
 * Holds only the IF NOT EXISTS create statement for NEWS_COLLEAGE, with an autoincrement id and
 * one INTEGER column, which DatabaseHelper runs in onCreate.
 */
package com.calnolor.wirelesscityahyd.database.dao;

public class ColleagueTable {

    /** 表名 */
    private static final String TABLE_NAME = "NEWS_COLLEAGE";
    //表字段
    private static final String FIELD_ID = "_ID";
    private static final String FIELD_COLLEAGE_NAME = "COLLEAGE_NAME";
    /** Create SQL */
    public static final String CREATE_TABLE_SQL = String.format("CREATE TABLE IF NOT EXISTS %s(" +
                    "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "%s INTEGER)",
            TABLE_NAME,
            FIELD_ID,
            FIELD_COLLEAGE_NAME);

}

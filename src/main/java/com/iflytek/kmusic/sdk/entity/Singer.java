/*
 * Stores singer details both as a Serializable value and as a row in the ORMLite table artist.
 * Each field becomes a column named after it, except letter and isHot, which map to firstLetter
 * and tagHot. Gson-independent: ORMLite reads and writes these columns directly on the public
 * fields.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 歌手信息
 */
@Keep
@DatabaseTable(tableName = "artist")
public final class Singer implements Serializable, Cloneable {

                            /** 歌手ID */
    @DatabaseField public String        uuid;
                            /** 头像链接 */
    @DatabaseField public String        poster;
                            /** 歌手名字 */
    @DatabaseField public String        name;
                            /** 所属区域 */
    @DatabaseField public String        area;
                            /** 歌手类型 */
    @DatabaseField public String        artistType;
                            /** 歌手首字母 */
    @DatabaseField(columnName = "firstLetter")
    public String                       letter;
                            /** 歌手总单曲数 */
    @DatabaseField public int           songCount;
                            /** 是否热门歌手 */
    @DatabaseField(columnName = "tagHot")
    public boolean                      isHot;

    @Keep
    public enum ArtistType implements Serializable {
        BOY, GIRL, GROUP
    }
}

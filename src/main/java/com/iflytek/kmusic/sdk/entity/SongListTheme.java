/*
 * Describes a song list theme read from JSON, with its id, name, description, poster and category.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 歌单类型
 */

@Keep
public final class SongListTheme implements Serializable {
                /** 歌单ID */
    public String         uuid;
                /** 名称 */
    public String         name;
                /** 描述 */
    public String         desc;
                /** 封面 */
    public String         poster;
                /** 类型 */
    public Type           type = Type.NORMAL;

    /**
     * The type field starts as NORMAL, so that default remains when the JSON lacks the key, but an
     * unrecognized string becomes null.
     */
    @Keep
    public enum Type {
                    /** 正常歌单类型 */
        @SerializedName("normal")     NORMAL,
                    /** 活动歌单类型 */
        @SerializedName("activity")   ACTIVITY,
                    /** 分类歌单类型 */
        @SerializedName("category")   CATEGORY,
                    /** 官方歌单类型 */
        @SerializedName("official")   OFFICIAL
    }
}

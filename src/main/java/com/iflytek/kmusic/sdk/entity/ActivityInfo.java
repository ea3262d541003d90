/*
 * Holds one activity record as read from JSON: its id, name, kind, time window, join count,
 * poster, detail page link, and whether the current user has joined. Implementing Serializable
 * lets the record be passed whole through Java serialization.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 活动信息实体
 */
@Keep
public final class ActivityInfo implements Serializable {
                /** 信息ID*/
    public String                             uuid;
                /** 活动名称*/
    public String                             name;
                /** 活动类型*/
    public Type                               activityType;
                /** 活动开始时间*/
    public long                               beginTime;
                /** 活动结束时间*/
    public long                               endTime;
                /** 活动下线时间*/
    public long                               offlineTime;
                /** 参与人数*/
    public int                                joinCount;
                /** 海报图*/
    public String                             poster;
                /** 活动详细H5链接*/
    public String                             htmlUrl;
                /** 用户是否参与活动*/
    public boolean                            isJoin;

    @Keep
    public enum Type {
        @SerializedName("common")              COMMON,
        @SerializedName("league")              LEAGUE
    }
}

/*
 * Holds one feed event read from JSON. Its type-specific extras arrive as a raw JSON string in the
 * private json field, which Gson fills through reflection like the public fields.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * 动态事件信息
 * 存在多种类型的动态，有可能有条目没被转换，因此不应该使用这类做空判断
 */
@Keep
public final class DynamicEvent implements Serializable {
                /** 事件类型 */
    public Type                 aboutType;
                /** 创建时间 */
    public long                 createAt;
                /** 动态简要描述 */
    public String               info;
                /** 动态来自用户的UID */
    @SerializedName("from")
    public int                  fromUid;
                /** 动态来自用户的名字 */
    public String               fromName;
                /** 动态来自用户的头像链接 */
    @SerializedName("posterSmall")
    public String               fromPoster;
                /** 动态被来自用户的UID */
    @SerializedName("to")
    public int                  toUid;
                /** 动态被来自用户的名字 */
    public String               toName;

    // 私有成员
    private String              json;
    /**
     * Cache of the parsed extras; it stays null until the first getExtra call.
     */
    private Map<String, String> jsonObj = null;


    public final String getExtra(String key) {
        // The first call parses json into a string map and keeps it. If json is null or parses to
        // null, the cache stays null and each later call parses again.
        if (jsonObj == null) // 延迟解析
            jsonObj = new Gson().fromJson(json, new DynamicExtraTypeToken(this).getType());
        // A missing key and an unparsed payload both give null.
        if (jsonObj != null && jsonObj.containsKey(key))
            return jsonObj.get(key);
        return null;
    }

    // 类型枚举定义
    @Keep
    public enum Type {
                    /** 收到花朵 */
        @SerializedName("flower")   FLOWER,
                    /** 收到评论 */
        @SerializedName("comment")  COMMENT
    }
}

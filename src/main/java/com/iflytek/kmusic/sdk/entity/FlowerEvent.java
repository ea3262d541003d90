package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 收花事件信息
 */
@Keep
public final class FlowerEvent implements Serializable {
                /** 送花用户的UID */
    @SerializedName("from")
    public int                          fromUid;
                /** 送花用户的名字 */
    public String                       fromName;
                /** 送花用户的头像链接 */
    @SerializedName("fromPosterSmall")
    public String                       fromPoster;
                /** 收花用户的UID */
    @SerializedName("to")
    public int                          toUid;
                /** 收花用户的名字 */
    public String                       toName;
                /** 创建时间 */
    public long                         createAt;
                /** 送花时消耗的花朵数 */
    public long                         flowerCount;
                /** 花朵用户等级等级 */
    public int                          fromLevel;
                /** 花朵用户等级名称 */
    public String                       fromLevelName;
                /** 花朵用户等级等级图片 */
    public String                       fromLevelIcon;
                /** [from]Logo列表 */
    public List<String>                 fromLogos;
                /** [from]性别 */
    public User.Gender                  fromGender;
                /** [to]Logo列表 */
    public List<String>                 toLogos;
                /** [to]性别 */
    public User.Gender                  toGender;
}

/*
 * Carries one user performance read from JSON, whatever its kind: ids, media and lyric links, song
 * name, covers, counts, level, score, timing values and the singer's profile. Most fields are
 * public. poster, header and subIrc are private and reached through getters, and poster can also
 * be set. Gson fills the private fields through reflection like the public ones. The gender field
 * starts as UNKNOWN, so a missing key keeps that value.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * 作品/音频信息，内为音频对象的基本信息，不分类型
 */
@Keep
public final class Works implements Serializable {
                    /** 音频信息ID  UUID 对应 mediaId */
    public String                         uuid;
                    /** 音频原始ID  sid 对应 contentId*/
    public String                         sid;
                    /** 音频类型 */
    public OpusType                       opusType;
                    /** 音频来源（对应 sourceFrom）主要为歌曲的来源 */
    public String                         domain;
                    /** 音频文件链接 */
    public String                         mp3;
                    /** 歌词文件链接*/
    public String                         irc;
                    /** 非0表示为伴奏 */
    private int                           subIrc;
                    /** 演唱的歌曲名称 */
    public String                         name;
                    /** 演唱的歌名ID */
    public String                         cid;
                    /** 封面地址 */
    private String                        poster;
                    /** 用户头像地址 */
    private String                        header;
                    /** 音频文件大小 */
    public int                            size;
                    /** 创建时间 */
    public long                           createAt;
                    /** 收到的花朵数 */
    public int                           flowerCount;
                    /** 收到评论数 */
    public int                           commentCount;
                    /** 花朵用户等级 */
    public int                           level;
                    /** 花朵用户等级名称 */
    public String                        levelName;
                    /** 花朵用户等级图标 */
    public String                        levelIcon;
                    /** 分数 */
    public int                           score;
                    /** 人气值 */
    public int                           pop;
                    /** 时长（秒） */
    public int                           seconds;
                    /** 演唱人ID */
    public int                           uid;
                    /** 演唱人昵称 */
    public String                        nickname;
                    /** 演唱人性别*/
    public User.Gender                   gender = User.Gender.UNKNOWN;
                    /** 演唱音频的资源来源类型 */
    public String                        resourceType;
                    /** mv开始时间 */
    public int                           mvStartTime;
                    /** 开唱时间 */
    public int                           singStart;
                    /** 演唱人被收花的次数 */
    public int                           flowerUserCount;
                    /** 演唱人的粉丝数 */
    public long                          fansNum;
                    /** 是否已推荐*/
    public String                        isRecommend;
                    /** 播放次数 */
    public long                          playCount;
                    /** 描述 */
    public String                        desc;
                    /** 作品链接 */
    public String                        url;
                    /** 关联的歌手 ID*/
    @Nullable
    public List<String>                  artist;


    /**
     * 获取用户头像地址
     */
    public final String getHeader() {
        // Returns the singer avatar link as Gson read it from the header key, or null when the key
        // is absent.
        return header;
    }


    /**
     * 获取封面地址
     */
    public final String getPoster() {
        // Returns the cover link read from the poster key, or the value last given to setPoster,
        // whichever was written later.
        return poster;
    }


    public final void setPoster(String poster) {
        // The only way to change poster after parsing; any string, null included, is stored as
        // given.
        this.poster = poster;
    }


    /**
     * 是否为伴奏
     */
    public final boolean isAccompany() {
        // Any nonzero subIrc marks the work as an accompaniment; for example 1 or -1 both give
        // true, and 0 gives false.
        return subIrc != 0;
    }
}

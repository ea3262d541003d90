/*
 * Describes a song or accompaniment track read from JSON, including its lyric, audio and video
 * links and its scoring mode. The of method rebuilds a partial Song from a local SongTb row. The
 * accessor methods expose the private poster, header and accompaniment fields.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.iflytek.kmusic.sdk.entity.local.SongTb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲信息，包含伴奏信息和歌词时间信息
 */
@Keep
public final class Song implements Serializable {
                /** 歌曲ID */
    public String              uuid;
                /** 歌曲名 */
    public String              name;
                /** 来源 */
    public String              source;
                /** 歌手名字列表 */
    @Nullable
    public List<String>        artist;
                /** 歌曲音频类型 */
    public String              type;
                /** 封面链接 */
    private String             poster;
                /** 歌词文件链接（lrc） */
    public String              irc;
                /** 音频文件链接（音频） */
    public String              music;
                /** 文件大小 */
    public int                 size;
                /** 非0表示为伴奏 */
    private int                subIrc;
                /** 演唱次数 */
    public int                 singCount;
                /** 评分类型 */
    public String              scoreType;
                /** 创建时间 */
    public long                createAt;
                /** 歌手头像 */
    private String             singerHead;
                /** 音频资源是否下载 */
    public boolean             hasMusic;
                /** 视频列表 */
    @Nullable
    public List<VideoBean>     video;

    /**
     * Copies only id, name, singer head, poster, creation time, type and a single artist. Links,
     * size, counts and video stay null or zero.
     */
    public static Song of(SongTb songTb) {
        Song song = new Song();
        song.uuid = songTb.uuid;
        song.name = songTb.name;
        song.singerHead = songTb.singerHead;
        song.poster = songTb.poster;
        song.createAt = songTb.createAt;
        song.type = songTb.type;
        // SongTb keeps one artist string, so it becomes a one-element list; a null artist gives a
        // list holding null.
        song.artist = new ArrayList<>(1);
        song.artist.add(songTb.artist);
        return song;
    }


    public final String getHeader() {
        return singerHead;
    }


    public final String getPoster() {
        return poster;
    }


    public final boolean isAccompany() {
        // Any nonzero subIrc, positive or negative, marks the song as an accompaniment.
        return subIrc != 0;
    }


    public final boolean isSupportScore() {
        // Only the exact strings "oneDimensional" and "threeDimensional" count; a null or any
        // other scoreType means no scoring.
        return "oneDimensional".equals(scoreType) || "threeDimensional".equals(scoreType);
    }


    @Keep
    public static class VideoBean implements Serializable {
                    /** 视频文件链接*/
        public String music;
                    /** 视频类型 */
        public String type;
                    /** 歌词文件链接 */
        public String irc;
                    /** 视频大小 */
        public double size;
                    /** 视频分数类型 */
        public String scoreType;
    }

}

/*
 * ORMLite-stored record of one locally recorded work, keyed by its uuid string. The Song is stored
 * as a Gson JSON string and parsed lazily into songObj. File locations are stored as absolute path
 * strings and handed out as File objects, or as null when empty. state holds one of the negative
 * status constants, or a value of zero or more while an upload is in progress. update() writes the
 * current fields through NativeWorksCache.
 */
package com.iflytek.kmusic.sdk.entity.local;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.kmusic.sdk.entity.OpusType;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.module.NativeWorksCache;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;

@Keep
@DatabaseTable(tableName = "tb_native_works_list")
public final class NativeWorks implements Serializable {
    /**
     * The status codes are negative, so they never clash with the non-negative values that
     * isUploading treats as an upload in progress.
     */
    public static final int NONE = -100;//未开始
    public static final int WAITE = -101; //等待上传
    public static final int ERROR = -102;//上传错误
    public static final int COMPLETE = -103;//上传完成

    // unique is not null
    @DatabaseField(canBeNull = false, id = true, unique = true)
    private String worksUuid = null;

    /**
     * Holds the Song as Gson JSON; getSong parses it back on demand.
     */
    @DatabaseField(canBeNull = false)
    private String song;

    /**
     * Absolute path string, set through setFiles.
     */
    @DatabaseField(canBeNull = false)
    private String recordPcm;

    @DatabaseField(canBeNull = false)
    private String accompanyPcm;

    @DatabaseField(canBeNull = false)
    private String mixObj;

    @DatabaseField
    private String lyrics;//歌词文件路径

    /**
     * Milliseconds since the epoch, set once in createBy.
     */
    @DatabaseField(canBeNull = false)
    private long createTime;

    public @DatabaseField
    int state = NONE; //NONE, WAITE, ERROR, COMPLETE 或 >=0 上传中
    public @DatabaseField
    int score = 0;
    public @DatabaseField
    int singStart = 0;
    public @DatabaseField
    boolean isComplete = false;
    public @DatabaseField
    long singTime = 0;
    public @DatabaseField
    OpusType opusType = OpusType.SOLO;
    public @DatabaseField
    String posterImg;
    public @DatabaseField
    String desc;//描述

    /**
     * Not a database field; it caches getSong's result and is filled by createBy or by the first
     * getSong call on a loaded record.
     */
    private Song songObj;

    private NativeWorks() {

    }

    /**
     * Serializes the song at once and also caches it, so getSong on a new instance needs no
     * parsing. The file paths and lyrics stay null until setFiles and setLyrics run.
     */
    public static NativeWorks createBy(@NonNull Song song, @NonNull String worksUUID) {
        NativeWorks works = new NativeWorks();
        works.createTime = System.currentTimeMillis();
        works.worksUuid = worksUUID;
        works.song = new Gson().toJson(song);
        works.songObj = song;
        return works;
    }

    public final Song getSong() {
        // Parses at most once per instance and returns null when there is neither a cached object
        // nor JSON.
        if (songObj == null && !TextUtils.isEmpty(song)) {
            songObj = new Gson().fromJson(song, Song.class);
        }
        return songObj;
    }

    public final String getWorksUuid() {
        return worksUuid;
    }

    public final boolean isUploading() {
        // Zero counts as uploading: state 0 returns true, while NONE (-100) returns false.
        return state >= 0;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final File getMixObj() {
        // A null or empty path gives null rather than a File for an empty path.
        return TextUtils.isEmpty(mixObj) ? null : new File(mixObj);
    }

    public final File getRecordPcm() {
        return TextUtils.isEmpty(recordPcm) ? null : new File(recordPcm);
    }

    public final File getAccompanyPcm() {
        return TextUtils.isEmpty(accompanyPcm) ? null : new File(accompanyPcm);
    }

    public final File getLyrics() {
        return TextUtils.isEmpty(lyrics) ? null : new File(lyrics);
    }

    public final NativeWorks setLyrics(File lyrics) {
        this.lyrics = lyrics != null ? lyrics.getAbsolutePath() : null;
        return this;
    }

    public final NativeWorks setFiles(File mixObj, File recordPcm, File accompanyPcm) {
        this.mixObj = mixObj != null ? mixObj.getAbsolutePath() : null;
        this.recordPcm = recordPcm != null ? recordPcm.getAbsolutePath() : null;
        this.accompanyPcm = accompanyPcm != null ? accompanyPcm.getAbsolutePath() : null;
        return this;
    }

    /**
     * Identity rests on worksUuid alone, to match equals; both need the non-null uuid that
     * createBy sets.
     */
    @Override
    public final int hashCode() {
        return worksUuid.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // Needs the exact same class and an equal uuid, so two records with the same uuid are
        // equal even if their other fields differ.
        return this == obj || obj != null && this.getClass() == obj.getClass() && this.worksUuid.equals(((NativeWorks) obj).worksUuid);
    }

    public final void update() {
        NativeWorksCache.INSTANCE.update(this);
    }
}

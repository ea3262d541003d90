/*
 * ORMLite row in the "song" table, keyed by uuid. of() builds it from a Song, stamps the current
 * time and keeps only the first artist. SongType lists song kinds; none of the row's fields use
 * it.
 */
package com.iflytek.kmusic.sdk.entity.local;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.utils.AppUtils2;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@Keep
@DatabaseTable(tableName = "song")
public final class SongTb implements Serializable {

    // unique is not null
    @DatabaseField(canBeNull = false, id = true, unique = true)
    public String uuid;
    @DatabaseField
    public String name;
    @DatabaseField
    public String artist;
    @DatabaseField
    public String singerHead;
    @DatabaseField
    public long createAt;
    @DatabaseField
    public String type; //查询歌曲类型，
    @DatabaseField
    public String poster;

    public static SongTb of(@NonNull Song song) {
        SongTb tb = new SongTb();
        // The current time in milliseconds at conversion, not a value taken from the Song.
        tb.createAt = System.currentTimeMillis();
        tb.name = song.name;
        // An empty artist list stores "" rather than null; artists [X, Y] store X.
        tb.artist = AppUtils2.isEmpty(song.artist) ? "" : song.artist.get(0);
        tb.singerHead = song.getHeader();
        tb.type = song.type;
        tb.uuid = song.uuid;
        tb.poster = song.getPoster();
        return tb;
    }

    /* 歌曲类型 */
    @Keep
    public enum SongType implements Serializable {
        COMMON, STAR, USER_CHORUS
    }

}

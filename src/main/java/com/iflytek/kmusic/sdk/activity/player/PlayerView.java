/*
 * Implemented by the online works page and by the local preview page, each with its own works
 * type.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.player.lyrics.LyricsInfo;

/**
 * 播放页面：展示作品、播放状态、进度与歌词
 *
 * @param <T> 作品类型
 */
interface PlayerView<T> {
    void showWorks(T works);

    void setPlaying(boolean playing);

    void updateProgress(int progress, int duration);

    void setLyrics(LyricsInfo lyrics);

    void close();
}

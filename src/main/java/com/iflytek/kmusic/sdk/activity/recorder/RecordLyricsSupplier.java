/*
 * Single shared supplier whose get() parses the song's raw lyrics file again on each call. setSong
 * hands it to the TaskScheduler rather than parsing inline.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.player.lyrics.LyricsParser;
import com.iflytek.utils.function.Supplier;

final class RecordLyricsSupplier implements Supplier {
    private static final RecordLyricsSupplier instance = new RecordLyricsSupplier();

    private RecordLyricsSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public final Object get() {
        // 解析原始歌词文件
        return new LyricsParser(ScoringPaths.SongFiles.rawExmlFile).parse();
    }
}

/*
 * Consumer bound to a prepare activity that casts each value to LyricsInfo and hands it to the
 * activity's static onLyricsConverted. A value of any other type fails the cast.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.utils.function.Consumer;

final class PrepareLyricsCallback implements Consumer {
    private final MusicRecordPrepareActivity activity;

    private PrepareLyricsCallback(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(MusicRecordPrepareActivity activity) {
        return new PrepareLyricsCallback(activity);
    }

    @Override
    public final void accept(Object lyrics) {
        MusicRecordPrepareActivity.onLyricsConverted(activity, (LyricsInfo) lyrics);
    }
}

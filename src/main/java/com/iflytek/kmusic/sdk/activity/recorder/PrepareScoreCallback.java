/*
 * Three-argument callback that drops its first two arguments and casts the third to Float. It
 * passes that value, with the bound activity, to the static onMusicProgress handler.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.TriConsumer;

final class PrepareScoreCallback implements TriConsumer {
    private final MusicRecordPrepareActivity activity;

    private PrepareScoreCallback(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static TriConsumer create(MusicRecordPrepareActivity activity) {
        return new PrepareScoreCallback(activity);
    }

    @Override
    public final void accept(Object b, Object c, Object progress) {
        MusicRecordPrepareActivity.onMusicProgress(activity, (Float) progress);
    }
}

/*
 * Consumer that casts each value it receives to Singer and hands it to the activity's setupList.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.utils.function.Consumer;

final class SingerSongListCallback implements Consumer {
    private final SingerSongListActivity activity;

    private SingerSongListCallback(SingerSongListActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(SingerSongListActivity activity) {
        return new SingerSongListCallback(activity);
    }

    @Override
    public final void accept(Object t) {
        // A value that is not a Singer throws ClassCastException here, while null passes the cast
        // and reaches setupList as null.
        activity.setupList((Singer) t);
    }
}

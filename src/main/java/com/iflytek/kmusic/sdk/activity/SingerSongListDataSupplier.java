/*
 * Supplier whose get returns, as a plain Object, whatever the activity's loadCachedSongs returns.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Supplier;

final class SingerSongListDataSupplier implements Supplier {
    private final SingerSongListActivity activity;

    private SingerSongListDataSupplier(SingerSongListActivity activity) {
        this.activity = activity;
    }

    public static Supplier create(SingerSongListActivity activity) {
        return new SingerSongListDataSupplier(activity);
    }

    /**
     * This object stores nothing, so each get calls loadCachedSongs again.
     */
    @Override
    public final Object get() {
        return activity.loadCachedSongs();
    }
}

/*
 * Receives the song query's result, replaces the adapter's contents with it, redraws, and
 * refreshes the count and empty-state views.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.utils.function.Consumer;

import java.util.List;

final class SongsLoadedCallback implements Consumer {
    private final SongListFragment fragment;

    private SongsLoadedCallback(SongListFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(SongListFragment fragment) {
        return new SongsLoadedCallback(fragment);
    }

    @Override
    public void accept(Object t) {
        // Clearing first means a reload never duplicates rows. The supplier's untyped result is
        // cast to the list type the adapter holds.
        fragment.songAdapter.clear().addAll((List<Song>) t).notifyDataSetChanged();
        fragment.refreshCount();
    }
}

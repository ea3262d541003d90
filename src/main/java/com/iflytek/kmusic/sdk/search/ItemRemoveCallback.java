/*
 * Removes one song after the user confirms. It drops the song from the list's data, deletes its
 * database row, and then refreshes the count and empty-state views.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.local.SongTb;
import com.iflytek.kmusic.sdk.module.AppDatabase;
import com.iflytek.utils.function.Action;

final class ItemRemoveCallback implements Action {
    private final SongListAdapter adapter;
    private final Song song;

    private ItemRemoveCallback(SongListAdapter adapter, Song song) {
        this.adapter = adapter;
        this.song = song;
    }

    public static Action create(SongListAdapter adapter, Song song) {
        return new ItemRemoveCallback(adapter, song);
    }

    @Override
    public void run() {
        // remove returns the adapter, so the redraw is chained. The in-memory list is edited
        // directly instead of being reloaded from the database.
        adapter.fragment.songAdapter.remove(song).notifyDataSetChanged();
        AppDatabase.getInstance().delete(SongTb.of(song));
        // Runs last so that the count, empty view and edit button reflect the shortened adapter.
        adapter.fragment.refreshCount();
    }
}

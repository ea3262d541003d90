/*
 * Batch delete run after confirmation. It walks the adapter's data, removes every song marked true
 * in the selection map, deletes each one's database row, and then leaves edit mode.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.local.SongTb;
import com.iflytek.kmusic.sdk.module.AppDatabase;
import com.iflytek.utils.function.Action;

import java.util.Iterator;

final class SongDeleteSelectedCallback implements Action {
    private final SongListFragment fragment;

    private SongDeleteSelectedCallback(SongListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(SongListFragment fragment) {
        return new SongDeleteSelectedCallback(fragment);
    }

    @Override
    public void run() {
        // The iterator's own remove is used so entries can be dropped during the walk without a
        // concurrent modification error.
        for (Iterator<Song> iterator = fragment.songAdapter.getData().iterator(); iterator.hasNext(); ) {
            Song song = iterator.next();
            // Checking containsKey first keeps the get from unboxing a null Boolean for songs that
            // were never selected.
            if (fragment.selectedMap.containsKey(song.uuid) && fragment.selectedMap.get(song.uuid)) {
                iterator.remove();
                AppDatabase.getInstance().delete(SongTb.of(song));
            }
        }
        // Simulating a click on the edit button exits edit mode, which clears the selections,
        // redraws the list and refreshes the count.
        fragment.viewFinder.bindView(R.id.btn_edit).click();
    }
}

/*
 * Long-press action for one song row, built per row by the adapter. It opens a delete
 * confirmation, and the confirm action removes that same song.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.function.Action;

final class ItemDeleteConfirmCallback implements Action {
    private final SongListAdapter adapter;
    private final Song song;

    private ItemDeleteConfirmCallback(SongListAdapter adapter, Song song) {
        this.adapter = adapter;
        this.song = song;
    }

    public static Action create(SongListAdapter adapter, Song song) {
        return new ItemDeleteConfirmCallback(adapter, song);
    }

    @Override
    public void run() {
        // In edit mode a long press is ignored, so deletion there goes only through the selection
        // flow and the delete-all button.
        if (!adapter.fragment.isEditMode()) {
            DialogUtils2.showConfirm(R.string.ksdk_txt_delete_confirm, ItemRemoveCallback.create(adapter, song));
        }
    }
}

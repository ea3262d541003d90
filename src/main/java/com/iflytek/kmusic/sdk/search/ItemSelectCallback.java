package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.SongRankActivity;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;
import com.iflytek.view.ViewHelper2;

/**
 * A row tap toggles the song's selection in edit mode; otherwise it opens the rank of the song's
 * works, as a song row does elsewhere.
 */
final class ItemSelectCallback implements Action {
    private final SongListAdapter adapter;
    private final Song song;
    private final ViewHelper2 holder;

    private ItemSelectCallback(SongListAdapter adapter, Song song, ViewHelper2 holder) {
        this.adapter = adapter;
        this.song = song;
        this.holder = holder;
    }

    public static Action create(SongListAdapter adapter, Song song, ViewHelper2 holder) {
        return new ItemSelectCallback(adapter, song, holder);
    }

    @Override
    public void run() {
        if (adapter.fragment.isEditMode()) {
            // A missing entry reads as false through the "null" string, so the first tap selects
            // the song.
            boolean selected = Boolean.parseBoolean(String.valueOf(adapter.fragment.selectedMap.get(song.uuid)));
            // Updates this row's mark directly instead of redrawing the list. setSelected then
            // updates the select-all controls.
            holder.bindView(R.id.img_selected).setSelected(!selected);
            adapter.fragment.setSelected(song.uuid, !selected);
        } else {
            Router.build(SongRankActivity.class).putExtra("songId", song.uuid).navigate();
        }
    }
}

/*
 * Select-all toggle for the song list. If every song is selected it deselects all; otherwise it
 * selects all. It then redraws the rows.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

import com.iflytek.kmusic.sdk.entity.Song;

final class SongSelectAllClickListener implements View.OnClickListener {
    private final SongListFragment fragment;

    private SongSelectAllClickListener(SongListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SongListFragment fragment) {
        return new SongSelectAllClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // Computed once before the loop, because each setSelected call changes what isAllSelected
        // returns.
        boolean isAllSelected = !fragment.isAllSelected();
        if (fragment.songAdapter.getCount() != 0) {
            for (Song localSong : fragment.songAdapter.getData()) {
                // Deselecting removes each entry, so after a full deselect the map is empty.
                fragment.setSelected(localSong.uuid, isAllSelected);
            }
        }
        // setSelected updates only the select-all controls, so the rows need a redraw to show
        // their marks.
        fragment.songAdapter.notifyDataSetChanged();
    }
}

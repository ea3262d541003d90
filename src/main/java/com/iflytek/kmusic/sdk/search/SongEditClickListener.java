/*
 * Toggles edit mode for the song list. Edit mode has no flag of its own: it is the visibility of
 * the bottom group, which isEditMode reads back, so showing or hiding that group is the switch.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;

final class SongEditClickListener implements View.OnClickListener {
    private final SongListFragment fragment;

    private SongEditClickListener(SongListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SongListFragment fragment) {
        return new SongEditClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        boolean isEditMode = fragment.isEditMode();
        // Entering edit mode requires at least one song, but leaving is always allowed, even once
        // the list has been emptied.
        if (isEditMode || fragment.songAdapter.getCount() != 0) {
            // When already editing, the group is hidden and the edit label returns; otherwise the
            // group appears and the button reads cancel.
            fragment.viewFinder.bindView(R.id.group_bottom).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            ((TextView) v).setText(isEditMode ? R.string.ksdk_btn_edit_all : R.string.ksdk_btn_cancel);
            // Selections are cleared both on entry and on exit. setSelected(null) then re-syncs
            // the select-all controls with the empty map.
            fragment.selectedMap.clear();
            fragment.setSelected(null, false);
            // Redraws so each row shows or hides its selection mark and drops or restores its
            // function button action for the new mode.
            fragment.songAdapter.notifyDataSetChanged();
            fragment.refreshCount();
        }
    }
}

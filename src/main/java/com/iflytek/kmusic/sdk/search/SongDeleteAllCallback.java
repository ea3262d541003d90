/*
 * Action for the bottom bar's delete button. When songs exist and some are selected, it shows a
 * confirmation, and only the confirm runs the batch delete.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.function.Action;

final class SongDeleteAllCallback implements Action {
    private final SongListFragment fragment;

    private SongDeleteAllCallback(SongListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(SongListFragment fragment) {
        return new SongDeleteAllCallback(fragment);
    }

    @Override
    public void run() {
        // setSelected drops unselected entries, so an empty map means no row is checked and no
        // dialog is shown.
        if (fragment.songAdapter.getCount() == 0 || fragment.selectedMap.isEmpty()) {
            return;
        }
        DialogUtils2.showConfirm(R.string.ksdk_txt_delete_confirm, SongDeleteSelectedCallback.create(fragment));
    }
}

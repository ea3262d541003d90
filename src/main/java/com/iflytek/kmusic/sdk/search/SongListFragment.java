/*
 * Screen showing the locally stored songs, with an edit mode for batch deletion. Songs load
 * through a scheduled task on every resume and reach songAdapter through SongsLoadedCallback;
 * refreshCount then sets the count text and toggles the list, the empty view and the edit button.
 * Edit mode is the visibility of the bottom group, and selectedMap records which song uuids are
 * checked. The package's listeners and callbacks reach into these fields and methods directly, and
 * they call setSelected after changing the map so the select-all controls match.
 */
package com.iflytek.kmusic.sdk.search;

import android.text.TextUtils;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.module.TaskScheduler;
import com.iflytek.ui.list.BaseFragment2;
import com.iflytek.utils.adapter.BaseListAdapter;
import com.iflytek.view.TabPagerController;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地歌曲列表Fragment
 */
public final class SongListFragment extends BaseFragment2 implements TabPagerController.TabSelectionCallback {

    /**
     * Package-visible so that rows and callbacks can change the data and redraw it.
     */
    final BaseListAdapter<Song> songAdapter = new SongListAdapter(this);
    /**
     * Keyed by song uuid. Only true values stay, because setSelected removes an entry when it is
     * deselected.
     */
    final Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();

    //<editor-fold desc="----------------非静态方法----------------">

    final void setSelected(String uuid, boolean select) {
        // A null or empty uuid skips the map and only re-syncs the select-all label and icon,
        // which is how callers refresh them after clearing the map.
        if (!TextUtils.isEmpty(uuid)) {
            selectedMap.put(uuid, select);
            if (!select) {
                selectedMap.remove(uuid);
            }
        }

        // Example: with 3 songs and 3 true entries, the label offers select none; with 2 entries
        // it offers select all.
        boolean allSelected = isAllSelected();
        viewFinder.bindView(R.id.txt_select_all).setTextRes(allSelected ? R.string.ksdk_btn_select_none : R.string.ksdk_btn_select_all);
        viewFinder.bindView(R.id.img_select_all).setSelected(allSelected);
    }

    /**
     * Shows the list and hides the empty text while the query runs; refreshCount in the loaded
     * callback then settles both.
     */
    final void loadSongs() {
        viewFinder.bindView(R.id.txt_empty).setVisibility(View.GONE);
        viewFinder.bindView(R.id.list).setVisibility(View.VISIBLE);
        TaskScheduler.INSTANCE.once(LocalSongsSupplier.getInstance(), SongsLoadedCallback.create(this));
    }

    final void refreshCount() {
        // The formatted count text receives the number of songs held in the adapter.
        viewFinder.bindView(R.id.txt_count).setFormattedText(R.string.ksdk_txt_already_selected_count, songAdapter.getCount());
        boolean isEmpty = songAdapter.isEmpty();
        viewFinder.bindView(R.id.list).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        viewFinder.bindView(R.id.txt_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // With no songs the edit button is hidden, which matches the edit listener's refusal to
        // enter edit mode on an empty list.
        viewFinder.bindView(R.id.btn_edit).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    final boolean isEditMode() {
        // If the bottom group view is not found, the screen counts as not editing.
        View bottomGroup = viewFinder.findView(R.id.group_bottom);
        return bottomGroup != null && bottomGroup.getVisibility() == View.VISIBLE;
    }

    final boolean isAllSelected() {
        // Size alone is not enough, so false values are also excluded. With 0 songs and an empty
        // map, 0 equals 0 and no false exists, so this returns true.
        return selectedMap.size() == songAdapter.getCount() && !selectedMap.values().contains(false);
    }
    //</editor-fold>

    //<editor-fold desc="----------------BaseFragment2的方法实现----------------">

    @Override
    protected final int getLayoutId() {
        return R.layout.ksdk_view_native_song_list;
    }

    @Override
    protected final void initViews() {
        // Wires each control to its package action, and the handlers read state back through this
        // fragment.
        viewFinder.bindView(R.id.list).setAdapter(songAdapter);
        viewFinder.bindView(R.id.txt_empty).setOnClickAction(LoadSongsCallback.create(this));
        viewFinder.bindView(R.id.btn_edit).setOnClick(SongEditClickListener.create(this));
        viewFinder.bindView(R.id.btn_select_all).setOnClick(SongSelectAllClickListener.create(this));
        viewFinder.bindView(R.id.btn_delete_all).setOnClickAction(SongDeleteAllCallback.create(this));
    }
    //</editor-fold>

    //<editor-fold desc="----------------Fragment的生命周期回调----------------">

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on each resume picks up songs that changed while another screen was in front.
        loadSongs();
    }

    @Override
    public final void onSelected(boolean selected) {
        // When this tab becomes selected while still in edit mode, clicking the edit button leaves
        // edit mode and clears the selections.
        if (selected && isEditMode()) {
            viewFinder.bindView(R.id.btn_edit).click();
        }
    }
    //</editor-fold>
}

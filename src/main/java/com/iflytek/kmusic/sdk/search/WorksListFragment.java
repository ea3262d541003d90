/*
 * Screen listing locally saved works, with an edit mode for batch deletion and live upload
 * updates. Works are queried from the works cache on each resume and delivered into worksAdapter
 * by WorksLoadedCallback; refreshCount then sets the count and switches between the list and the
 * empty view. Edit mode is the bottom group's visibility, and selectedMap holds the checked work
 * uuids. An upload listener registered in initViews and removed in onDestroyView redraws the rows
 * as uploads progress or finish.
 */
package com.iflytek.kmusic.sdk.search;

import android.text.TextUtils;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.module.NativeWorksCache;
import com.iflytek.kmusic.sdk.module.WorksUploader;
import com.iflytek.module.TaskScheduler;
import com.iflytek.ui.list.BaseFragment2;
import com.iflytek.utils.adapter.BaseListAdapter;
import com.iflytek.view.TabPagerController;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地作品列表Fragment
 */
public final class WorksListFragment extends BaseFragment2 implements TabPagerController.TabSelectionCallback {

    /**
     * Package-visible so callbacks can edit and redraw the data. It is built with this fragment as
     * its argument.
     */
    final BaseListAdapter<NativeWorks> worksAdapter = new NativeWorksAdapter(this);
    /**
     * Keyed by work uuid, and entries exist only while they are true.
     */
    final Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    /**
     * A single listener instance is kept so that the same object can be unregistered later.
     */
    private final WorksUploader.UploadListener worksListener = new WorksSubmitListener(this);

    //<editor-fold desc="----------------非静态方法----------------">

    final void setSelected(String uuid, boolean select) {
        // A null or empty uuid leaves the map unchanged and only refreshes the select-all
        // controls.
        if (!TextUtils.isEmpty(uuid)) {
            selectedMap.put(uuid, select);
            if (!select) {
                selectedMap.remove(uuid);
            }
        }

        // Example: with 4 works and 4 true entries, the label switches to select none; with any
        // fewer entries it keeps select all.
        boolean allSelected = isAllSelected();
        viewFinder.bindView(R.id.txt_select_all).setTextRes(allSelected ? R.string.ksdk_btn_select_none : R.string.ksdk_btn_select_all);
        viewFinder.bindView(R.id.img_select_all).setSelected(allSelected);
    }

    final void loadWorks() {
        viewFinder.bindView(R.id.txt_empty).setVisibility(View.GONE);
        viewFinder.bindView(R.id.list).setVisibility(View.VISIBLE);
        // The supplier and consumer are handed to TaskScheduler, and WorksLoadedCallback applies
        // the result and settles the visibility.
        TaskScheduler.INSTANCE.once(WorksQuerySupplier.create(NativeWorksCache.INSTANCE), WorksLoadedCallback.create(this));
    }

    final void refreshCount() {
        viewFinder.bindView(R.id.txt_count).setFormattedText(R.string.ksdk_txt_already_selected_count, worksAdapter.getCount());
        boolean isEmpty = worksAdapter.isEmpty();
        viewFinder.bindView(R.id.list).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        viewFinder.bindView(R.id.txt_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // With no works the edit button is hidden, which matches the edit listener's refusal to
        // enter edit mode.
        viewFinder.bindView(R.id.btn_edit).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    final boolean isEditMode() {
        View bottomGroup = viewFinder.findView(R.id.group_bottom);
        // If the bottom group view is not found, the screen counts as not editing.
        return bottomGroup != null && bottomGroup.getVisibility() == View.VISIBLE;
    }

    final boolean isAllSelected() {
        // With 0 works and an empty map, the sizes match and no false exists, so this returns
        // true.
        return selectedMap.size() == worksAdapter.getCount() && !selectedMap.values().contains(false);
    }
    //</editor-fold>

    //<editor-fold desc="----------------BaseFragment2的方法实现----------------">

    @Override
    protected final int getLayoutId() {
        // Uses the same layout as the song list, so both screens share the same view ids.
        return R.layout.ksdk_view_native_song_list;
    }

    @Override
    protected final void initViews() {
        // Paired with the unregister in onDestroyView. Without that unregister, the uploader would
        // keep calling into this fragment after its view is gone.
        WorksUploader.INSTANCE.registerListener(worksListener);
        viewFinder.bindView(R.id.list).setAdapter(worksAdapter);
        viewFinder.bindView(R.id.txt_empty).setOnClickAction(WorksReloadCallback.create(this));
        viewFinder.bindView(R.id.btn_edit).setOnClick(WorksEditClickListener.create(this));
        viewFinder.bindView(R.id.btn_select_all).setOnClick(WorksSelectAllClickListener.create(this));
        viewFinder.bindView(R.id.btn_delete_all).setOnClickAction(WorksDeleteAllCallback.create(this));
    }
    //</editor-fold>

    //<editor-fold desc="----------------Fragment的生命周期回调----------------">

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list in step with the cache.
        loadWorks();
    }

    @Override
    public final void onSelected(boolean selected) {
        // Selecting this tab while editing clicks the edit button, which leaves edit mode and
        // clears the selections.
        if (selected && isEditMode()) {
            viewFinder.bindView(R.id.btn_edit).click();
        }
    }

    @Override
    public final void onDestroyView() {
        // Unregisters before the view is torn down, so upload events stop redrawing this list.
        WorksUploader.INSTANCE.unregisterListener(worksListener);
        super.onDestroyView();
    }
    //</editor-fold>
}

/*
 * Select-all toggle for works. If every work is selected it clears them all; otherwise it selects
 * every work. It then redraws the rows.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;

final class WorksSelectAllClickListener implements View.OnClickListener {
    private final WorksListFragment fragment;

    private WorksSelectAllClickListener(WorksListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(WorksListFragment fragment) {
        return new WorksSelectAllClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // Decided once before the loop, because each setSelected call changes what isAllSelected
        // returns.
        boolean isAllSelected = !fragment.isAllSelected();
        if (fragment.worksAdapter.getCount() != 0) {
            for (NativeWorks localWork : fragment.worksAdapter.getData()) {
                // A false value removes the entry, so a full deselect leaves the map empty.
                fragment.setSelected(localWork.getWorksUuid(), isAllSelected);
            }
        }
        // setSelected updates only the select-all controls, so the rows need a redraw.
        fragment.worksAdapter.notifyDataSetChanged();
    }
}

/*
 * Toggles edit mode for the works list by showing or hiding the bottom group, which is what
 * isEditMode checks. It also relabels the button, clears the selections and redraws the rows.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;

final class WorksEditClickListener implements View.OnClickListener {
    private final WorksListFragment fragment;

    private WorksEditClickListener(WorksListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(WorksListFragment fragment) {
        return new WorksEditClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        boolean isEditMode = fragment.isEditMode();
        // Entering edit mode needs at least one work; leaving is allowed at any count.
        if (isEditMode || fragment.worksAdapter.getCount() != 0) {
            // Hides the group when leaving edit mode and shows it when entering.
            fragment.viewFinder.bindView(R.id.group_bottom).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            ((TextView) v).setText(isEditMode ? R.string.ksdk_btn_edit_all : R.string.ksdk_btn_cancel);
            // Selections are cleared on entry and exit. setSelected(null) then re-syncs the
            // select-all controls.
            fragment.selectedMap.clear();
            fragment.setSelected(null, false);
            // Rows redraw to show or hide their selection marks for the new mode.
            fragment.worksAdapter.notifyDataSetChanged();
            fragment.refreshCount();
        }
    }
}

/*
 * Delete button action for the works list. When works exist and a selection is made, it shows a
 * confirmation whose confirm runs the batch delete.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.function.Action;

final class WorksDeleteAllCallback implements Action {
    private final WorksListFragment fragment;

    private WorksDeleteAllCallback(WorksListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(WorksListFragment fragment) {
        return new WorksDeleteAllCallback(fragment);
    }

    @Override
    public void run() {
        // The map holds only true entries, so an empty map means nothing is selected and no dialog
        // appears.
        if (fragment.worksAdapter.getCount() == 0 || fragment.selectedMap.isEmpty()) {
            return;
        }
        DialogUtils2.showConfirm(R.string.ksdk_txt_delete_confirm, WorksDeleteSelectedCallback.create(fragment));
    }
}

/*
 * Long-click action for a local work row that asks for confirmation before deleting.
 * RemoveWorkCallback does the removal once the dialog is confirmed.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.function.Action;

final class DeleteCallback implements Action {

    private final NativeWorksAdapter adapter;
    private final NativeWorks works;

    private DeleteCallback(NativeWorksAdapter adapter, NativeWorks works) {
        this.adapter = adapter;
        this.works = works;
    }

    public static Action create(NativeWorksAdapter adapter, NativeWorks works) {
        return new DeleteCallback(adapter, works);
    }

    @Override
    public final void run() {
        // Deleting is offered only outside edit mode and only while the work is not uploading. In
        // any other case the long click does nothing.
        if (!adapter.fragment.isEditMode() && !works.isUploading()) {
            DialogUtils2.showConfirm(R.string.ksdk_txt_delete_confirm, RemoveWorkCallback.create(adapter, works));
        }
    }
}

/*
 * Batch delete for works after confirmation. It removes each selected work from the adapter, the
 * works cache and the uploader, and then leaves edit mode.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.module.NativeWorksCache;
import com.iflytek.kmusic.sdk.module.WorksUploader;
import com.iflytek.utils.function.Action;

import java.util.Iterator;

final class WorksDeleteSelectedCallback implements Action {
    private final WorksListFragment fragment;

    private WorksDeleteSelectedCallback(WorksListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(WorksListFragment fragment) {
        return new WorksDeleteSelectedCallback(fragment);
    }

    @Override
    public void run() {
        for (Iterator<NativeWorks> iterator = fragment.worksAdapter.getData().iterator(); iterator.hasNext(); ) {
            NativeWorks works = iterator.next();
            // Works that are uploading are skipped even when selected, so they stay in the list.
            // containsKey guards against unboxing an absent entry.
            if (!works.isUploading() && fragment.selectedMap.containsKey(works.getWorksUuid()) &&
                    fragment.selectedMap.get(works.getWorksUuid())) {
                // The work is removed from the visible data through the iterator, so the walk can
                // continue.
                iterator.remove();
                NativeWorksCache.INSTANCE.remove(works);
                WorksUploader.INSTANCE.remove(works.getWorksUuid());
            }
        }
        // Clicking edit exits edit mode, which clears the map, redraws the shortened list and
        // refreshes the count and empty view.
        fragment.viewFinder.bindView(R.id.btn_edit).click();
    }
}

/*
 * Confirmed-delete action for a local work. It removes the work from the local works cache and, by
 * UUID, from the uploader. It then drops the work from the fragment's list and refreshes the
 * count.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.module.NativeWorksCache;
import com.iflytek.kmusic.sdk.module.WorksUploader;
import com.iflytek.utils.function.Action;

final class RemoveWorkCallback implements Action {

    private final NativeWorksAdapter adapter;
    private final NativeWorks works;

    private RemoveWorkCallback(NativeWorksAdapter adapter, NativeWorks works) {
        this.adapter = adapter;
        this.works = works;
    }

    public static Action create(NativeWorksAdapter adapter, NativeWorks works) {
        return new RemoveWorkCallback(adapter, works);
    }

    @Override
    public final void run() {
        NativeWorksCache.INSTANCE.remove(works);
        WorksUploader.INSTANCE.remove(works.getWorksUuid());
        adapter.fragment.worksAdapter.remove(works).notifyDataSetChanged();
        // This runs after the list removal so the count includes the deletion.
        adapter.fragment.refreshCount();
    }
}

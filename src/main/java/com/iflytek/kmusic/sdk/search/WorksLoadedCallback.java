/*
 * Applies the works query result: it replaces the adapter data, redraws, and refreshes the count
 * and empty state.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.utils.function.Consumer;

import java.util.List;

final class WorksLoadedCallback implements Consumer {
    private final WorksListFragment fragment;

    private WorksLoadedCallback(WorksListFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(WorksListFragment fragment) {
        return new WorksLoadedCallback(fragment);
    }

    @Override
    public void accept(Object t) {
        // Clearing before adding means a reload replaces the data instead of appending to it. The
        // untyped result is cast to the adapter's element list.
        fragment.worksAdapter.clear().addAll((List<NativeWorks>) t).notifyDataSetChanged();
        fragment.refreshCount();
    }
}

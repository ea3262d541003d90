/*
 * Tap action on the works list's empty-state text. It runs loadWorks again so the user can retry
 * after an empty result.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.utils.function.Action;

final class WorksReloadCallback implements Action {
    private final WorksListFragment fragment;

    private WorksReloadCallback(WorksListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(WorksListFragment fragment) {
        return new WorksReloadCallback(fragment);
    }

    @Override
    public void run() {
        fragment.loadWorks();
    }
}

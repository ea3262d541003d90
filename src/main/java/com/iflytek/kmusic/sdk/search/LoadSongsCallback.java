/*
 * Tap action on the empty-state text. It reruns the fragment's local song query, so the user can
 * retry loading after seeing an empty list.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.utils.function.Action;

final class LoadSongsCallback implements Action {
    private final SongListFragment fragment;

    private LoadSongsCallback(SongListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(SongListFragment fragment) {
        return new LoadSongsCallback(fragment);
    }

    @Override
    public void run() {
        fragment.loadSongs();
    }
}

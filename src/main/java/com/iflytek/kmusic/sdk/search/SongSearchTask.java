/*
 * Holds one song search request for SongSearchFragment so it can be replayed: run calls search
 * with the stored query and flag, which is how search defers itself through runWhenViewReady.
 */
package com.iflytek.kmusic.sdk.search;

/**
 * 搜索歌曲任务
 */
final class SongSearchTask implements Runnable {

    private final SongSearchFragment fragment;
    private final String query;
    private final boolean exactMatch;

    private SongSearchTask(SongSearchFragment fragment, String query, boolean exactMatch) {
        this.fragment = fragment;
        this.query = query;
        this.exactMatch = exactMatch;
    }

    static Runnable create(SongSearchFragment fragment, String query, boolean exactMatch) {
        return new SongSearchTask(fragment, query, exactMatch);
    }

    @Override
    public void run() {
        fragment.search(query, exactMatch);
    }
}

/*
 * Load-more hook for the song home list: SongHomeFragment registers it with its list adapter and
 * recycler view, and its single method calls presenter.loadMore on the fragment.
 */
package com.iflytek.kmusic.sdk.search;

import com.b.a.a.a.a_2;

/**
 * 演唱首页加载更多监听器
 */
final class SongHomeLoadMoreListener implements a_2.c {

    private final SongHomeFragment fragment;

    private SongHomeLoadMoreListener(SongHomeFragment fragment) {
        this.fragment = fragment;
    }

    static a_2.c create(SongHomeFragment fragment) {
        return new SongHomeLoadMoreListener(fragment);
    }

    @Override
    public void ia() {
        fragment.presenter.loadMore();
    }
}

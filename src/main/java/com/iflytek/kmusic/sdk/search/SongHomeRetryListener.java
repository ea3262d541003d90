/*
 * Retry handler bound to the SongHomeFragment tips view; a retry tap calls the fragment's
 * presenter.refresh, the same call initViews makes after requesting the theme lists.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.ui.view.TipsView;

/**
 * 演唱首页视图点击重试的响应
 */
final class SongHomeRetryListener implements TipsView.OnRetryListener {

    private final SongHomeFragment fragment;

    private SongHomeRetryListener(SongHomeFragment fragment) {
        this.fragment = fragment;
    }

    static TipsView.OnRetryListener create(SongHomeFragment fragment) {
        return new SongHomeRetryListener(fragment);
    }

    @Override
    public void onRetry() {
        fragment.presenter.refresh();
    }
}

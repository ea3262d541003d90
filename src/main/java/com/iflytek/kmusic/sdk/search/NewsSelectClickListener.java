/*
 * Click handler for the news tab in the SongHomeFragment header: it moves the slider to the
 * clicked view, then asks the fragment's presenter to switch the song list to news.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

import com.iflytek.view.SliderContainer;

/**
 * 最新选择事件
 */
final class NewsSelectClickListener implements View.OnClickListener {

    private final SongHomeFragment fragment;
    private final SliderContainer container;

    private NewsSelectClickListener(SongHomeFragment fragment,
                                     SliderContainer container) {
        this.fragment = fragment;
        this.container = container;
    }

    static View.OnClickListener create(SongHomeFragment fragment,
                                       SliderContainer container) {
        return new NewsSelectClickListener(fragment, container);
    }

    @Override
    public void onClick(View v) {
        container.setPosition(v);
        // presenter is read at click time, not at creation, because SongHomeFragment assigns it
        // later in initViews than it builds this listener.
        fragment.presenter.switchToNews();
    }
}

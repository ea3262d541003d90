/*
 * Click handler for the recommend tab in the SongHomeFragment header: it moves the slider to the
 * clicked view, then asks the fragment's presenter to switch the song list to recommendations.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

import com.iflytek.view.SliderContainer;

/**
 * 推荐选择事件
 */
final class ThemeSelectClickListener implements View.OnClickListener {

    private final SongHomeFragment fragment;
    private final SliderContainer container;

    private ThemeSelectClickListener(SongHomeFragment fragment,
                                     SliderContainer container) {
        this.fragment = fragment;
        this.container = container;
    }

    static View.OnClickListener create(SongHomeFragment fragment,
                                       SliderContainer container) {
        return new ThemeSelectClickListener(fragment, container);
    }

    @Override
    public void onClick(View v) {
        container.setPosition(v);
        // presenter is read at click time because SongHomeFragment assigns it later in initViews
        // than it creates this listener.
        fragment.presenter.switchToRecommend();
    }
}

/*
 * Click handler created once per theme. On click, it routes to ThemeSongListActivity with the
 * theme's uuid passed as the themeId extra.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

import com.iflytek.kmusic.sdk.activity.ThemeSongListActivity;
import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.module.Router;

final class ThemeClickListener implements View.OnClickListener {
    private final SongListTheme theme;

    private ThemeClickListener(SongListTheme theme) {
        this.theme = theme;
    }

    public static View.OnClickListener create(SongListTheme theme) {
        return new ThemeClickListener(theme);
    }

    @Override
    public final void onClick(View clickedView) {
        // The uuid is read at click time from the SongListTheme given to create.
        Router.build(ThemeSongListActivity.class).with("themeId", theme.uuid).go();
    }
}

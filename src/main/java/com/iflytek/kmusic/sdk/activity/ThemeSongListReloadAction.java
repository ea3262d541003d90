/*
 * Each time it runs, this Action calls ThemeSongListActivity.loadThemeDetail for the bound
 * activity, so it can be handed out to start the detail load again later.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class ThemeSongListReloadAction implements Action {
    private final ThemeSongListActivity activity;

    private ThemeSongListReloadAction(ThemeSongListActivity activity) {
        this.activity = activity;
    }

    public static Action create(ThemeSongListActivity activity) {
        return new ThemeSongListReloadAction(activity);
    }

    @Override
    public final void run() {
        ThemeSongListActivity.loadThemeDetail(this.activity);
    }
}

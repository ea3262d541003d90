/*
 * A single shared, stateless action that looks up the works currently playing and opens its
 * player, or shows a toast with the no-song-playing hint string.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.ToastUtils;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.function.Action;

final class HomeRefreshRunnable implements Action {
    private static final HomeRefreshRunnable INSTANCE = new HomeRefreshRunnable();

    private HomeRefreshRunnable() {
    }

    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public final void run() {
        // The melody opens the works that is playing, or says that nothing is.
        Works works = SdkViewHelper.getCurrentWorks();
        // The uuid is read only after the null check, so when nothing is playing openWorksPlayer
        // is never reached.
        if (works != null) {
            SdkViewHelper.openWorksPlayer(works.uuid);
        } else {
            ToastUtils.showText(R.string.ksdk_hint_no_song_playing);
        }
    }
}

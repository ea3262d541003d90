/*
 * Click handler for player images that flips the activity's controls visibility. It reads the
 * current controlsVisible flag at click time and passes its negation to setControlsVisible.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.view.View;

final class ImageClickListener implements View.OnClickListener {
    private final PlayerImageAdapter adapter;

    private ImageClickListener(PlayerImageAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(PlayerImageAdapter adapter) {
        return new ImageClickListener(adapter);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        adapter.activity.setControlsVisible(!adapter.activity.controlsVisible);
    }
}

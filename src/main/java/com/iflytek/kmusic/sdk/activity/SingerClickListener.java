/*
 * Click handler that opens SingerSongListActivity through the Router, passing the captured
 * singer's name under the key "name".
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;

import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.module.Router;

final class SingerClickListener implements View.OnClickListener {
    private final Singer singer;

    private SingerClickListener(Singer singer) {
        this.singer = singer;
    }

    public static View.OnClickListener create(Singer singer) {
        return new SingerClickListener(singer);
    }

    @Override
    public final void onClick(View v) {
        // Only the name is put on the route; other Singer fields, such as the poster, are not
        // passed along.
        Router.build(SingerSongListActivity.class)
                .withString("name", singer.name)
                .navigate();
    }
}

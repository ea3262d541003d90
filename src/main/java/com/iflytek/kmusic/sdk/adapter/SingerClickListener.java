/*
 * Opens SingerSongListActivity for the captured singer and passes only the singer's name under the
 * "name" extra. SingerGridAdapter creates one for each bound cell.
 */
package com.iflytek.kmusic.sdk.adapter;

import android.view.View;

import com.iflytek.kmusic.sdk.activity.SingerSongListActivity;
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
        Router.build(SingerSongListActivity.class).putExtra("name", this.singer.name).start();
    }
}

/*
 * Adapter for song rows, created with the row layout that is handed to the base adapter. convert
 * casts each item to Song, gets a ViewHelper2 for the row view from AppUtils2.getViewTagHolder,
 * and passes it with the song to SdkViewHelper.bindSongItem, which fills the row.
 */
package com.iflytek.kmusic.sdk.search;

import com.b.a.a.a.g;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.ui.refreshable.EmptyViewAdapter;
import com.iflytek.utils.AppUtils2;
import com.iflytek.view.ViewHelper2;

final class SongItemBinder extends EmptyViewAdapter {
    final SongHomeFragment owner;

    SongItemBinder(SongHomeFragment owner, int songItemLayout) {
        super(songItemLayout);
        this.owner = owner;
    }

    @Override
    protected final void convert(g holder, Object data) {
        // Any item that is not a Song throws ClassCastException here.
        Song song = (Song) data;
        ViewHelper2 songHolder = AppUtils2.getViewTagHolder(holder.a());
        songHolder.findView(-1);
        songHolder.clearCache(0);
        SdkViewHelper.bindSongItem(songHolder, song);
    }
}

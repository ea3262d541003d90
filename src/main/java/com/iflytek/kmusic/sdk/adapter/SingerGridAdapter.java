/*
 * Binds singers into the cells of the four-column grid that SingerListAdapter builds for each
 * grouped item. Each cell gets the singer's poster and name and its own click listener.
 */
package com.iflytek.kmusic.sdk.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.b.a.a.a.g;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.ui.refreshable.EmptyViewAdapter;

final class SingerGridAdapter extends EmptyViewAdapter<Singer, g> {
    final SingerListAdapter owner;

    SingerGridAdapter(SingerListAdapter owner, int resId) {
        super(resId);
        this.owner = owner;
    }

    @Override
    protected void convert(@NonNull g helper, Singer singer) {
        // load header
        SdkViewHelper.loadPosterImage((ImageView) helper.b(R.id.iv_avatar), singer.poster);
        // name
        helper.a(R.id.tv_name, singer.name);
        // The listener is replaced on every bind, so a recycled cell opens the singer it now
        // shows.
        helper.itemView.setOnClickListener(SingerClickListener.create(singer));
    }
}

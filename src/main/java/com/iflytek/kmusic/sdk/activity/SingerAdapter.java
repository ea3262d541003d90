/*
 * Binds each Singer item to its row: the poster is loaded into the R.id.iv_avatar image, the name
 * is passed to the holder with R.id.tv_name, and a listener for that singer is set on the row.
 */
package com.iflytek.kmusic.sdk.activity;

import android.widget.ImageView;

import com.b.a.a.a.g;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.ui.refreshable.EmptyViewAdapter;

final class SingerAdapter extends EmptyViewAdapter {
    final SingerSelectActivity activity;

    SingerAdapter(SingerSelectActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
    }

    @Override
    protected final void convert(g holder, Object item) {
        // The cast is unchecked, so every item in the adapter's data must be a Singer or a
        // ClassCastException is thrown.
        Singer singer = (Singer)item;
        ImageView imageView = (ImageView) holder.b(R.id.iv_avatar);
        SdkViewHelper.loadPosterImage(imageView, singer.poster);
        holder.a(R.id.tv_name, singer.name);
        // A new listener is built on every bind, so a reused row always opens the singer it is
        // currently showing.
        holder.itemView.setOnClickListener(SingerClickListener.create(singer));
    }
}

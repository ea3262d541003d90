/*
 * Binds each SongListTheme row: loads its poster into iv_pic and shows its name on a single line
 * in tv_name. It also sets a row click listener that opens that theme's song list.
 */
package com.iflytek.kmusic.sdk.search;

import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.a.a.g;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.ui.refreshable.EmptyViewAdapter;

final class SongListThemeBinder extends EmptyViewAdapter {
    final SongHomeFragment owner;

    SongListThemeBinder(SongHomeFragment owner, int songListThemeLayout) {
        super(songListThemeLayout);
        this.owner = owner;
    }

    @Override
    protected final void convert(g holder, Object data) {
        SongListTheme item = (SongListTheme) data;

        SdkViewHelper.loadPosterImage((ImageView) holder.b(R.id.iv_pic), item.poster);

        TextView tvName = (TextView) holder.b(R.id.tv_name);
        tvName.setText(item.name);
        tvName.setSingleLine(true);

        holder.a(R.id.tv_desc);

        // A new listener is created on each bind and captures the current item, so a recycled row
        // opens the theme it now shows.
        holder.itemView.setOnClickListener(ThemeClickListener.create(item));
    }
}

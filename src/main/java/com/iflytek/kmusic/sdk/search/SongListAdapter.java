/*
 * Builds each row of the local song list. A row shows the song's poster, its title, and its
 * relative creation time with a downloaded icon. In edit mode it also shows a selection mark read
 * from the fragment's map. Taps go through per-row actions: the function button opens the
 * recording screen outside edit mode, a row tap goes to ItemSelectCallback, and a long press goes
 * to ItemDeleteConfirmCallback.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.recorder.MusicRecordPrepareActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.module.Router;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.adapter.BaseListAdapter;
import com.iflytek.view.ViewHelper2;

final class SongListAdapter extends BaseListAdapter<Song> {

    /**
     * Owning fragment. The row actions read its edit mode and selection map and call back into it.
     */
    final SongListFragment fragment;

    SongListAdapter(SongListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksdk_item_native_song, null);
        }
        // The holder travels with a recycled view, so every property that varies by song or mode
        // must be set again on each bind.
        ViewHelper2 holder = AppUtils2.getViewTagHolder(convertView);
        Song item = getItem(position);

        // Map values are true or absent. String.valueOf turns an absent entry into "null", which
        // parses as false, so unselected rows show no mark.
        holder.bindView(R.id.img_selected).setVisibility(fragment.isEditMode() ? View.VISIBLE : View.GONE).
                setSelected(Boolean.parseBoolean(String.valueOf(fragment.selectedMap.get(item.uuid))));

        SdkViewHelper.loadHeaderImage((ImageView) holder.findView(R.id.img_song_poster), item.getPoster());
        SdkViewHelper.bindSong((TextView) holder.findView(R.id.txt_song_title), item);
        holder.bindView(R.id.txt_song_title).setText(item.name);
        holder.bindView(R.id.txt_song_desc).setText(SdkViewHelper.formatRelativeTime(item.createAt)).
                setDrawables(R.mipmap.ksdk_ic_already_download, 0).setDrawablePadding();
        // In edit mode the button's action is cleared, so a recycled row cannot keep another
        // song's route. Otherwise it navigates to the recording screen with this song's id.
        holder.bindView(R.id.btn_song_func).setVisibility(View.VISIBLE).setOnClickAction(fragment.isEditMode() ? null :
                StartActivityCallback.create(Router.build(MusicRecordPrepareActivity.class).putExtra("songId", item.uuid)));

        // New actions are created on each bind, which ties every tap to this position's song and
        // holder.
        holder.bindRoot().setOnClickAction(ItemSelectCallback.create(this, item, holder));
        holder.bindRoot().setOnLongClickAction(ItemDeleteConfirmCallback.create(this, item));
        return convertView;
    }
}

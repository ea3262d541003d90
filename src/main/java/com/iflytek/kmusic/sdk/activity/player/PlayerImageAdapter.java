/*
 * Adapter whose items are Integer drawable resource ids. Each item is shown as a center-cropped
 * ImageView that toggles the activity's controls when tapped.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.utils.adapter.BaseListAdapter;

final class PlayerImageAdapter extends BaseListAdapter<Integer> {
    final WorksPlayActivity activity;

    PlayerImageAdapter(WorksPlayActivity activity) {
        this.activity = activity;
    }

    @Override // com.iflytek.utils.adapter.BaseListAdapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is created only when no recycled view is supplied. The scale type is set
        // once here, and recycled views keep it.
        if (convertView == null) {
            ImageView imageView = new ImageView(parent.getContext());
            convertView = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ((ImageView) convertView).setImageResource(getItem(position).intValue());
        convertView.setOnClickListener(ImageClickListener.create(this));
        return convertView;
    }
}

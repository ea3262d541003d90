/*
 * List adapter for FlowerEvent rows. createView inflates the row layout, and onBindView fills it
 * from the item at a position: it makes the poster image open the sender's PersonCenterActivity
 * page, loads the poster into it, and shows the formatted flower count.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.PersonCenterActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.FlowerEvent;
import com.iflytek.module.Router;
import com.iflytek.utils.adapter.HolderListAdapter;
import com.iflytek.view.ViewHelper2;

final class FlowerEventAdapter extends HolderListAdapter<FlowerEvent> {
    final WorksPlayActivity activity;

    FlowerEventAdapter(WorksPlayActivity activity) {
        this.activity = activity;
    }

    @Override // com.iflytek.utils.adapter.HolderListAdapter
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        // The row is inflated with attachToRoot false, because a list adapter must return an
        // unattached row that the list adds itself.
        return inflater.inflate(R.layout.ksdk_item_flower_event, parent, false);
    }

    @Override // com.iflytek.utils.adapter.HolderListAdapter
    public final void onBindView(ViewHelper2 holder, int position) {
        FlowerEvent fromProfile = getItemAt(position);
        // The route is built now from this item's fromUid, boxed to Integer under the key "uid",
        // but navigate runs only when the poster is clicked. Each bind gives a recycled row a
        // fresh action for its current item.
        holder.bindView(R.id.img_poster).setOnClickAction(ProfileNavigationAction.create(Router.build(PersonCenterActivity.class).with("uid", Integer.valueOf(fromProfile.fromUid))));
        SdkViewHelper.loadHeaderImage((ImageView) holder.findView(R.id.img_poster), fromProfile.fromPoster);
        // formatCount turns the raw flowerCount into display text for the row.
        holder.bindView(R.id.txt_text0).setText(SdkViewHelper.formatCount(fromProfile.flowerCount));
    }
}

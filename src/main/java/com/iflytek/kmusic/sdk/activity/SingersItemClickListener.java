/*
 * Item click handler for an AdapterView that reports only the clicked position to the activity's
 * onSelectedSinger.
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;
import android.widget.AdapterView;

final class SingersItemClickListener implements AdapterView.OnItemClickListener {
    private final SingersListActivity activity;

    private SingersItemClickListener(SingersListActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(SingersListActivity activity) {
        return new SingersItemClickListener(activity);
    }

    /**
     * The clicked view and the row id are not forwarded, so onSelectedSinger has to turn the
     * position into a singer by itself.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onSelectedSinger(position);
    }
}

/*
 * Click listener bound to one prepare activity. Every click is forwarded, with the clicked view,
 * to the activity's static onReloadClick, and the listener keeps no state beyond that reference.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.view.View;

final class PrepareClickListener implements View.OnClickListener {

    private final MusicRecordPrepareActivity activity;

    private PrepareClickListener(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MusicRecordPrepareActivity activity) {
        return new PrepareClickListener(activity);
    }

    @Override
    public final void onClick(View v) {
        MusicRecordPrepareActivity.onReloadClick(activity, v);
    }
}

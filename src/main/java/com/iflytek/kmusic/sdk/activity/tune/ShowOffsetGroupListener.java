/*
 * Shows the offset group and hides the effect and voice groups. After a click only one of the
 * three tuning panels is visible; two sibling listeners do the same for the effect and voice
 * groups.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.function.Action;

final class ShowOffsetGroupListener implements Action {
    private final RecordTuneActivity activity;

    private ShowOffsetGroupListener(final RecordTuneActivity activity) {
        this.activity = activity;
    }

    public static Action create(final RecordTuneActivity activity) {
        return new ShowOffsetGroupListener(activity);
    }

    @Override
    public void run() {
        this.activity.viewFinder.bindView(R.id.group_effect)
                .setVisibility(View.GONE);
        this.activity.viewFinder.bindView(R.id.group_voice)
                .setVisibility(View.GONE);
        this.activity.viewFinder.bindView(R.id.group_offset)
                .setVisibility(View.VISIBLE);
    }
}

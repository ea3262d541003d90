/*
 * Click listener that passes the clicked view to the activity's onCommentClick, a separate handler
 * from the general onClick that WorksPlayClickDelegateA uses.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.view.View;

final class WorksPlayClickDelegateB implements View.OnClickListener {
    private final WorksPlayActivity activity;

    private WorksPlayClickDelegateB(WorksPlayActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WorksPlayActivity activity) {
        return new WorksPlayClickDelegateB(activity);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        activity.onCommentClick(view);
    }
}

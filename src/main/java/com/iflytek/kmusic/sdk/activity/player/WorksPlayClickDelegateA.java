/*
 * Click listener that forwards every click, with the clicked view, to the activity's onClick,
 * leaving the activity to decide by view what to do.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.view.View;

final class WorksPlayClickDelegateA implements View.OnClickListener {
    private final WorksPlayActivity activity;

    private WorksPlayClickDelegateA(WorksPlayActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WorksPlayActivity activity) {
        return new WorksPlayClickDelegateA(activity);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        activity.onClick(view);
    }
}

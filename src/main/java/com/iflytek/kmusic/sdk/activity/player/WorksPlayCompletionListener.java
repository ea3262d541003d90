/*
 * Implements the a_2.c callback interface by forwarding its ia method to the activity's
 * onPlayCompletion. create binds the activity that the callback targets.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.b.a.a.a.a_2;

final class WorksPlayCompletionListener implements a_2.c {
    private final WorksPlayActivity activity;

    private WorksPlayCompletionListener(WorksPlayActivity activity) {
        this.activity = activity;
    }

    public static a_2.c create(WorksPlayActivity activity) {
        return new WorksPlayCompletionListener(activity);
    }

    @Override // com.b.a.a.a.a_2.c
    public final void ia() {
        activity.onPlayCompletion();
    }
}

/*
 * Captures a WorksRankActivity and one Works item, and when run calls
 * WorksRankActivity.onWorksClick with both. This lets each item get its own Action bound to that
 * item.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Action;

final class WorksRankOpenAction implements Action {
    private final WorksRankActivity activity;
    private final Works works;

    private WorksRankOpenAction(WorksRankActivity activity, Works works) {
        this.activity = activity;
        this.works = works;
    }

    public static Action create(WorksRankActivity activity, Works works) {
        return new WorksRankOpenAction(activity, works);
    }

    @Override
    public final void run() {
        WorksRankActivity.onWorksClick(this.activity, this.works);
    }
}

/*
 * Action that plays one Works item: run calls startMusicPlay on the activity with the Works
 * captured at create.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Action;

final class SongRankPlayCallback implements Action {
    private final SongRankActivity activity;
    /**
     * This item is fixed at create, so the action always plays this item, whatever is selected at
     * the time run is called.
     */
    private final Works works;

    private SongRankPlayCallback(SongRankActivity activity, Works works) {
        this.activity = activity;
        this.works = works;
    }

    public static Action create(SongRankActivity activity, Works works) {
        return new SongRankPlayCallback(activity, works);
    }

    @Override
    public final void run() {
        activity.startMusicPlay(works);
    }
}

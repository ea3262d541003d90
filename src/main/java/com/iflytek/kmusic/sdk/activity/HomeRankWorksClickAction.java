/*
 * Holds a rank module and one of its works, so that running the action plays that works against
 * the module's list through HomeRankWorksAdapter.playInModule; the adapter creates one for each
 * bound row.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.HomeRankModule;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Action;

final class HomeRankWorksClickAction implements Action {
    private final HomeRankModule module;
    private final Works works;

    private HomeRankWorksClickAction(HomeRankModule homeRankModule, Works works) {
        this.module = homeRankModule;
        this.works = works;
    }

    public static Action create(HomeRankModule homeRankModule, Works works) {
        return new HomeRankWorksClickAction(homeRankModule, works);
    }

    @Override
    public final void run() {
        HomeRankWorksAdapter.playInModule(this.module, this.works);
    }
}

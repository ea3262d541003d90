/*
 * Action bound to a PersonCenterActivity and one Works; each run passes both to the static
 * PersonCenterActivity.refreshWorks.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.kmusic.sdk.entity.Works;

final class WorksRefreshTask implements Action {

    private final PersonCenterActivity target;

    /**
     * Captured at creation, so repeated runs refer to the same Works object.
     */
    private final Works request;

    private WorksRefreshTask(PersonCenterActivity personCenterActivity, Works works) {
        this.target = personCenterActivity;
        this.request = works;
    }

    public static Action create(PersonCenterActivity personCenterActivity, Works works) {
        return new WorksRefreshTask(personCenterActivity, works);
    }

    @Override
    public final void run() {
        PersonCenterActivity.refreshWorks(target, request);
    }
}

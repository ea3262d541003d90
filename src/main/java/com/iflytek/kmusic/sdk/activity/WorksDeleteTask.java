/*
 * Action bound to a PersonCenterActivity and one Works; run passes both to the static
 * PersonCenterActivity.deleteWorks.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.kmusic.sdk.entity.Works;

final class WorksDeleteTask implements Action {

    private final PersonCenterActivity target;

    /**
     * The Works is captured when the task is built, so a later run still targets that same object.
     */
    private final Works request;

    private WorksDeleteTask(PersonCenterActivity personCenterActivity, Works works) {
        this.target = personCenterActivity;
        this.request = works;
    }

    public static Action create(PersonCenterActivity personCenterActivity, Works works) {
        return new WorksDeleteTask(personCenterActivity, works);
    }

    @Override
    public final void run() {
        PersonCenterActivity.deleteWorks(target, request);
    }
}

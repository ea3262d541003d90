/*
 * Action that holds a PersonCenterActivity and a Works and, when run, passes both to
 * PersonCenterActivity.shareWorks.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;
import com.iflytek.kmusic.sdk.entity.Works;

final class WorksShareTask implements Action {

    private final PersonCenterActivity target;

    /**
     * Fixed in the constructor, so each task shares only the works it was built with.
     */
    private final Works request;

    private WorksShareTask(PersonCenterActivity personCenterActivity, Works works) {
        this.target = personCenterActivity;
        this.request = works;
    }

    public static Action create(PersonCenterActivity personCenterActivity, Works works) {
        return new WorksShareTask(personCenterActivity, works);
    }

    @Override
    public final void run() {
        PersonCenterActivity.shareWorks(target, request);
    }
}

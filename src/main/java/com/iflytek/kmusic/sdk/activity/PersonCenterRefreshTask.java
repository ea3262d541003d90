package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

/**
 * Action that asks the captured activity's controller to reload.
 */
final class PersonCenterRefreshTask implements Action {

    private final PersonCenterActivity target;

    private PersonCenterRefreshTask(PersonCenterActivity personCenterActivity) {
        this.target = personCenterActivity;
    }

    public static Action create(PersonCenterActivity personCenterActivity) {
        return new PersonCenterRefreshTask(personCenterActivity);
    }

    @Override
    public final void run() {
        // Each run refreshes the screen as it is then: the profile and the first page of works.
        target.refresh();
    }
}

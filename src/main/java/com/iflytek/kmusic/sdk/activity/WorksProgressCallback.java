/*
 * Progress callback tied to one activity and Works: each onProgress value goes unchanged to
 * PersonCenterActivity.onWorksProgress along with them, so the handler knows which works the value
 * belongs to.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.ui.common.ProgressNotifier;

final class WorksProgressCallback implements ProgressNotifier.ProgressCallback {

    private final PersonCenterActivity target;

    private final Works request;

    private WorksProgressCallback(PersonCenterActivity personCenterActivity, Works works) {
        this.target = personCenterActivity;
        this.request = works;
    }

    public static ProgressNotifier.ProgressCallback create(PersonCenterActivity personCenterActivity, Works works) {
        return new WorksProgressCallback(personCenterActivity, works);
    }

    @Override
    public final void onProgress(int i) {
        PersonCenterActivity.onWorksProgress(target, request, i);
    }
}

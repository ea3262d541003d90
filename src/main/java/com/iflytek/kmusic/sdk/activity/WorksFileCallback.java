/*
 * Two-argument callback bound to an activity and a Works: accept casts its first argument to File
 * and passes activity, works and file to PersonCenterActivity.onWorksFileReady.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.BiConsumer;
import com.iflytek.kmusic.sdk.entity.Works;

import java.io.File;

final class WorksFileCallback implements BiConsumer {

    private final PersonCenterActivity target;

    private final Works request;

    private WorksFileCallback(PersonCenterActivity personCenterActivity, Works works) {
        this.target = personCenterActivity;
        this.request = works;
    }

    public static BiConsumer create(PersonCenterActivity personCenterActivity, Works works) {
        return new WorksFileCallback(personCenterActivity, works);
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        PersonCenterActivity.onWorksFileReady(target, request, (File) obj);
    }
}

/*
 * Action form of the publish trigger: run calls onPublishClick on the stored PublishWorkActivity,
 * the same method PublishClickListener calls on a click.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class PublishSubmitTask implements Action {

    private final PublishWorkActivity target;

    private PublishSubmitTask(PublishWorkActivity publishWorkActivity) {
        this.target = publishWorkActivity;
    }

    public static Action create(PublishWorkActivity publishWorkActivity) {
        return new PublishSubmitTask(publishWorkActivity);
    }

    @Override
    public final void run() {
        target.onPublishClick();
    }
}

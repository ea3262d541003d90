/*
 * Click listener that ignores which view was clicked and calls onPublishClick on the
 * PublishWorkActivity given to create.
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;

final class PublishClickListener implements View.OnClickListener {

    private final PublishWorkActivity target;

    private PublishClickListener(PublishWorkActivity publishWorkActivity) {
        this.target = publishWorkActivity;
    }

    public static View.OnClickListener create(PublishWorkActivity publishWorkActivity) {
        return new PublishClickListener(publishWorkActivity);
    }

    @Override
    public final void onClick(View view) {
        target.onPublishClick();
    }
}

/*
 * Turns scroll progress into title-bar opacity by passing each progress value from
 * ScrollProgressListener to the activity's title bar setBackgroundAlpha.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.callbacks.ScrollProgressListener;

final class PersonCenterScaleListener extends ScrollProgressListener {

    final PersonCenterActivity activity;

    PersonCenterScaleListener(PersonCenterActivity personCenterActivity) {
        this.activity = personCenterActivity;
    }

    @Override
    public final void onScrollProgress(float progress) {
        activity.getTitleBar().setBackgroundAlpha(progress);
    }
}

/*
 * Turns a view click into a call to the bound EditContentActivity's submit method. The clicked
 * view itself is ignored, so any view using this listener triggers the same submit.
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;

final class EditContentSubmitListener implements View.OnClickListener {
    private final EditContentActivity activity;

    private EditContentSubmitListener(EditContentActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(EditContentActivity activity) {
        return new EditContentSubmitListener(activity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.submit();
    }
}

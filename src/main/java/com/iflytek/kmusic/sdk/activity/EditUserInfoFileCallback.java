/*
 * Adapts a two-argument BiConsumer to EditUserInfoActivity.access$4800, passing the captured
 * activity and the first argument cast to File.
 */
package com.iflytek.kmusic.sdk.activity;

import java.io.File;

import com.iflytek.utils.function.BiConsumer;

final class EditUserInfoFileCallback implements BiConsumer {
    private final EditUserInfoActivity activity;

    private EditUserInfoFileCallback(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    public static BiConsumer create(EditUserInfoActivity activity) {
        return new EditUserInfoFileCallback(activity);
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The second argument is ignored; a first argument that is not a File throws
        // ClassCastException.
        EditUserInfoActivity.access$4800(this.activity, (File) obj);
    }
}

/*
 * Adapts a two-argument callback into ImagePicker.onCropResult, fixing the request code when it is
 * created and casting the first argument to a File and the second to a
 * CropImageActivity.CropResult.
 */
package com.iflytek.ui.compat;

import com.iflytek.utils.function.BiConsumer;

import java.io.File;

final class CropResultHandler implements BiConsumer {

    private final ImagePicker owner;
    private final int requestCode;

    private CropResultHandler(ImagePicker owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    public static BiConsumer create(ImagePicker picker, int requestCode) {
        return new CropResultHandler(picker, requestCode);
    }

    @Override
    public final void accept(Object t, Object u) {
        // Arguments of any other type fail here with a ClassCastException; null arguments pass
        // through uncast.
        owner.onCropResult(requestCode,
                (File) t,
                (CropImageActivity.CropResult) u
        );
    }

}

/*
 * Turns a dialog item selection into a photo-source request on an ImagePicker: item 0 takes a new
 * photo, and item 1 picks an existing one.
 */
package com.iflytek.utils;

import com.iflytek.ui.compat.ImagePicker;
import com.iflytek.ui.dialog.BaseDialog;

final class PhotoSourceListener implements BaseDialog.ItemSelectListener<Object> {
    private final ImagePicker photoMenu;

    private PhotoSourceListener(ImagePicker photoMenu) {
        this.photoMenu = photoMenu;
    }

    public static BaseDialog.ItemSelectListener<Object> wrap(ImagePicker photoMenu) {
        return new PhotoSourceListener(photoMenu);
    }

    @Override
    public final void onItemSelected(int index) {
        ImagePicker picker = this.photoMenu;

        // Any other index, including a negative one, is ignored and the picker is not called.
        if (index == 0) {
            picker.pick(ImagePicker.PhotoSource.TAKE_PHOTO);
        } else if (1 == index) {
            picker.pick(ImagePicker.PhotoSource.PICK_PHOTO);
        }
    }
}

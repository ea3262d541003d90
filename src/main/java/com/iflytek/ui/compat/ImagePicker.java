package com.iflytek.ui.compat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选择图片：拍照或从相册选取，然后裁剪，裁剪好的图片交给回调
 */
public final class ImagePicker {

    public enum PhotoSource {
        TAKE_PHOTO, PICK_PHOTO
    }

    static final int REQUEST_TAKE_PHOTO = 0x7101;
    static final int REQUEST_PICK_PHOTO = 0x7102;

    private final Activity activity;
    private final String authorities;
    private final File rawFile;
    private Consumer<File> callback;

    /**
     * @param authorities the authority of the host's FileProvider, through which the camera writes
     *                    the photo
     */
    public ImagePicker(Activity activity, String authorities) {
        this.activity = activity;
        this.authorities = authorities;
        this.rawFile = new File(CropImageActivity.cacheDir, "raw.jpg");
    }

    /**
     * The callback gets the cropped image.
     */
    public ImagePicker setCallback(Consumer<File> callback) {
        this.callback = callback;
        return this;
    }

    public void pick(PhotoSource source) {
        try {
            if (source == PhotoSource.TAKE_PHOTO) {
                FileUtils2.deleteRecursively(rawFile);
                FileUtils2.createParentDirs(rawFile);
                Uri uri = FileProvider.getUriForFile(activity, authorities, rawFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        } catch (Exception e) {
            ToastUtils.showError();
        }
    }

    /**
     * Takes the photo that was taken or picked, and opens it for cropping.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_PHOTO)) {
            return;
        }
        if (requestCode == REQUEST_PICK_PHOTO) {
            if (data == null || data.getData() == null || !copy(data.getData())) {
                ToastUtils.showError();
                return;
            }
        }
        CropImageActivity.CropOptions options = new CropImageActivity.CropOptions();
        options.rawFile = rawFile;
        CropImageActivity.startWithOptions(options, CropResultHandler.create(this, requestCode));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    private boolean copy(Uri uri) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            FileUtils2.createParentDirs(rawFile);
            in = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(rawFile);
            return IoUtils.copy(in, out) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * A successful crop goes to the callback; "pick again" asks the same source once more.
     */
    void onCropResult(int requestCode, File file, CropImageActivity.CropResult result) {
        if (result == CropImageActivity.CropResult.SUCCESS && callback != null) {
            callback.accept(file);
        } else if (result == CropImageActivity.CropResult.RE_PICK) {
            pick(requestCode == REQUEST_TAKE_PHOTO ? PhotoSource.TAKE_PHOTO : PhotoSource.PICK_PHOTO);
        }
    }
}

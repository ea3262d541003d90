/*
 * Lets a logged-in user pick a cover image and a description for a locally recorded work, then
 * queues it for upload. Tapping the poster opens a photo picker, and the chosen file replaces the
 * poster shown. Publishing shows a waiting dialog and runs getCover through TaskScheduler.once;
 * handleResult then closes the dialog and the screen and hands the work to WorksUploader. The
 * saved cover is a snapshot of whatever the poster view is drawing, so it is the user's own avatar
 * until a photo is picked.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.TaskScheduler;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.module.ModuleManager;
import com.iflytek.kmusic.sdk.module.WorksUploader;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.module.ImageLoader;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.ui.compat.ImagePicker;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 发布作品
 * <p/>
 */
public final class PublishWorkActivity extends AbsActionBarActivity {

    /**
     * The local work being published, from the "native" route parameter. getCover dereferences it,
     * so it must be present.
     */
    @Router.Param(name = "native") NativeWorks works;

    ImagePicker imagePicker;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imagePicker = new ImagePicker(this, ModuleManager.INSTANCE.getPlatformFunction().getFileProviderAuthorities());

        setContentView(R.layout.ksdk_activity_publish_works);
        setBodyBackgroundColor(this.getResources().getColor(R.color.ksdk_dark_style2));

        getTitleBar()
            .setBackgroundAlpha(0.0F)
            .setTitleRes(R.string.ksdk_title_publish_single);

        SdkViewHelper.loadHeaderImage((ImageView) viewFinder.findView(R.id.img_poster), UserSession.INSTANCE.getUser().poster);
        viewFinder.bindView(R.id.img_poster).setOnClick(v -> DialogUtils2.showPhotoPicker(imagePicker));
        // Only the preview changes here. The picked file is saved later by saving the view's
        // current drawing.
        imagePicker.setCallback(file -> {
            if (file != null) {
                ImageLoader.INSTANCE.display((ImageView) viewFinder.findView(R.id.img_poster), file);
            }
        });
        viewFinder.bindView(R.id.btn_publish).setOnClick(PublishClickListener.create(this));
    }

    final void onPublishClick() {
        // Without a login only a toast is shown; nothing is saved or queued.
        if (!UserSession.INSTANCE.isLogin()) {
            ToastUtils.showText(R.string.ksdk_hint_no_login);
        } else {
            Dialog dialog = DialogUtils2.showWaitingDialog();
            TaskScheduler.INSTANCE.once(PublishCoverSupplier.create(this), PublishWorkCallback.create(this, dialog));
        }
    }

    final Boolean getCover() {
        File parentFile = works.getMixObj().getParentFile();
        // The cover is written to image_cover/poster.jpg inside the directory of the mixed audio
        // file.
        File cover = new File(parentFile, "/image_cover/poster.jpg");
        // A failed save is only logged. The record below still points at the cover path, whether
        // or not a file was written.
        try {
            saveCover(cover);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        String content = viewFinder.getText(R.id.edt_content);
        // An empty description is replaced by the default hint text.
        String desc = AppUtils2.isEmpty(content) ? getString(R.string.ksdk_hint_publish_tips) : content;
        works.posterImg = cover.getAbsolutePath();
        works.desc = desc;
        works.state = -101;
        works.update();
        // Always reports true; a save failure does not stop publishing.
        return true;
    }

    final void handleResult(Dialog dialog) {
        // The dialog may be null or already closed, so it is dismissed only if it is still
        // showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
        // Queues the upload after the screen is closed.
        WorksUploader.INSTANCE.put(works);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    private void saveCover(File destFile) throws FileNotFoundException {
        ImageView img_poster = (ImageView) viewFinder.findView(R.id.img_poster);

        // Turns the drawing cache on only for the capture and off again after writing. Any
        // existing file or directory at the target is removed first, and parent folders are
        // created.
        img_poster.setDrawingCacheEnabled(true);
        Bitmap bitmap = img_poster.getDrawingCache();
        FileUtils2.deleteRecursively(destFile);
        FileUtils2.createParentDirs(destFile);
        IoUtils.writeBitmap(new FileOutputStream(destFile), bitmap, Bitmap.CompressFormat.PNG);
        img_poster.setDrawingCacheEnabled(false);
    }
}

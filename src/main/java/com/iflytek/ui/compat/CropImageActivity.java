/*
 * Shows a chosen image file in a crop view, lets the user adjust a selection, and reports the
 * outcome through the static resultCallback. Loading is a two-step TaskScheduler.once call: a
 * supplier decodes a downsampled bitmap and records sampleSize, and a consumer installs it and
 * sets a centered default selection. On OK, the selection is decoded again from the raw file,
 * fitted inside maxWidth by maxHeight, and saved as a PNG under cacheDir. Every button goes
 * through finishWithResult, which only stores the callback call; onDestroy runs it after clearing
 * the view's bitmap and then resets resultCallback.
 */
package com.iflytek.ui.compat;

import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.AppUtils2;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.os.Bundle;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Action;
import com.iflytek.utils.function.BiConsumer;
import com.iflytek.utils.function.Consumer;
import com.iflytek.utils.function.Supplier;
import com.iflytek.view.crop.CropHelper;
import com.iflytek.view.crop.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 剪切头像UI, 封装了图片选区的处理.
 */
public final class CropImageActivity extends AbsActionBarActivity {
    // cropped images are written here
    static final File cacheDir = new File(AppUtils2.getApplication().getFilesDir(), "iflytek/crop");

    /**
     * Serializable so it can travel as the "options" intent extra; a non-positive maxWidth or
     * maxHeight turns off output scaling, and an aspectX or aspectY of 0 turns off the fixed
     * selection ratio.
     */
    public static final class CropOptions implements Serializable {
        File rawFile;
        int maxWidth = 320;
        int maxHeight = 320;
        int aspectX = 1, aspectY = 1;
    }

    public enum CropResult {
        CANCEL, SUCCESS, ERROR, RE_PICK
    }

    /**
     * Static, so it is shared by every instance and only one pending crop can be served at a time;
     * launch or startWithOptions must set it before the activity starts.
     */
    static BiConsumer<File, CropResult> resultCallback;

    /**
     * The key matches the extra name that launch and startWithOptions attach.
     */
    @Router.Param(key = "options")
    CropOptions options;

    /**
     * Written by the loading supplier and read by the OK supplier, so the crop rectangle can be
     * mapped back to the raw file that decodeRegion reads.
     */
    int sampleSize;

    CropHelper cropHelper;

    /**
     * Reads only the image bounds, then doubles the sample size until both dimensions fit the
     * limit; for example a 10000x6000 image against 4096 gives 1, 2, then 4 (2500x1500).
     */
    private static int computeSampleSize(File file) throws FileNotFoundException {
        int sampleSize = 1;

        BitmapFactory.Options imageSize = new BitmapFactory.Options();
        imageSize.inJustDecodeBounds = true;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            BitmapFactory.decodeStream(fin, null, imageSize);
        } finally {
            IoUtils.closeQuietly(fin);
        }
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // Clamps the GL texture limit into the range 1024 to 4096, so a reported 2048 stays 2048
        // and 8192 becomes 4096.
        final int max = Math.max(1024, Math.min(maxTextureSize[0], 4096));

        while (imageSize.outHeight / sampleSize > max || imageSize.outWidth / sampleSize > max) {
            sampleSize <<= 1;
        }

        return sampleSize;
    }

    /**
     * Decodes only the requested region at full resolution and, when it is larger than the target,
     * scales each axis separately; a 1200x900 region with a 320x240 target is scaled by 0.2667 on
     * both axes. Any exception is printed and yields the unscaled bitmap or null.
     */
    private static Bitmap decodeRegion(File file, Rect region, int outWidth, int outHeight) {
        FileInputStream rawFileIn = null;
        Bitmap cropped = null;
        try {
            rawFileIn = new FileInputStream(file);
            final BitmapRegionDecoder decoder =
                BitmapRegionDecoder.newInstance(rawFileIn, false);
            final int decoderWidth = decoder.getWidth();
            final int decoderHeight = decoder.getHeight();

            cropped = decoder.decodeRegion(region, new BitmapFactory.Options());
            if (cropped != null) {
                // Only shrinks; a region already within the target size is returned as decoded.
                if (region.width() > outWidth || region.height() > outHeight) {
                    // scaling down
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) outWidth / region.width(), (float) outHeight / region.height());
                    final Bitmap scaledDown =
                        Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
                    cropped = scaledDown;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(rawFileIn);
        }
        return cropped;
    }

    /**
     * Stores the callback and starts the activity with the options extra; CLEAR_TOP reuses an
     * existing task entry instead of stacking another crop screen.
     */
    @Deprecated
    static void launch(Activity activity, CropOptions options, BiConsumer<File, CropResult> callback) {
        resultCallback = callback;
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("options", options);
        activity.startActivity(intent);
    }

    /**
     * Same as launch, but started through Router with the same "options" key.
     */
    @TargetApi(21)
    static void startWithOptions(final CropOptions options, BiConsumer<File, CropResult> callback) {
        resultCallback = callback;
        Router.build(CropImageActivity.class).with("options", options).start();
    }

    /**
     * Deferred result delivery, run in onDestroy so the callback fires only after the screen is
     * torn down.
     */
    private Runnable finishAction;

    /**
     * Each call replaces any earlier pending action, so only the last result is delivered.
     */
    final void finishWithResult(final File file, final CropResult result) {
        finishAction = new Runnable() {
            @Override
            public final void run() {
                if (resultCallback != null) {
                    resultCallback.accept(file, result);
                }
            }
        };
        finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksdk_basic_activity_cropimage);

        getTitleBar().setElevation(0f);
        setBodyBackgroundColor(0xFF000000);
        clearBodyBelowRule();

        // 头像编辑器
        final CropImageView crop = (CropImageView) viewFinder.findView(R.id.crop);
        // Bitmaps released by the view go to the shared recycler, which also triggers a
        // collection.
        crop.setRecycler(BitmapRecycler.getInstance());

        // 封装了crop的裁剪功能
        cropHelper = new CropHelper(crop);
        crop.addCropHelper(cropHelper);

        viewFinder.bindView(R.id.btn_ok).setOnClickAction(new Action() {

            @Override
            public final void run() {
                TaskScheduler.INSTANCE.once(new Supplier<File>() {
                    @Override
                    public final File get() {
                        final File rawFile = options.rawFile;
                        // decodeRegion reads the raw file, so the rectangle must be in raw-file
                        // pixels, not in the downsampled display bitmap's pixels.
                        final Rect region = cropHelper.getScaledCropRect(sampleSize);
                        int outWidth = region.width(), outHeight = region.height();
                        // Fits the region inside the limits while keeping its ratio: a 1000x500
                        // region with 320x320 limits has ratio 2.0, takes the width branch, and
                        // becomes 320x160; a 500x1000 region becomes 160x320.
                        if (options.maxWidth > 0 && options.maxHeight > 0
                                && (outWidth > options.maxWidth || outHeight > options.maxHeight)) {
                            // needs to scale down

                            final float aspectRatio = (float) outWidth / outHeight;
                            if ((float) options.maxWidth / options.maxHeight > aspectRatio) {
                                // scale by height
                                outHeight = options.maxHeight;
                                outWidth = (int) (options.maxHeight * aspectRatio + 0.5f);
                            } else {
                                // scale by width
                                outWidth = options.maxWidth;
                                outHeight = (int) (options.maxWidth / aspectRatio + 0.5f);
                            }
                        }

                        final Bitmap scaledDown = decodeRegion(rawFile, region, outWidth, outHeight);

                        if (scaledDown != null) {
                            try {
                                // nanoTime keeps successive outputs from overwriting each other.
                                final File dstFile = new File(cacheDir, String.valueOf(System.nanoTime()) + ".png");
                                FileUtils2.createParentDirs(dstFile);
                                final FileOutputStream fout = new FileOutputStream(dstFile);
                                // A failed write falls through to return null, which the consumer
                                // reports as ERROR.
                                if (IoUtils.writeBitmap(fout, scaledDown, Bitmap.CompressFormat.PNG)) {
                                    return dstFile;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                }, new Consumer<File>() {
                    @Override
                    public final void accept(File croppedImage) {
                        // Any failure in region decoding or saving arrives here as null.
                        if (croppedImage == null) {
                            finishWithResult(null, CropResult.ERROR);
                        } else {
                            finishWithResult(croppedImage, CropResult.SUCCESS);
                        }
                    }
                });
            }
        });

        viewFinder.bindView(R.id.btn_re_pick).setOnClickAction(new Action() {
            @Override
            public final void run() {
                finishWithResult(null, CropResult.RE_PICK);
            }
        });

        viewFinder.bindView(R.id.btn_cancel).setOnClickAction(new Action() {
            @Override
            public final void run() {
                finishWithResult(null, CropResult.CANCEL);
            }
        });

        // Loading starts after the buttons are bound; the consumer looks the view up again instead
        // of capturing the earlier local.
        final File rawFile = options.rawFile;
        TaskScheduler.INSTANCE.once(new Supplier<Bitmap>() {
            @Override
            public final Bitmap get() {
                try {
                    // Set before decoding so the OK path later uses the same factor the displayed
                    // bitmap was built with.
                    sampleSize = computeSampleSize(rawFile);
                    final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = sampleSize;
                    return BitmapFactory.decodeFile(rawFile.getAbsolutePath(), decodeOptions);
                } catch (final Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }, new Consumer<Bitmap>() {
            @Override
            public final void accept(Bitmap bmp) {
                final CropImageView crop = (CropImageView) viewFinder.findView(R.id.crop);

                // Covers both unreadable files and decode failures, since the supplier turns
                // exceptions into null.
                if (bmp == null) {
                    ToastUtils.showError();
                    finishWithResult(null, CropResult.ERROR);
                } else {
                    crop.setImageBitmapResetBase(bmp);

                    final int srcImageWidth = bmp.getWidth();
                    final int srcImageHeight = bmp.getHeight();

                    final Rect bounds = new Rect(0, 0, srcImageWidth, srcImageHeight);
                    final int shortEdge = Math.min(srcImageWidth, srcImageHeight);

                    int selectionX, selectionY, selectionWidth, selectionHeight;
                    {
                        // compute default selection size
                        int width = shortEdge * 4 / 5;
                        int height = width;

                        // The default box is 80% of the short edge, then the shorter ratio side
                        // shrinks: a 1000x600 image with 16:9 gives width 480, height 480*9/16 =
                        // 270, placed at x 260, y 165.
                        if (options.aspectX != 0 && options.aspectY != 0) {
                            if (options.aspectX > options.aspectY) {
                                // aspect ratio is w:h
                                // shrink height, keeping the width
                                height = width * options.aspectY / options.aspectX;
                            } else {
                                // aspect ratio is w:h
                                // shrink width, keeping the height
                                width = width * options.aspectX / options.aspectY;
                            }
                        }

                        selectionX = (srcImageWidth - width) / 2;
                        selectionY = (srcImageHeight - height) / 2;
                        selectionWidth = width;
                        selectionHeight = height;
                    }
                    final RectF defaultSize = new RectF(
                        selectionX,
                        selectionY,
                        selectionX + selectionWidth,
                        selectionY + selectionHeight
                        );
                    // Bounds and selection are in the decoded bitmap's coordinates; the last flag
                    // fixes the selection ratio only when both aspect values are non-zero.
                    cropHelper.setup(crop.getUnrotatedMatrix(), bounds, defaultSize, options.aspectX != 0 && options.aspectY != 0);
                    cropHelper.refresh();
                }
            }
        });

    }

    /**
     * finishAction is set only by finishWithResult, so leaving the screen any other way delivers
     * no result.
     */
    @Override
    protected final void onDestroy() {
        final CropImageView crop = (CropImageView) viewFinder.findView(R.id.crop);

        // Detaching the bitmap before destruction lets the view hand its old bitmap to the
        // recycler while it is still attached.
        crop.setImageBitmap(null);
        crop.setImageBitmapResetBase(null);

        super.onDestroy();

        // Runs after super.onDestroy so the caller sees the result once this screen is gone.
        if (finishAction != null) {
            finishAction.run();
        }
        // Cleared so a later launch cannot reach a stale callback; the next start must supply a
        // new one.
        resultCallback = null;
    }

}

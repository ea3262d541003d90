/*
 * Crop screen launched by UCrop. It decodes the input URI from the intent into a bitmap and shows
 * it. Cancel just finishes. Confirm reads the aspect and size extras, runs the static crop, writes
 * the JPEG to the output URI and returns that URI with RESULT_OK.
 */
package com.calnolor.wirelesscityahyd.activity.setting.dealImager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the picture; 确定 cuts its centre to the asked aspect ratio, shrinks it to
 * the largest size asked, writes it as JPEG to the destination and answers RESULT_OK with it.
 */
public class ImagerCropActivityActivity extends Activity {

    /**
     * The full decoded picture; saveCrop crops from it.
     */
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imager_crop);
        // The extra keys are the ones UCrop writes into its request.
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try {
            InputStream in = getContentResolver().openInputStream(source);
            picture = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            picture = null;
        }
        // A failed open or decode, or data that decodes to nothing, closes the screen before any
        // view is wired.
        if (picture == null) {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(picture);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    private void saveCrop() {
        Intent request = getIntent();
        // Missing extras read as 0, which means no aspect ratio and no size limit.
        Bitmap cropped = crop(picture, request.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0), request.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0),
                request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
        Uri destination = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            OutputStream out = getContentResolver().openOutputStream(destination);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            // When writing fails the screen stays open and no result is set, so the user can try
            // again or cancel.
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Puts the destination under the same key that UCrop.getOutput reads.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        finish();
    }

    /** The centre of the picture at aspect x:y (the whole picture when none is asked), no larger than maxWidth x maxHeight. */
    public static Bitmap crop(Bitmap picture, float x, float y, int maxWidth, int maxHeight) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // Keeps the full height and narrows the width when the picture is wider than x:y,
        // otherwise the reverse. For example, 1000x600 at 1:1 gives 1000 > 600, so the width
        // becomes 600.
        if (x > 0 && y > 0) {
            if (width * y > height * x) {
                width = Math.round(height * x / y);
            } else {
                height = Math.round(width * y / x);
            }
        }
        // Centred cut: the 600x600 square of the example starts at x (1000-600)/2 = 200, y 0.
        Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        float scale = 1f;
        // The smaller of the two ratios wins, so both limits hold and the shape is kept. With a
        // max width of 300, the 600-wide cut gets scale 0.5 and becomes 300x300.
        if (maxWidth > 0 && width > maxWidth) {
            scale = Math.min(scale, maxWidth / (float) width);
        }
        if (maxHeight > 0 && height > maxHeight) {
            scale = Math.min(scale, maxHeight / (float) height);
        }
        // Only shrinks, never enlarges. Each side is at least 1 pixel, so a tiny scale cannot ask
        // for a zero-sized bitmap.
        if (scale < 1f) {
            cut = Bitmap.createScaledBitmap(cut, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        return cut;
    }
}

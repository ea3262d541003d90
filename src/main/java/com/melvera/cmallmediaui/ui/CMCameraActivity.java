/*
 * Starts the system camera and turns the thumbnail it returns into a saved file. On success the
 * caller gets RESULT_OK with type "image" and the file's path. The activity always finishes after
 * the camera answers. If no camera app exists, it shows a toast and finishes at once.
 */
package com.melvera.cmallmediaui.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.melvera.cmallmedialib.utils.FileUtil;

/** Takes a picture with the device's camera; it goes back as type "image" and its "path". */
public class CMCameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreated activity the earlier camera request is still pending, so the camera is
        // not launched a second time.
        if (savedInstanceState == null) {
            try {
                // No output file is given, so the camera returns only a small bitmap in the "data"
                // extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a missing intent or missing extras all leave the picture null.
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (picture != null) {
            String path = FileUtil.saveBitmap("CMCamera", picture);
            // An empty path is treated as not saved, so no result is set and the caller sees
            // RESULT_CANCELED.
            if (path.length() > 0) {
                setResult(RESULT_OK, new Intent().putExtra("type", "image").putExtra("path", path));
            }
        }
        // Runs on every outcome, so the activity never stays open after the camera returns.
        finish();
    }
}

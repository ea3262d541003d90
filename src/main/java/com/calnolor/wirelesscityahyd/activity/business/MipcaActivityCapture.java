package com.calnolor.wirelesscityahyd.activity.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

/**
 * 扫一扫: shows the camera's picture and reads the QR or bar code in it (ZXing). The text read goes
 * back to the screen that opened it as the "result" extra with RESULT_OK; screens that scan for
 * something else (SmartSaoSaoActivity) take it in handleResult.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * This is true from surfaceCreated until surfaceDestroyed. The preview can only be shown on an
     * existing surface.
     */
    private boolean hasSurface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        View back = findViewById(R.id.back_login);
        if (back != null) {
            back.setOnClickListener(finishListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
        if (previewView == null) {
            return;
        }
        surfaceHolder = previewView.getHolder();
        // When the surface survived the pause, the camera opens at once; otherwise it waits for
        // surfaceCreated.
        if (hasSurface) {
            openCamera();
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause, so it is held only while this screen is in front.
        closeCamera();
        // Without a surface yet, the callback is removed so that a surfaceCreated arriving after
        // the pause cannot open the camera.
        if (!hasSurface && surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera() {
        // The camera is opened at most once, and a second call leaves the open one in place.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // One-shot means a single frame is delivered. The next frame is asked for only after
            // decoding fails, so decoding threads never pile up.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure releases whatever was opened and leaves camera null.
            closeCamera();
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Reads one preview frame off the main thread; without a code in it the next frame is asked for. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        // The preview size is read here, before the thread starts, because the camera may already
        // be released by the time decoding ends.
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread, so a frame decoded after closeCamera asks
                        // for no further frame.
                        if (text != null) {
                            handleResult(text, null);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
                        }
                    }
                });
            }
        }).start();
    }

    /** The text of the code in a camera frame (NV21: its first width x height bytes are the luminance), or null. */
    String decode(byte[] data, int width, int height) {
        try {
            // The whole frame is decoded, from left 0 and top 0 at full width and height, and it
            // is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reader is shared and reset after each frame. The one-shot callback keeps decodes
            // from overlapping.
            reader.reset();
        }
    }

    /** 处理扫描结果: the text read goes back to the caller; an empty one keeps the scanner open. */
    public void handleResult(String result, Bitmap barcode) {
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        resultIntent.putExtras(bundle);
        // The caller reads the text as the "result" string extra in onActivityResult.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first surfaceCreated opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume waits for a new surface.
        hasSurface = false;
    }
}

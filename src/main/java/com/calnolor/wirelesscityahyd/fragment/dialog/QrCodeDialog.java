/*
 * Dialog that shows the "url" argument as a QR code with a logo in its centre, plus an exit icon
 * that dismisses it. onCreateView binds the views and registers a pre-draw listener; once the
 * image view has been measured, generateQrCode encodes the content with ZXing at that size, paints
 * the module matrix into a black-and-white bitmap, overlays the logo through addLogo and sets the
 * result on the image view.
 */
package com.calnolor.wirelesscityahyd.fragment.dialog;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.calnolor.wirelesscityahyd.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeDialog extends DialogFragment implements View.OnClickListener {

    private int qrWidth;
    private int qrHeight;
    private ImageView qrImageView;
    private String qrContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before the dialog gets its content, which
        // DialogFragment sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_white);
        View view;
        view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qrcode_layout, null);
        bindViews(view);
        setupQrGeneration();
        return view;
    }

    private void bindViews(View view) {
        Bundle mArgument = getArguments();
        // getArguments() is used without a null check, so the dialog must be created with an
        // arguments bundle.
        qrContent = mArgument.getString("url");
        qrImageView = (ImageView) view.findViewById(R.id.iv_qrcode);
        view.findViewById(R.id.iv_exit).setOnClickListener(this);
    }

    private void setupQrGeneration() {
        ViewTreeObserver viewTreeObserver = qrImageView.getViewTreeObserver();
        // Inside onCreateView the image view has no measured size yet; the pre-draw pass comes
        // after layout, so the code can be sized to the view.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                qrHeight = qrImageView.getMeasuredHeight();
                qrWidth = qrImageView.getMeasuredWidth();
                try {
                    generateQrCode();
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                dismiss();
                break;
        }
    }

    private void generateQrCode() throws WriterException, IOException {
        String url = qrContent;
        int w = qrHeight;
        int h = qrWidth;
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        url += "  ";
        // Level H keeps a code readable with roughly 30% of it damaged, which leaves room for the
        // logo covering the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The text becomes UTF-8 bytes and each byte one ISO-8859-1 char; with the ISO-8859-1 hint
        // the writer stores those bytes unchanged, so the payload carries the original UTF-8
        // bytes, including non-Latin text.
        String str = new String(url.getBytes("UTF-8"), "ISO-8859-1");
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, w, h, hints);
        // The size is read back from the matrix because it can differ from the requested one when
        // the code needs more room than was asked for.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major layout: in a 300-wide matrix the module at x=5, y=2 lands at index 2*300+5 =
        // 605.
        int[] pixels = new int[width * height];
        int color = 0xFF000000;
        int noColor = 0xFFFFFFFF;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = color;
                } else {
                    pixels[y * width + x] = noColor;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap addLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        if (addLogo != null) {
            bitmap = addLogo(bitmap, addLogo);
        }
        qrImageView.setImageBitmap(bitmap);
    }

    /**
     * Returns null for a missing or zero-sized source, the source unchanged for a missing or
     * zero-sized logo, and otherwise a new bitmap with the logo centred at one fifth of the source
     * width.
     */
    private static Bitmap addLogo(Bitmap source, Bitmap logo) {
        if (source == null) {
            return null;
        }
        if (logo == null) {
            return source;
        }
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return source;
        }
        // Example: a 500 px code and a 200 px logo give 500 / 5 / 200 = 0.5, so the logo is drawn
        // 100 px wide, its height scaled by the same factor.
        float scaleFactor = srcWidth * 1.0F / 5 / logoWidth;
        Bitmap bitmap = Bitmap
                .createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(source, 0, 0, null);
            // The scale pivots on the centre, so drawing the unscaled logo at its centred offset
            // keeps it centred: a 200 px logo placed at 150..350 shrinks to 200..300 around 250.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // On any drawing failure the result is null, and generateQrCode passes that on to the
            // image view.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

}

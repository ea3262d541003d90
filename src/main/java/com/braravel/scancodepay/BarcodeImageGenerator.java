/*
 * Renders bitmaps for a QR code with an optional centred logo, and for a CODE_128 barcode with an
 * optional text banner beneath it, using ZXing to build the bit matrices and Android bitmaps and
 * views to draw them. The QR path scales the logo, encodes the matrix, then fills a pixel array in
 * which the logo overwrites the centre. The barcode path encodes the bars, can render the text
 * through an off-screen TextView, and stacks both onto one canvas before recycling the
 * intermediate bitmaps. The stored context supplies the display density and the TextView.
 */
package com.braravel.scancodepay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码生成
 */
public class BarcodeImageGenerator {

    private Context context;

    BarcodeImageGenerator(Context context) {
        this.context = context;
    }

    /**
     * @param content   编码内容
     * @param width     二维码的宽度
     * @param height    二维码的高度
     * @param logoImage 要显示的logo图片
     */
    public Bitmap encodeQrWithLogo(String content, int width, int height, Bitmap logoImage) {
        Bitmap bitmap = null;
        boolean useLogo = logoImage != null;
        try {
            Bitmap scaledLogo = null;
            int logoX = 0;
            int logoY = 0;
            // logoX and logoY stay 0 when there is no logo, which later sends every pixel down the
            // plain QR branch.
            if (useLogo) {
                scaledLogo = scaleLogo(logoImage, width, height);
                if (scaledLogo != null) {
                    // Centres the logo by integer division; e.g. a 400x400 code with a 50x25 logo
                    // gives logoX 175 and logoY 187.
                    logoX = (width - scaledLogo.getWidth()) / 2;
                    logoY = (height - scaledLogo.getHeight()) / 2;
                }
            }

            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is the highest QR error-correction level, so more of the code can sit under the
            // logo and still decode.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 2);

            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The zero checks short-circuit before scaledLogo is read, so with no logo it
                    // is never dereferenced; otherwise only pixels inside the logo rectangle fall
                    // through to the logo branch.
                    if (logoX == 0 || logoY == 0 || x < logoX || x >= logoX + scaledLogo.getWidth()
                            || y < logoY || y >= logoY + scaledLogo.getHeight()) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xFFFFFFFF;
                        }
                        continue;
                    }

                    int logoPixel = scaledLogo.getPixel(x - logoX, y - logoY);
                    // A logo pixel whose ARGB value is exactly 0 (fully transparent black) lets
                    // the QR module underneath show through instead.
                    if (logoPixel == 0) {
                        if (matrix.get(x, y)) {
                            logoPixel = 0xff000000;
                        } else {
                            logoPixel = 0xFFFFFFFF;
                        }
                    }
                    pixels[y * width + x] = logoPixel;
                }
            }

            // The scaled copy is only needed for getPixel, so it is released once the array is
            // filled.
            if (scaledLogo != null) {
                scaledLogo.recycle();
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap scaleLogo(Bitmap logo, int qrCodeWidth, int qrCodeHeight) {
        if (null == logo) {
            return null;
        }

        Matrix matrix = new Matrix();
        // Shrinks the logo to fit within one eighth of the code in both directions while keeping
        // its aspect ratio; e.g. a 200x100 logo on a 400x400 code gives min(0.25, 0.5) = 0.25, so
        // the logo becomes 50x25.
        float scaleFactor = Math.min(qrCodeWidth * 1.0f / 8 / logo.getWidth(), qrCodeHeight * 1.0f / 8 / logo.getHeight());
        matrix.postScale(scaleFactor, scaleFactor);
        return Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
    }

    /**
     * 生成条形码
     * @param contents
     *            条形码Content
     * @param desiredWidth
     *            条形码宽度
     * @param desiredHeight
     *            条形码高度
     * @param showTextOn
     *            是否显示字符
     */
    public Bitmap createCodeImage(String contents, int desiredWidth,
                              int desiredHeight, boolean showTextOn) {
        Bitmap resultBitmap = null;
        Bitmap bitmapImg = null;
        Bitmap bitmapText = null;
        BarcodeFormat format = BarcodeFormat.CODE_128;


        // The banner is 30dp tall and is drawn at y = desiredHeight, directly below the bars.
        if (showTextOn) {
            bitmapImg = encodeBarcode(contents, format, desiredWidth,
                    desiredHeight);
            bitmapText = createTextBanner(contents, desiredWidth, dpToPx(30));
            resultBitmap = combineVertically(bitmapImg, bitmapText,
                    new PointF(0, desiredHeight));
        } else {
            resultBitmap = encodeBarcode(contents, format, desiredWidth,
                    desiredHeight);

        }

        // Both intermediates have already been drawn into resultBitmap at this point. When
        // showTextOn is false they are still null, so the barcode that is returned does not get
        // recycled.
        if (bitmapImg != null) {
            bitmapImg.recycle();
        }

        if (bitmapText != null) {
            bitmapText.recycle();
        }

        return resultBitmap;
    }

    // dp转换px
    private int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; at density 2.75, 30dp gives
        // 82.5 + 0.5, which becomes 83px.
        return (int) (dp * scale + 0.5f);
    }

    // 生成条形码
    private Bitmap encodeBarcode(String contents, BarcodeFormat BARCODE_FORMAT,
                                 int desiredWidth, int desiredHeight) {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;
        int width = desiredWidth;
        int height = desiredHeight;
        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap bitmap = null;
        BitMatrix result = null;
        try {
            // Null hints leave ZXing on its defaults. The matrix it returns can differ from the
            // requested size, so the pixel array below is sized from result and not from
            // desiredWidth and desiredHeight.
            result = writer.encode(contents, BARCODE_FORMAT, width, height,
                    null);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width2 = result.getWidth();
        int height2 = result.getHeight();
        int[] pixels = new int[width2 * height2];
        for (int y = 0; y < height2; y++) {
            int offset = y * width2;
            for (int x = 0; x < width2; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width2, 0, 0, width2, height2);
        return bitmap;
    }

    /**
     * 生成文字并加入条形码下面
     */
    private Bitmap createTextBanner(String contents, int desiredWidth,
                                    int desiredHeight) {
        TextView tv = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);
        // contents must have at least 12 characters or substring throws. The text is split into
        // groups of four joined by two spaces; e.g. "6212345678901234" becomes "6212  3456  7890
        // 1234", and anything after the twelfth character stays in the last group.
        String result = contents.substring(0, 4) + "  "
                + contents.substring(4, 8) + "  " + contents.substring(8, 12)
                + "  " + contents.substring(12);
        tv.setText(result);
        tv.setHeight(desiredHeight);
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER);
        tv.setWidth(desiredWidth);
        tv.setBackgroundColor(Color.WHITE);
        tv.setDrawingCacheEnabled(true);
        tv.setTextColor(Color.BLACK);
        // The view is never attached to a window, so it has to be measured and laid out by hand
        // before its drawing cache can hold anything. setWidth and setHeight have already fixed
        // its size at desiredWidth by desiredHeight.
        tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.buildDrawingCache();
        return tv.getDrawingCache();
    }

    /**
     * 把条形码和文字加在一起.
     */
    private Bitmap combineVertically(Bitmap bitmap1, Bitmap bitmap2,
                                     PointF point2) {
        Bitmap resultBitmap = null;
        if (bitmap1 != null && bitmap2 != null && point2 != null) {
            // The output takes its width from the text banner and its height from the sum of both
            // bitmaps; if any argument is null the method returns null.
            resultBitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap1.getHeight()
                    + bitmap2.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(bitmap1, 0, 0, null);
            canvas.drawBitmap(bitmap2, point2.x, point2.y, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return resultBitmap;
    }
}

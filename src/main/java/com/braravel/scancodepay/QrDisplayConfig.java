/*
 * Holds display settings for the generated codes: logo size and bitmap, barcode width and height,
 * and whether to show text. Sizes are given in dp and converted to pixels once when set, using the
 * density of the stored context, so every size getter returns pixels.
 */
package com.braravel.scancodepay;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 二维码配置
 */
public class QrDisplayConfig {

    private Context context;

    // 二维码Logo
    private int logoSize = 200;
    private Bitmap logo;
    // 条形码
    private int codeWidth = 300;
    private int codeHeight = 90;
    // 条形码文字
    private boolean showText = true;

    public QrDisplayConfig(Context context) {
        this.context = context;
        // The defaults are converted here, so the context must be non-null at construction; at
        // density 3 they become 600, 900 and 270px.
        logoSize = dpToPx(logoSize);
        codeWidth = dpToPx(codeWidth);
        codeHeight = dpToPx(codeHeight);
    }

    public void setLogo(int logoSize, Bitmap logo) {
        this.logoSize = dpToPx(logoSize);
        this.logo = logo;
    }

    public void setCodeSize(int codeWidth, int codeHeight, boolean showText) {
        this.codeWidth = dpToPx(codeWidth);
        this.codeHeight = dpToPx(codeHeight);
        this.showText = showText;
    }

    private int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Replacing the context does not reconvert sizes that are already stored.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getLogoSize() {
        return logoSize;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public int getCodeWidth() {
        return codeWidth;
    }

    public int getCodeHeight() {
        return codeHeight;
    }

    public boolean isShowText() {
        return showText;
    }
}

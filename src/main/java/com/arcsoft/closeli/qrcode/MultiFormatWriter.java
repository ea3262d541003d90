package com.arcsoft.closeli.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Writes a barcode of the format asked for; QR codes are the only format this SDK writes.
 */
public final class MultiFormatWriter {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // The contents, format and size go to QrCodeWriter unchanged, with no encoding hints
        // (null).
        return new QrCodeWriter().encode(contents, format, width, height, null);
    }
}

/*
 * Contract for turning text into a BitMatrix of a given barcode format and size, with optional
 * encoding hints; QrCodeWriter implements it.
 */
package com.arcsoft.closeli.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

interface BarcodeWriter {

	BitMatrix encode(String contents, BarcodeFormat format, 
			int width, int height, Map<EncodeHintType,?> hints) throws WriterException;
	
}

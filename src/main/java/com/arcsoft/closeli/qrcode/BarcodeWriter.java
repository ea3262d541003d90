package com.arcsoft.closeli.qrcode;

import java.util.Map;

interface BarcodeWriter {

	BitMatrix encode(String contents, BarcodeFormat format, 
			int width, int height, Map<EncodeHintType,?> hints) throws WriterException;
	
}

/*
 * Encodes text as a QR code and scales its module grid into a BitMatrix of at least the requested
 * size. encode checks its input and reads the error-correction level and margin from the hints. It
 * builds the symbol with the library Encoder and hands it to renderMatrix, which picks a
 * whole-number scale and centres the modules.
 */
package com.arcsoft.closeli.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

final class QrCodeWriter implements BarcodeWriter {

	/**
	 * The quiet zone only enlarges the size used to choose the scale and is never drawn, so the
	 * light border is whatever the centring leaves. Example: 21x21 modules, quiet zone 4 and a
	 * 200x200 request give qrWidth 29, multiple 200/29 = 6 and leftPadding (200 - 126)/2 = 37.
	 */
	private static BitMatrix renderMatrix(final QRCode qr, 
			int width, int height, int quietZone) {
		final ByteMatrix mat = qr.getMatrix();
		if (mat == null)
			throw new IllegalStateException();
		final int matWidth = mat.getWidth();
		final int matHeight = mat.getHeight();
		final int qrWidth = matWidth + quietZone * 2;
		final int qrHeight = matHeight + quietZone * 2;
		// A request smaller than the symbol plus its quiet zone, including 0, is raised to that
		// size, which keeps multiple at 1 or more.
		final int outputWidth = Math.max(width, qrWidth);
		final int outputHeight = Math.max(height, qrHeight);

		final int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
		final int leftPadding = (outputWidth - (matWidth * multiple)) / 2;
		final int topPadding = (outputHeight - (matHeight * multiple)) / 2;

		final BitMatrix ret = new BitMatrix(outputWidth, outputHeight);

		for (int matrixY = 0, outputY = topPadding ; matrixY < matHeight ; matrixY++, outputY += multiple) {
			for (int matrixX = 0, outputX = leftPadding ; matrixX < matWidth ; matrixX++, outputX += multiple) {
				// Each dark module becomes a multiple-by-multiple square of set bits, and light
				// modules stay clear.
				if (mat.get(matrixX, matrixY) == 1) {
					ret.setRegion(outputX, outputY, multiple, multiple);
				}
			}
		}

		return ret;
	}

	@Override
	public BitMatrix encode(final String contents, final BarcodeFormat format, 
			final int width, final int height, final Map<EncodeHintType,?> hints) throws WriterException {

		if (contents.length() == 0)
			throw new IllegalArgumentException("Found empty contents");

		if (format != BarcodeFormat.QR_CODE)
			throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);

		if (width < 0 || height < 0)
			throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);

		// With no hints, error correction is the lowest level, L, and there is no quiet zone.
		ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
		int quietZone = 0;
		if (hints != null) {
			ErrorCorrectionLevel requestedECLevel = (ErrorCorrectionLevel)hints.get(EncodeHintType.ERROR_CORRECTION);
			if (requestedECLevel != null)
				errorCorrectionLevel = requestedECLevel;

			Integer quietZoneInt = (Integer)hints.get(EncodeHintType.MARGIN);
			if (quietZoneInt != null)
				quietZone = quietZoneInt.intValue();
		}

		QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
		return renderMatrix(code, width, height, quietZone);
	}

}

package com.arcsoft.closeli.qrcode;

import java.util.Arrays;

/**
 * A polynomial whose coefficients are elements of a GaloisField, highest power first. Leading
 * zeros are dropped, so the zero polynomial is the single coefficient 0.
 */
final class GaloisPolynomial {

	private final GaloisField field;
	private final int[] coefficients;

	GaloisPolynomial(GaloisField field, int[] coefficients) {
		if (coefficients.length == 0) {
			throw new IllegalArgumentException("No coefficients");
		}
		this.field = field;
		int first = 0;
		// This stops at the last coefficient, so an all-zero array keeps a single 0 and becomes
		// the zero polynomial.
		while (first < coefficients.length - 1 && coefficients[first] == 0) {
			first++;
		}
		this.coefficients = Arrays.copyOfRange(coefficients, first, coefficients.length);
	}

	int[] getCoefficients() {
		// This is the internal array; changing it changes this polynomial.
		return coefficients;
	}

	private int degree() {
		return coefficients.length - 1;
	}

	private boolean isZero() {
		// Leading zeros are dropped, so a leading 0 only occurs in the zero polynomial.
		return coefficients[0] == 0;
	}

	private GaloisPolynomial addOrSubtract(GaloisPolynomial other) {
		int[] longer = coefficients.length >= other.coefficients.length ? coefficients : other.coefficients;
		int[] shorter = longer == coefficients ? other.coefficients : coefficients;
		// This works on a clone, so neither operand changes.
		int[] sum = longer.clone();
		// the shorter one lines up with the low powers, at the end
		int offset = longer.length - shorter.length;
		for (int i = 0; i < shorter.length; i++) {
			sum[offset + i] = GaloisField.addOrSubtract(sum[offset + i], shorter[i]);
		}
		return new GaloisPolynomial(field, sum);
	}

	GaloisPolynomial multiply(GaloisPolynomial other) {
		// Degrees m - 1 and n - 1 add to m + n - 2, which needs m + n - 1 coefficients.
		int[] product = new int[coefficients.length + other.coefficients.length - 1];
		for (int i = 0; i < coefficients.length; i++) {
			for (int j = 0; j < other.coefficients.length; j++) {
				product[i + j] = GaloisField.addOrSubtract(product[i + j],
						field.multiply(coefficients[i], other.coefficients[j]));
			}
		}
		return new GaloisPolynomial(field, product);
	}

	/** This times coefficient * x^degree. */
	GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
		if (degree < 0) {
			throw new IllegalArgumentException("Negative degree");
		}
		// The new trailing zeros are the low powers, for example [3, 1] times 2x^2 gives [6, 2, 0,
		// 0].
		int[] product = new int[coefficients.length + degree];
		for (int i = 0; i < coefficients.length; i++) {
			product[i] = field.multiply(coefficients[i], coefficient);
		}
		return new GaloisPolynomial(field, product);
	}

	/** Long division: { quotient, remainder }. */
	GaloisPolynomial[] divide(GaloisPolynomial divisor) {
		if (divisor.isZero()) {
			throw new IllegalArgumentException("Divide by 0");
		}
		GaloisPolynomial one = new GaloisPolynomial(field, new int[] { 1 });
		GaloisPolynomial quotient = new GaloisPolynomial(field, new int[] { 0 });
		GaloisPolynomial remainder = this;
		// The divisor is not zero and has no leading zeros, so its leading coefficient has an
		// inverse.
		int inverseOfLeading = field.inverse(divisor.coefficients[0]);
		// each step takes away the divisor times the term that clears the remainder's leading one
		while (!remainder.isZero() && remainder.degree() >= divisor.degree()) {
			int shift = remainder.degree() - divisor.degree();
			int scale = field.multiply(remainder.coefficients[0], inverseOfLeading);
			quotient = quotient.addOrSubtract(one.multiplyByMonomial(shift, scale));
			remainder = remainder.addOrSubtract(divisor.multiplyByMonomial(shift, scale));
		}
		return new GaloisPolynomial[] { quotient, remainder };
	}
}

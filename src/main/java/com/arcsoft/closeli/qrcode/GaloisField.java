package com.arcsoft.closeli.qrcode;

/**
 * A finite field of size elements (size a power of two, 256 for QR codes): an element is an int
 * below size, read as a polynomial over GF(2) whose bits are its coefficients. Adding is XOR;
 * multiplying goes through tables of the powers of 2 and their logarithms.
 */
final class GaloisField {

	private final int size;
	private final int generatorBase;
	/** powers[i] is 2 to the power i; the powers repeat after size - 1 steps. */
	private final int[] powers;
	/** logs[a] is the i with powers[i] == a; logs[0] is unused. */
	private final int[] logs;

	/**
	 * @param primitive the irreducible polynomial that reduces products, e.g. 0x011D for QR codes
	 * @param size the number of elements
	 * @param generatorBase the power of 2 that a code's generator polynomial starts at
	 */
	GaloisField(int primitive, int size, int generatorBase) {
		this.size = size;
		this.generatorBase = generatorBase;
		powers = new int[size];
		logs = new int[size];
		int value = 1;
		for (int i = 0; i < size; i++) {
			powers[i] = value;
			value <<= 1;
			// past the top bit: take away the primitive polynomial, which keeps it in the field
			if (value >= size) {
				// With size 256 and 0x011D, 128 shifts to 256 and becomes (256 ^ 0x11D) & 0xFF =
				// 0x1D, so powers[8] is 29.
				value = (value ^ primitive) & (size - 1);
			}
		}
		// This stops before size - 1 because powers[size - 1] is 1 again; writing it would set
		// logs[1] to size - 1 instead of 0.
		for (int i = 0; i < size - 1; i++) {
			logs[powers[i]] = i;
		}
	}

	/** In this field subtracting is adding. */
	static int addOrSubtract(int a, int b) {
		return a ^ b;
	}

	int exp(int power) {
		// The powers repeat, so for size 256, exp(255) == exp(0) == 1.
		return powers[power % (size - 1)];
	}

	int multiply(int a, int b) {
		if (a == 0 || b == 0) {
			return 0;
		}
		// Logs add, for example 2 * 2 gives logs 1 + 1 = 2, so the result is 4.
		return powers[(logs[a] + logs[b]) % (size - 1)];
	}

	int inverse(int a) {
		if (a == 0) {
			throw new ArithmeticException("0 has no inverse");
		}
		// The modulo maps 255 back to 0, so inverse(1) is powers[0] = 1.
		return powers[(size - 1 - logs[a]) % (size - 1)];
	}

	int getGeneratorBase() {
		return generatorBase;
	}
}

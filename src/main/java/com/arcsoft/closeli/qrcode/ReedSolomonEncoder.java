/*
 * Computes Reed-Solomon parity over a GaloisField and writes it into the tail of the caller's
 * array. Generator polynomials are built on demand and cached in a list indexed by degree, so each
 * degree is multiplied out once per encoder instance.
 */
package com.arcsoft.closeli.qrcode;

import java.util.ArrayList;
import java.util.List;

final class ReedSolomonEncoder {
	
	private final GaloisField gf;
	
    /**
     * Index d holds the generator of degree d, seeded with the constant 1 for degree 0.
     */
    private final List<GaloisPolynomial> generators;

    public ReedSolomonEncoder(GaloisField field) {
		gf = field;
		generators = new ArrayList<GaloisPolynomial>();
		generators.add(new GaloisPolynomial(field, new int[] { 1 }));
    }

    private GaloisPolynomial getGenerator(int degree) {
        if (degree >= generators.size()) {
        	GaloisPolynomial lastGenerator = generators.get(generators.size() - 1);
            for (int d = generators.size(); d <= degree; d++) {
                // Each new degree multiplies the previous generator by a linear factor whose
                // constant is gf.exp(d - 1 + generator base), so degree d combines d consecutive
                // powers.
                GaloisPolynomial nextGenerator = lastGenerator.multiply(
                    new GaloisPolynomial(gf, new int[] { 1, gf.exp(d - 1 + gf.getGeneratorBase()) }));
                generators.add(nextGenerator);
                lastGenerator = nextGenerator;
            }
        }
        return generators.get(degree);
    }

    /**
     * @param toEncode data and an extra block of a given size to hold the parity, which will be filled in
     * @param ecBytes number of ECC bytes in the data
     */
    public void encode(int[] toEncode, int ecBytes) {
        if (ecBytes == 0)
          throw new IllegalArgumentException("No error correction bytes");
        int dataBytes = toEncode.length - ecBytes;
        if (dataBytes <= 0)
          throw new IllegalArgumentException("No data bytes provided");
        
        GaloisPolynomial generator = getGenerator(ecBytes);
        
        int[] info = new int[dataBytes];
        System.arraycopy(toEncode, 0, info, 0, dataBytes);
        
        GaloisPolynomial infoPoly = new GaloisPolynomial(gf, info);
        // Shifting the data up by ecBytes positions leaves room for the parity, and the remainder
        // of dividing by the generator is the parity itself.
        infoPoly = infoPoly.multiplyByMonomial(ecBytes, 1);
        GaloisPolynomial remainder = infoPoly.divide(generator)[1];
        int[] coefficients = remainder.getCoefficients();
        // A remainder with leading zero coefficients comes back shorter, so the gap is zero-filled
        // first. Example: 26 slots, ecBytes 7 and a 5-coefficient remainder set slots 19 and 20 to
        // 0 and fill 21 to 25.
        int numZeroCoefficients = ecBytes - coefficients.length;
        for (int i = 0; i < numZeroCoefficients; i++)
          toEncode[dataBytes + i] = 0;
        
        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }
    
}

/*
 * Computes penalty scores for a QR module matrix, one rule per method: long same-colour runs,
 * solid 2x2 blocks, finder-like sequences and dark/light imbalance. It also holds the test for
 * whether each of the eight mask patterns selects a cell. The scorers read the raw array as
 * storage[row][column] and treat 1 as dark.
 */
package com.arcsoft.closeli.qrcode;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class QrMaskPenaltyCalculator {
	
	static int getRunLengthPenalty(final ByteMatrix matrix) {
		return computeRunPenalty(matrix, true) + computeRunPenalty(matrix, false);
	}


	// Penalizes runs of five or more same-colored modules along rows or columns.
	private static int computeRunPenalty(final ByteMatrix matrix, boolean horizontal) {
		// Horizontal mode walks each row along its columns, and vertical mode swaps the roles and
		// reads storage[x][y], so one loop serves both directions.
		int lines = horizontal ? matrix.getHeight() : matrix.getWidth();
		int storageSize = horizontal ? matrix.getWidth() : matrix.getHeight();
		byte[][] storage = matrix.getArray();
		
		int result = 0;
		for (int y = 0; y < lines; y++) {
			// -1 is neither 0 nor 1, so the first such cell of each line starts a new run.
			byte prevColorValue = -1;
			int curRunLength = 0;
			for (int x = 0; x < storageSize; x++) {
				byte val = horizontal ? storage[y][x] : storage[x][y];
				if (val == prevColorValue) {
					curRunLength++;
				} else {
					// A run is scored when it ends: 3 for five modules plus 1 for each extra, so a
					// run of 7 adds 5 and runs shorter than five add nothing.
					if (curRunLength >= 5) {
						result += 3 + (curRunLength - 5);
					}
					curRunLength = 1;
					prevColorValue = val;
				}
			}
			
			// A run that reaches the end of the line never hits the else branch, so it is scored
			// here.
			if (curRunLength >= 5) {
				result += 3 + (curRunLength - 5);
			}
		}
		return result;
	}

	
	/**
	 * Returns true where the formula of pattern 0 to 7 yields 0 for this cell, and any other
	 * pattern number throws. Example for pattern 5: row 2 and col 3 give product 6, and 6 % 3 = 0
	 * and 6 & 1 = 0, so the cell is selected.
	 */
	static boolean isMaskApplied(int maskPattern, int col, int row) {
		int intermediate;
		switch (maskPattern) {
		case 0:  intermediate = (row + col) & 1;  break;
		case 1:  intermediate = row & 1;  break;
		case 2:  intermediate = col % 3;  break;
		case 3:  intermediate = (row + col) % 3;  break;
		case 4:  intermediate = ((row >>> 1) + (col / 3)) & 1;  break;
		case 5: {
			int product = row * col;
			intermediate = (product % 3) + (product & 1);
			break;
		}
		case 6: {
			int product = row * col;
			intermediate = ((product % 3) + (product & 1)) & 1;
			break;
		}
		case 7:  intermediate = ((row * col % 3) + ((row + col) & 1)) & 1;  break;
		default:  throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
		}
		return intermediate == 0;
	}
	
	
	// Penalizes each 2x2 block of same-colored modules.
	static int getBlockPenalty(final ByteMatrix matrix) {
		byte[][] storage = matrix.getArray();
		int columns = matrix.getWidth();
		int rows = matrix.getHeight();
		
		int result = 0;
		// Stopping one short of each edge keeps the y + 1 and x + 1 reads in bounds. Blocks
		// overlap, so a solid 3x3 area counts four blocks and scores 12.
		for (int y = 0; y < rows - 1; y++) {
			for (int x = 0; x < columns - 1; x++) {
				byte temp = storage[y][x];
				if (temp == storage[y][x + 1] && temp == storage[y + 1][x] && temp == storage[y + 1][x + 1])
					result++;
			}
		}
		return result * 3;
	}
	
	
	// Penalizes 1:1:3:1:1 finder-like patterns with four light modules on either side.
	static int getFinderPatternPenalty(final ByteMatrix matrix) {
		byte[][] storage = matrix.getArray();
		int columns = matrix.getWidth();
		int rows = matrix.getHeight();
		
		int count = 0;
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				// Each cell may start one horizontal and one vertical match worth 40 each. The
				// four light modules may follow or precede the pattern, and having both still
				// counts once.
				if (x + 6 < columns && storage[y][x] == 1 && storage[y][x + 1] == 0 && storage[y][x + 2] == 1 && storage[y][x + 3] == 1 && storage[y][x + 4] == 1 && storage[y][x + 5] == 0 && storage[y][x + 6] == 1 &&
					   ((x + 10 < columns && storage[y][x + 7] == 0 && storage[y][x + 8] == 0 && storage[y][x + 9] == 0 && storage[y][x + 10] == 0) || (x - 4 >= 0 && storage[y][x - 1] == 0 && storage[y][x - 2] == 0 && storage[y][x - 3] == 0 && storage[y][x - 4] == 0)))
					count += 40;
				
				if (y + 6 < rows && storage[y][x] == 1 && storage[y + 1][x] == 0 && storage[y + 2][x] == 1 && storage[y + 3][x] == 1 && storage[y + 4][x] == 1 && storage[y + 5][x] == 0 && storage[y + 6][x] == 1 &&
					   ((y + 10 < rows && storage[y + 7][x] == 0 && storage[y + 8][x] == 0 && storage[y + 9][x] == 0 && storage[y + 10][x] == 0) || (y - 4 >= 0 && storage[y - 1][x] == 0 && storage[y - 2][x] == 0 && storage[y - 3][x] == 0 && storage[y - 4][x] == 0)))
					count += 40;
			}
		}
		return count;
	}


	// Penalizes deviation of the dark-module ratio from 50%.
	static int getBalancePenalty(final ByteMatrix matrix) {
		byte[][] storage = matrix.getArray();
		int columns = matrix.getWidth();
		int rows = matrix.getHeight();
		
		int count = 0;
		for (int y = 0; y < rows; y++) {
			byte[] line = storage[y];
			for (int x = 0; x < columns; x++) {
				if (line[x] == 1)
					count++;
			}
		}
		// The deviation from one half is multiplied by 20 and truncated before scaling by 10, so
		// each full 5% step costs 10. Example: 276 dark of 441 gives 0.626, deviation 0.126, times
		// 20 is 2.5, truncated to 2, penalty 20.
		return (int)(Math.abs(count / (double)(matrix.getHeight() * matrix.getWidth()) - 0.5) * 20.0) * 10;
	}
}

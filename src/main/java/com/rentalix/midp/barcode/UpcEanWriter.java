package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * Common base class for the EAN/UPC writers.
 */

public abstract class UpcEanWriter {

    /**
	 * the bar patterns for digits (LEFT members, odd parity)
	 */
    public static final int[]         lCodes =
           new int[] { 13, 25, 19, 61, 35, 49, 47, 59, 55, 11 };

    /**
	 * the bar patterns for digits (LEFT members, even parity)
	 */
    public static final int[]         gCodes =
           new int[] { 39, 51, 27, 33, 29, 57, 05, 17, 9, 23 };

	/**
	 * table of code parities (left only).
	 */
    public static final int[][][]     parityTable = {
        { lCodes, lCodes, lCodes, lCodes, lCodes },	/*   0 */
        { lCodes, gCodes, lCodes, gCodes, gCodes },	/*   1 */
        { lCodes, gCodes, gCodes, lCodes, gCodes },	/*   2 */
        { lCodes, gCodes, gCodes, gCodes, lCodes },	/*   3 */
        { gCodes, lCodes, lCodes, gCodes, gCodes },	/*   4 */
        { gCodes, gCodes, lCodes, lCodes, gCodes },	/*   5 */
        { gCodes, gCodes, gCodes, lCodes, lCodes },	/*   6 */
        { gCodes, lCodes, gCodes, lCodes, gCodes },	/*   7 */
        { gCodes, lCodes, gCodes, gCodes, lCodes },	/*   8 */
        { gCodes, gCodes, lCodes, gCodes, lCodes },	/*   9 */
    };

    /**
	 * the bar patterns for digits (RIGHT members)
	 */
    public static final int[] rCodes = {
		0162, 0146, 0154, 0102, 0134, 0116, 0120, 0104, 0110, 0164
    };

    /**
     * Set by a subclass while encoding; 0 until the first encode.
     */
    int checkDigit;


	/**
	 * @param ab the pattern to append after
	 */
	static void appendQuietZone (final BitBuffer ab) {
        // A leading Zone 10 bit wide
        ab.writeBits (0, 10);
    }


	/**
	 * @param ab the pattern to append after
	 */
	static void appendGuard (final BitBuffer ab) {
        // A Guard bar pattern
		ab.writeBits (5, 3); // 101
	}


	/**
	 * @param ab the pattern to append after
	 */
	static void appendMiddleGuard (final BitBuffer ab) {
        // The guard pattern in the middle
		ab.writeBits (10, 5); // 01010
	}


	public final int getCheckDigit () { return checkDigit; }

	/**
	 * Computes four (offset, width) pairs.
	 */
    public static int[] computeGuardPositions (int x, 
            int width, int scale, int margin) {
        // Returns (offset, width) pairs from x, and integer division rounds the half
        // width down. x 0, width 95, scale 1 and margin 2 give outerWidth 12, innerWidth 31,
        // innerOffset 15, and {0,12, 15,31, 49,31, 83,12}.
        final int outerWidth = 10 * scale + margin;
        final int innerWidth = (width - scale * 11) / 2 - outerWidth + scale;
        final int innerOffset = outerWidth + 3 * scale;
        return new int[] {
            x,
            outerWidth,
            x + innerOffset,
            innerWidth,
            x + width - innerWidth - innerOffset,
            innerWidth,
            x + width - outerWidth,
            outerWidth
        };
    }
}

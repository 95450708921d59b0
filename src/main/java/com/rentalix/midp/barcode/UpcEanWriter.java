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

    static {
        // not used
        final int[][] digitModuleWidths = {{877, 585, 292, 292}, {585, 585, 585, 292}, {585, 292, 585, 585},
                {292, 1170, 292, 292}, {292, 292, 877, 585}, {292, 585, 877, 292}, {292, 292, 292, 1170},
                {292, 877, 292, 585}, {292, 585, 292, 877}, {877, 292, 292, 585}};
        final int[] parityPatterns = {0, 11, 13, 14, 19, 25, 28, 21, 22, 26};
        final int[] altParityPatterns = {0, 52, 44, 28, 50, 38, 14, 42, 26, 22};
    }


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
    public static int[] computeGuardPositions (int iParityBase, 
            int decCharsLength, int fluctuation, int iEanBarWidth) {
        // Returns (offset, width) pairs from iParityBase, and integer division rounds the half
        // width down. Base 0, length 95, fluctuation 1 and bar width 2 give incre1 12, incre0 31,
        // incre2 15, and {0,12, 15,31, 49,31, 83,12}.
        final int incre1 = 10 * fluctuation + iEanBarWidth;
        final int incre0 = (decCharsLength - fluctuation * 11) / 2 - incre1 + fluctuation;
        final int incre2 = incre1 + 3 * fluctuation;
        return new int[] {
            iParityBase,
            incre1,
            iParityBase + incre2,
            incre0,
            iParityBase + decCharsLength - incre0 - incre2,
            incre0,
            iParityBase + decCharsLength - incre1,
            incre1
        };
    }
}

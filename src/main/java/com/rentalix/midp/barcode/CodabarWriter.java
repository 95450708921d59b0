package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * This implements a Codabar barcode - but lacks the check digit
 */

public class CodabarWriter {

    /**
     * Indexed by position in "0123456789-$:/.+ABCD". appendSymbol writes values above 4000 in 13
     * bits, above 1000 in 11 bits and the rest in 10.
     */
    static final int[] charPatterns = { 678, 690, 662, 810, 722, 850, 598, 602,
        618, 842, 666, 714,
        1718, 1750, 1754, 1462, 713,
        587, 659, 665 };

    /**
     * encode a text to a Codabar barcode
     * @param s the source
     * @return the bit pattern
     */
    public BitBuffer encodeCodabar (final String s)
    		throws BarcodeException {

		final BitBuffer bits = new BitBuffer ();
		int i0 = 0;
        int i1 = s.length ();
        // s must not be empty. A first or last character that is a start/stop alias becomes that
        // delimiter and is left out of the body; otherwise 'A' and 'C' are supplied.
        char c0 = canonicalStartStop (s.charAt (0));
        char c1 = canonicalStartStop (s.charAt (i1 - 1));
        if (c0 == 0) {
        	c0 = 'A';
        }
        else {
        	i0++;
        }
        if (c1 == 0) {
        	c1 = 'C';
        }
        else {
        	i1--;
        }
        char ch1;
        appendSymbol (bits, c0);
        // Only the start symbol is followed by an extra zero bit.
        bits.writeBits (0, 1);
        for (int i = i0; i < i1; i++) {
            ch1 = s.charAt (i);
            // Spaces and tabs are dropped, and start/stop aliases inside the body are rejected.
            if (ch1 == ' ' || ch1 == '\t') {
                continue;
            }
			if (canonicalStartStop (ch1) != 0) {
				throw new BarcodeException (BarcodeException.invalidCharMessage (ch1));
			}
			appendSymbol (bits, ch1);
		}
		appendSymbol (bits, c1);
		return bits;
    }

    // Maps a start/stop character to its canonical form, or 0 if it is none
    private static char canonicalStartStop (final char c) {
    	switch (c) {
		case 'B':
		case 'b':
		case 'n':
			return 'B';
		case 'D':
		case 'd':
		case 'e':
			return 'D';
		case 'A':
		case 'a':
		case 't':
			return 'A';
		case 'C':
		case 'c':
		case '*':
			return 'C';
		}
		return 0;
    }


    /**
     * Append a Codabar symbol to the bit buffer
     * @param bits the bits to append to
     * @param ch the symbol
     */
    static void appendSymbol (final BitBuffer bits, char ch)
			throws BarcodeException {
        final int i = "0123456789-$:/.+ABCD".indexOf (ch); // only in canonical form!
        if (i == -1) {
			throw new BarcodeException (BarcodeException.invalidCharMessage (ch));
		}
		int w = charPatterns[i];
		if (w > 1000) {
			if (w > 4000) {
				bits.writeBits (w, 13);
			}
			else {
				bits.writeBits (w, 11);
			}
        }
        else {
			bits.writeBits (w, 10);
        }
    } // appendSymbol
}

package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * This class renders a Code11 1D barcode.
 */

public class Code11Writer {


    /**
     * Value of the Code11 patterns
     */
    static final int[] code11Patterns = {
 		0x56,  0xd6,  0x96,  0xca,  0xb6,  0xda,  0x9a,  0xa6,  
 		0xd2,  0x6a,  0x5a };


    /**
	 * @param s the text
	 * @return the Code11 bit pattern
     */
	public BitBuffer encodeCode11 (final String s)
			throws BarcodeException {
		final int iLength = s.length ();
		int sumC = 0;
		int sumK = 0;
		// Weights count down so the last character weighs 1 for C and 2 for K, leaving weight 1 in
		// K for the C check character. C cycles 10 to 1 and K cycles 9 to 1.
		int weightC = iLength % 10;
		int weightK = (iLength + 1) % 9;
		final BitBuffer out = new BitBuffer ();
		appendPattern (out, 0xb2);

		char c;
		int ix;
		for (int i = 0; i < iLength; ++i) {
			c = s.charAt (i);
			if ((ix = "0123456789-".indexOf (c)) == -1) {
				throw new BarcodeException (BarcodeException.invalidCharMessage (c));
			}
			if (weightC == 0) {
				weightC = 10;
			}
			if (weightK == 0) {
				weightK = 9;
			}
			sumC += ix * weightC--;
			sumK += ix * weightK--;
			appendPattern (out, code11Patterns [ix]);
		}
		// E.g. "123" sums 3 + 4 + 3 = 10, giving pattern 10 ('-').
		ix = sumC % 11;
		appendPattern (out, code11Patterns [ix]);
		if (iLength >= 10) { // second check character for long texts
			appendPattern (out, code11Patterns [(sumK + ix) % 11]);
		}
		appendPattern (out, 0xb2);
		return out;
	}

    
    static void appendPattern (final BitBuffer out, final int a) {
        // Values above 120 take 8 bits, e.g. 0xb2; the others take 7, e.g. 0x56.
        out.writeBits (a, (a > 120 ? 8 : 7));
    }
}

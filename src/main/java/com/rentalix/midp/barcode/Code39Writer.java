package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * Writer for Code 39 symbols with an optional modulo 43 check character.
 */

public class Code39Writer {


    /**
     * Bar patterns of the 43 characters, 13 bits each including the gap.
     */
    static final int[] code39Patterns = new int [] {
        5338, 6742, 5718, 6954, 5334, 6762, 5738, 5302, 6746, 5722, 6806, 5782, 6986, 5526, 6858,
        5834, 5430, 6810, 5786, 5530, 6822, 5798, 6994, 5542, 6866, 5842, 5478, 6834, 5810, 5554,
        6486, 4950, 6570, 4822, 6506, 4970, 4790, 6490, 4954, 4682, 4690, 4754, 5266
    };


    /**
     * This is 0 before the first encode, so getCheckDigit returns 0 rather than throwing until
     * then.
     */
    private int checkDigit;


    /**
	 * encode a barcode
	 * @param s the text
	 * @param checked true to append the check character
	 * @return the bit pattern
	 */
    public final BitBuffer encode (final String s, final boolean checked)
           throws BarcodeException {
		final BitBuffer bits = new BitBuffer ();
		final byte[] values = toValues (s);
		final int iValues = values.length;
		int i;

		// start character followed by a gap
        bits.writeBits(2413, 12);
		// The start pattern is 12 bits plus this zero bit. The stop pattern written last gets no
		// trailing bit.
		bits.writeBit(false);
		for (i = 0; i < iValues; ++i) {
			bits.writeBits (code39Patterns [values [i]], 13);
		}
		if (checked) {
			int sum = 0;
			for (i = 0; i < iValues; ++i) {
				sum += values [i];
			}
			// Unweighted sum modulo 43, e.g. "AB" gives 10 + 11 = 21.
			checkDigit = sum % "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".length ();
            bits.writeBits(code39Patterns[checkDigit], 13);
		} else {
			checkDigit = -1; // unsetting
		}
        bits.writeBits(2413, 12); // stop character
        return bits;
    }


    /**
     * Translate a string into an array of index values.
     * @param s the barcode as string
     * @return the index of each character
     * @throws BarcodeException
     */
	byte[] toValues (String s)
			throws BarcodeException {
		return charsToValues (s);
	}


	/**
	 * Build the index array
	 * @param s the code string, capitals
	 * @return the index of each character
	 */
	static byte[] charsToValues (final String s)
			throws BarcodeException {
		final int iValues = s.length ();
		final byte[] values = new byte [iValues];
		byte k;
		for (int i = 0; i < iValues; ++i) {
			
			// indexOf yields -1 or 0 to 42, all of which fit a byte.
			if ((k = (byte) "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf (s.charAt (i))) < 0) {
				throw new BarcodeException (
						BarcodeException.invalidCharMessage (s.charAt (i)));
			}
			values [i] = k;
		}
		return values;
	}


    /**
     * get the check value
     * @return the checksum calculated when encoding
     * @throws BarcodeException
     */
    public final int getCheckDigit ()
                throws BarcodeException {
        if (checkDigit == -1) {
            throw new BarcodeException ("No checksum");
        }
        return checkDigit;
    }
}

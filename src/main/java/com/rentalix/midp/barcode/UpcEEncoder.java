package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 *
 * Zero-suppressed barcode encoding: 11 digits packed into 6 bar digits
 *
 */
public class UpcEEncoder extends UpcEanWriter
{
	/**
	 * Parity pattern per check digit when the system digit is '0'. Each row picks gCodes or lCodes
	 * for each of the six encoded digits, so the check digit is carried by parity and gets no bars
	 * of its own.
	 */
	static final int[][][] patternsForSystem0 =
	{
		{gCodes, gCodes, gCodes, lCodes, lCodes, lCodes},
		{gCodes, gCodes, lCodes, gCodes, lCodes, lCodes},
		{gCodes, gCodes, lCodes, lCodes, gCodes, lCodes},
		{gCodes, gCodes, lCodes, lCodes, lCodes, gCodes},
		{gCodes, lCodes, gCodes, gCodes, lCodes, lCodes},
		{gCodes, lCodes, lCodes, gCodes, gCodes, lCodes},
		{gCodes, lCodes, lCodes, lCodes, gCodes, gCodes},
		{gCodes, lCodes, gCodes, lCodes, gCodes, lCodes},
		{gCodes, lCodes, gCodes, lCodes, lCodes, gCodes},
		{gCodes, lCodes, lCodes, gCodes, lCodes, gCodes}
	};

	/**
	 * Same rows as patternsForSystem0 with every gCodes and lCodes swapped. Used when the system
	 * digit is '1'.
	 */
	static final int[][][] patternsForSystem1 =
	{
		{lCodes, lCodes, lCodes, gCodes, gCodes, gCodes},
		{lCodes, lCodes, gCodes, lCodes, gCodes, gCodes},
		{lCodes, lCodes, gCodes, gCodes, lCodes, gCodes},
		{lCodes, lCodes, gCodes, gCodes, gCodes, lCodes},
		{lCodes, gCodes, lCodes, lCodes, gCodes, gCodes},
		{lCodes, gCodes, gCodes, lCodes, lCodes, gCodes},
		{lCodes, gCodes, gCodes, gCodes, lCodes, lCodes},
		{lCodes, gCodes, lCodes, gCodes, lCodes, gCodes},
		{lCodes, gCodes, lCodes, gCodes, gCodes, lCodes},
		{lCodes, gCodes, gCodes, lCodes, gCodes, lCodes}
	};

	private String prefix;

	/**
	 * Takes exactly 11 characters: a system digit followed by ten digits. All of them count in the
	 * check digit; chars 0 must be '0' or '1' and is checked after the check digit is computed.
	 */
	public BitBuffer encode(String contents) throws BarcodeException
	{
		BitBuffer result = new BitBuffer();
		int length = contents.length();
		int oddSum = 0, sum = 0, evenSum = 0;
		int dd;
		int[][] codes;
		char[] chars;

		if (length != 11)
			throw new BarcodeException(BarcodeException.dataLengthMessage(11));

		chars = contents.toCharArray();
		// We compute the check digit very early, and reuse
		// the chars[] array for performing other things.
		for (int i=0 ; i < 11 ; ++i)
		{
			char digit = chars[i];
			if (Character.isDigit(digit))
			{
				dd = digit - '0';
				// Digits at even positions weigh three times in the check sum.
				if ((i & 1) == 0)
					evenSum += dd;
				else
					oddSum += dd;
			}
			else
			{
				throw new BarcodeException(BarcodeException.invalidCharMessage(digit));
			}
		}
		// Example: system digit 0 and digits 1234567890 give 25 + 3 * 20 = 85, so the check
		// digit is 10 - 5 = 5.
		sum = oddSum + evenSum + evenSum + evenSum;
		checkDigit = 10 - (sum % 10);
		if (checkDigit == 10)
		{
			checkDigit = 0;
		}

		// Suppress the zeros: pack the significant digits into chars[1..6]
		if (chars[5] == '0')
		{
			// The six digits kept, by chars index: 5 and 4 zero with 3 <= '2' give 1,2,8,9,10,3;
			// with 3 above '2' they give 1,2,3,9,10,'3'; only 5 zero gives 1,2,3,4,10,'4';
			// otherwise 1,2,3,4,5,10. For example, "01200000789" packs to 127890.
			if (chars[4] == '0')
			{
				if (chars[3] <= '2')
				{
					// chars[3] must be saved into chars[6] before chars[8] overwrites it.
					chars[6] = chars[3];
					chars[3] = chars[8];
				}
				else
				{
					chars[6] = '3';
				}
				chars[4] = chars[9];
			}
			else
			{
				chars[6] = '4';
			}
			chars[5] = chars[10];
		}
		else
		{
			chars[6] = chars[10];
		}

		if (chars[0] == '0')
		{
			codes = patternsForSystem0[checkDigit];
		}
		else if (chars[0] == '1')
		{
			codes = patternsForSystem1[checkDigit];
		}
		else
		{
			throw new BarcodeException("System code can only be one of '1' or '0'");
		}

		appendQuietZone(result);
		appendGuard(result);
		// Translate the remaining digits into bars.
		for (int digit = 1 ; digit < 7 ; ++digit)
			result.writeBits(codes[digit - 1][chars[digit] - '0'], 7);
		// End guard: 21 as six bits is 010101.
		result.writeBits(21, 6);
		appendQuietZone(result);

		// The system digit and the six packed digits; the check digit is not included.
		prefix = new String(chars, 0, 7);
		return result;
	}

	/**
	 * Returns the system digit followed by the six encoded digits.
	 */
	final public String getPrefix()
	{
		return prefix;
	}

	/**
	 * Returns four position/width pairs; the third pair is always empty.
	 */
	static public int[] computeGuardPositions(int x, int width, int scale, int margin)
	{
		int[] result = new int[8];
		// Example: scale 1, margin 2, width 100 give {x, 12, x + 15, 67, 0, 0, x + 88, 12}.
		int outerWidth = 10 * scale + margin;

		int innerWidth = width - 2 * outerWidth - 9 * scale;
		int innerOffset = outerWidth + 3 * scale;
		result[0] = x;
		result[1] = outerWidth;
		result[2] = x + innerOffset;
		result[3] = innerWidth;

		result[4] = 0;
		result[5] = 0;

		result[6] = x + width - outerWidth;
		result[7] = outerWidth;

		return result;
	}

} // END class UpcEEncoder

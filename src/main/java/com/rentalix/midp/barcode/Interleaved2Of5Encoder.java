package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * Interleaved 2 of 5 encoding, with a trailing check digit.
 */
public class Interleaved2Of5Encoder
{
	// Widths of the five elements of each digit
	static final byte[][] barPatterns =
	{
		{1, 1, 3, 3, 1}, {3, 1, 1, 1, 3}, {1, 3, 1, 1, 3}, {3, 3, 1, 1, 1}, {1, 1, 3, 1, 3},
		{3, 1, 3, 1, 1}, {1, 3, 3, 1, 1}, {1, 1, 1, 3, 3}, {3, 1, 1, 3, 1}, {1, 3, 1, 3, 1}
	};

	private int checkDigit;

	/**
	 * Digits are paired: bars come from the first digit and spaces from the second. The check
	 * digit always closes the last pair. An even-length input starts with a 0 filler paired with
	 * its first digit, so the digit count is always even. Empty input encodes the pair 0, 0.
	 */
	public BitBuffer encode(String contents) throws BarcodeException
	{
		int odd=0, even=0, first=0, value;
		int sum;
		boolean closesPair;

		int length = contents.length();
		// closesPair is true on digits that complete a pair. The last input digit always opens a pair,
		// so it weighs three in the sum.
		closesPair = ((length & 0x1) == 0);

		// Start code 1010
		BitBuffer result = new BitBuffer();
		result.writeBits(10, 4);

		// Calculate weighted digit sum and store digits into result
		for (int i = 0 ; i < length ; ++i)
		{
			char digit = contents.charAt(i);
			if (Character.isDigit(digit))
			{
				value = digit - '0';
				if (closesPair)
				{
					odd += value;
					closesPair = false;
				}
				else
				{
					even += value;
					closesPair = true;
					first = value;
					// Wait for the second digit of the pair
					continue;
				}

				byte[] fbars = barPatterns[first];
				byte[] sb = barPatterns[value];
				for (int j = 0 ; j < fbars.length ; ++j)
				{
					result.writeBits(255, fbars[j]);
					result.writeBits(0,   sb  [j]);
				}
			}
			else
			{
				throw new BarcodeException(BarcodeException.invalidCharMessage(digit));
			}
		}

		sum = odd + 3 * even;

		// Example: "123" gives odd 2 and even 1 + 3 = 4, so 2 + 12 = 14 and check digit 6. The
		// pairs written are 1-2 and 3-6.
		checkDigit = 10 - (sum % 10);
		if (checkDigit == 10)
		{
			checkDigit = 0;
		}

		// Use the bars from the previously grabbed 'first' digit
		byte[] fbars = barPatterns[first];

		// Pair it with the check digit
		byte[] cbars = barPatterns[checkDigit];
		for (int j = 0 ; j < fbars.length ; ++j)
		{
			result.writeBits(255, fbars[j]);
			result.writeBits(0,   cbars[j]);
		}

		// End code 11101
		result.writeBits(29, 5);

		return result;
	}

	public final int getCheckDigit()
	{
		return checkDigit;
	}

} // END class Interleaved2Of5Encoder

package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 *
 * Encodes a digit string with 14-module digit patterns and a trailing check digit
 *
 */
public class Industrial2Of5Encoder
{
	/**
	 * 14-bit patterns indexed by digit value; the check digit is drawn from the same table.
	 */
	static final int[] digitPatterns =
	{
		0x2BBA, 0x3AAE, 0x2EAE, 0x3BAA, 0x2BAE,
		0x3AEA, 0x2EEA, 0x2AEE, 0x3ABA, 0x2EBA,
	};
	private int checkDigit;

	public BitBuffer encode(String contents) throws BarcodeException
	{
		int length = contents.length();
		// The last digit always lands in odd and weighs three, with weights alternating leftwards.
		boolean even = ((length & 0x1) == 0);

		// Calculate weighted digit sum
		int odd = 0;
		int sum = 0;
		BitBuffer result = new BitBuffer();
		result.writeBits(0x3BA, 10);
		for (int i = 0 ; i < length ; ++i)
		{
			char digit = contents.charAt(i);
			if (Character.isDigit(digit))
			{
				int value = digit - '0';
				if (even)
				{
					sum += value;
				}
				else
				{
					odd += value;
				}
				even = !even;
				result.writeBits(digitPatterns[value], 14);
			}
			else
			{
				throw new BarcodeException(BarcodeException.invalidCharMessage(digit));
			}
		}

		// Example: "123" gives odd 1 + 3 = 4 and sum 2, so 2 + 12 = 14 and check digit 6. Empty
		// input gets check digit 0.
		sum += odd * 3;

		checkDigit = 10 - (sum % 10);
		if (checkDigit == 10)
		{
			checkDigit = 0;
		}
		result.writeBits(digitPatterns[checkDigit], 14);
		result.writeBits(0x3AE, 10);

		return result;
	}

	public final int getCheckDigit()
	{
		return checkDigit;
	}

} // END class Industrial2Of5Encoder

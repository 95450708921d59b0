package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * Encodes a single block of text into Aztec codewords: upper, lower, mixed, punctuation and digit
 * modes (0x100 to 0x500), with raw bytes for the rest.
 */

public final class AztecTextEncoder {


	/**
	 * @param abText the text to encode, not null
	 * @param start index of the first byte to encode
	 * @param length number of bytes to encode
	 * @param addEscape true if '~' starts an escape sequence
	 * @return the encoded bits
	 */
	static BitBuffer encodeText (final byte [] abText, int start, int length, final boolean addEscape)
			throws BarcodeException {
		// The caller must keep start + length within abText. start also moves past bytes that
		// escapes and paired codewords use up.
		final int end = start + length;
		char b;
		// Encoding starts latched in 0x100 with 5-bit codewords. Only a latch into 0x500 switches
		// to 4-bit codewords.
		int mode = 0x100;		// current latched mode
		int codewordLength = 5;
		int n;
		final BitBuffer bits = new BitBuffer();
		// fill the codeword stream
		for (; start < end; start++) {
			b = (char) (abText [start] & 0xff);
			if (addEscape && (b == '~')) {
				// A '~' as the last byte of the range has nothing to escape and fails with reason
				// 1.
				if (start + 1 >= end) {
					throw new BarcodeException ("Invalid escape sequence.  " +
						"Reason: " + 1);
				}
				b = (char) (abText [++start] & 0xff);
				switch (b) {
				case 'd':
					// ~dNNN: byte given as three decimal digits
					try {
						// Exactly three digits must follow. Too few bytes left gives reason 2, a
						// non-digit gives reason 4, and a value above 255 (e.g. "~d300") gives
						// reason 3.
						b = (char) parseDecimal (abText, start + 1, 3);
					}
					catch (ArrayIndexOutOfBoundsException e) {
						throw new BarcodeException ("Invalid escape sequence.  " +
							"Reason: " + 2);
					}
					catch (ArithmeticException e) {
						throw new BarcodeException ("Invalid escape sequence.  " +
							"Reason: " + 4);
					}
					if (b > 255) {
						throw new BarcodeException ("Invalid escape sequence.  " +
							"Reason: " + 3);
					}
					// The decoded byte overwrites the last digit in the caller's array and start
					// moves onto it, so the ordinary lookup below encodes it.
					abText [start += 3] = (byte) b;
					break;

				// "~~" leaves start on the second tilde, which is then encoded as a plain '~'.
				case '~':
					break;	// tilde as such

				// The prefix depends on the mode: nothing in 0x400, 4 zero bits in 0x500, 5 zero
				// bits otherwise, then always 5 more zero bits.
				default:
					// escape prefix, depending on the current mode
					switch (mode) {
						case 0x400:
							break;

						case 0x500:
							bits.writeBits (0x00, 4);
							break;

						default:
							bits.writeBits (0x00, 5);
							break;
					}
					bits.writeBits (0x00, 5);
					switch (b) {
					case '1':
						bits.writeBits (0x00, 3);
						break;

					case '2':
						// Accepted only when the tilde sits at index 0 of abText, not of the
						// encoded range.
						if (start != 1) {
							throw new BarcodeException ("Invalid escape sequence.  " +
								"Reason: " + 8);
						}
						bits.writeBits (0x1d, 5);
						bits.writeBits (0x1d, 5);
						break;

					case '7':
						try {
							// Six digits are read and leading zeros dropped. So "~7000042" writes
							// a 3-bit count of 2, then codewords 6 and 4 of 4 bits each.
							final String s = Integer.toString (parseDecimal (abText, start + 1, 6));
							final int slen = s.length ();
							bits.writeBits (slen, 3); // number of digits
							for (n = 0; n < slen; n++) {
								bits.writeBits (s.charAt (n) - '0' + 2, 4); // digit codeword
							}
						}
						catch (ArrayIndexOutOfBoundsException e) {
							throw new BarcodeException ("Invalid escape sequence.  " +
								"Reason: " + 5);
						}
						catch (ArithmeticException e) {
							throw new BarcodeException ("Invalid escape sequence.  " +
								"Reason: " + 6);
						}
						start += 6;
						break;

					default:
						throw new BarcodeException ("Invalid escape sequence.  " +
							"Reason: " + 7);
					}
				continue;
				}
			}
			// Bytes that lookupCode rejects (above 0x7f, zero, or in no table) go out raw. Leaving
			// 0x400 or 0x500 first resets the latched mode to 0x100.
			if ((n = lookupCode (abText, start, end, mode)) < 0) {
				// not encodable as text: write the raw byte
				switch (mode) {
				case 0x100:
				case 0x200:
				case 0x300:
					bits.writeBits (0x1f, 5);
					break;

				case 0x400:
					bits.writeBits (0x1f, 5);
					bits.writeBits (0x1f, 5);
					mode = 0x100;
					break;

				case 0x500:
					bits.writeBits (0x0e, 4);
					bits.writeBits (0x1f, 5);
					mode = 0x100;
					codewordLength = 5;
					break;
				default:
					break;
				}
				bits.writeBits (0x01, 5); // one raw byte follows
				bits.writeBits (b, 8);
				continue;
			}
			if ((n & 0xff00) == mode) { // same as current mode
				bits.writeBits (n, codewordLength);
				continue;
			}
			final int tmp = n & 0xff00;
			// A shift covers only the next codeword; mode and codewordLength stay as they were.
			boolean shift = false; // false means LATCH, true means SHIFT
			switch (tmp) {
			case 0x100:
				switch (mode) {
				case 0x200:
					bits.writeBits (0x1c, codewordLength);
					shift = true;
					break;
				case 0x300:
					bits.writeBits (0x1d, codewordLength);
					break;
				case 0x400:
					bits.writeBits (0x1f, codewordLength);
					break;
				case 0x500:
					// lookupCode sets the 0x10000 flag when fewer than two uppercase or space
					// bytes follow.
					if ((n & 0xff0000) != 0) { // flagged by lookupCode: shift only
							bits.writeBits (0x0f, codewordLength); shift = true;
					} else {
						bits.writeBits (0x0e, codewordLength);
					}
					break;
				default:
					break;
				}
				break;
			case 0x200:
				switch (mode) {
				case 0x100:
					bits.writeBits (0x1c, codewordLength);
					break;
				case 0x300:
					bits.writeBits (0x1c, codewordLength);
					break;
				case 0x400:
					bits.writeBits (0x1f, codewordLength);
					bits.writeBits (0x1c, 5);
					break;
				case 0x500:
					bits.writeBits (0x0e, codewordLength);
					bits.writeBits (0x1c, 5);
					break;
				default:
					break;
				}
				break;
			case 0x300:
				switch (mode) {
				case 0x100:
				case 0x200:
					bits.writeBits (0x1d, codewordLength);
					break;
				case 0x400:
					bits.writeBits (0x1f, codewordLength);
					bits.writeBits (0x1d, 5);
					break;
				case 0x500:
					bits.writeBits (0x0e, codewordLength);
					bits.writeBits (0x1d, 5);
					break;
				default:
					break;
				}
				break;
			// Bytes of 0x400 are always reached by a shift, from any latched mode.
			case 0x400:
				shift = true;
				bits.writeBits (0, codewordLength); // shift, the mode is kept
				break;
			case 0x500:
				switch (mode) {
				case 0x100:
				case 0x200:
					bits.writeBits (0x1e, codewordLength);
					break;
				case 0x300:
					bits.writeBits (0x1d, codewordLength);
					bits.writeBits (0x1e, 5);
					break;
				case 0x400:
					bits.writeBits (0x1f, codewordLength);
					bits.writeBits (0x1e, 5);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			if (tmp == 0x500) {
				bits.writeBits (n, 4);
			}
			else {
				bits.writeBits (n, 5);
			}
			if (!shift) { // LATCH == persistent switch to the new mode
				codewordLength = (tmp == 0x500) ? 4 : 5;
				mode = tmp;
			}
			// Codewords 2 to 5 of 0x400 stand for CR LF and for '.', ',' or ':' followed by a
			// space, so the second byte is skipped.
			if ((tmp == 0x400) && ((n & 0xff) >= 2) && ((n & 0xff) <= 5)) {
				start++; // codeword covers two bytes
			}
		}

		return bits;
	}


	/**
	 * get the mode / codeword of a byte
	 * @param abText the byte array to look in
	 * @param num the index of the byte
	 * @param end the index just past the range being encoded
	 * @param iModeStart the current mode
	 * @return the mode (high byte) and the codeword (low byte), or -1
	 */
	private static int lookupCode (final byte [] abText, final int num, final int end, int iModeStart) {
		// num must be inside the range. Lookahead stops at end, so a pair never takes a byte past
		// the range.
		char b = (char) (abText [num] & 0xff); // that's the char we are looking for
        if (b == ' ') {
        	// A run of spaces in 0x400 mode recurses once per space.
        	int iLookaheadMode;
        	// in punctuation mode, a space takes the mode of the next byte, else alpha
        	if (iModeStart == 0x400
			&& (((num + 1) >= end)
			|| (iLookaheadMode = lookupCode (abText, num + 1, end, 0x400)) < 0
			|| (iModeStart = iLookaheadMode & 0xff00) == 0x400)) {
        		iModeStart = 0x100;
			}
            return iModeStart | 0x01; // here we don't need a table lookup
        }
        // Only 7-bit bytes are encodable here; the rest return -1 and are written raw.
        if (b > 0x7f) { // means extended ASCII not supported
            return -1;
        }
        if (Character.isLowerCase (b)) {
            // Only a to z reach this, e.g. 'c' gives 0x204.
            return 0x200 | (b - 'a') + 2;
        }
        if (Character.isUpperCase (b)) {
            // With fewer than two following bytes before end, no flag is set.
            if ((iModeStart == 0x500) && ((num + 2) < end)
                && (!isUpperOrSpace (abText [num + 1])
                    || !isUpperOrSpace (abText [num + 2]))) {
                return 0x10100 | (b - 'A') + 2; // flagged: shift instead of latch
            }
            return 0x100 | (b - 'A') + 2;
        }
        if (Character.isDigit (b)) {
            return 0x500 | (b - '0') + 2;
        }
        if (b == '.') {
            return ((num + 1) < end) && (abText [num + 1] == ' ')
                ? 0x403 : 0x50D;
        }
        if (b == ',') {
            return ((num + 1) < end) && (abText [num + 1] == ' ')
                ? 0x404 : 0x50C;
        }
        if (b == ':') {
            return ((num + 1) < end) && (abText [num + 1] == ' ')
                ? 0x405 : 0x415;
        }
        // CR has its own codeword in 0x300. Elsewhere CR LF pairs to 0x402 and a lone CR is 0x401.
        if (b == 13) {
			if (iModeStart == 0x300) {
				return 0x30E; // CR <-- SL
			}
            return ((num + 1) < end) && (abText [num + 1] == 10)
                ? 0x402 : 0x401;
        }
        int n;
        // '!' gives 0x406. '.', ',' and ':' were already handled above.
        if ((n = "!\"#$%&'()*+,-./:;<=>?[]{}".indexOf (b)) >= 0) {
            return 0x400 | (n + 6);
        }
        if ((n = "@\\^_`|~\177".indexOf (b)) >= 0) {
            return 0x300 | (n + 20);
        }
        // Bytes 27 to 31 map to 0x30F to 0x313 and bytes 1 to 12 to 0x302 to 0x30D. Byte 0 returns
        // -1.
        if ((b >= 27) && (b <= 31)) {
            return 0x300 | (b - 12);
        }
        if ((b > 0) && (b <= 13)) {
            return 0x300 | (b + 1);
        }
        return -1;
	}


	/**
	 * parse a decimal number
	 * @param abText the source
	 * @param iTextOffset where the number starts
	 * @param iLen how many digits
	 * @return the number
	 */
	private static int parseDecimal (final byte[] abText, int iTextOffset, final int iLen) {
		// Reads exactly iLen bytes. A non-digit throws ArithmeticException and reading past the
		// end throws ArrayIndexOutOfBoundsException; callers turn both into escape errors.
		int i = iTextOffset + iLen;
		int iValue = 0;
		while (iTextOffset < i) {
			final int c = abText [iTextOffset++] - '0';
			if ((c < 0) || (c > 9)) {
				throw new ArithmeticException ();
			}
			iValue = iValue * 10 - c; // accumulated negated
		}
		return -iValue;
	}


	/**
	 * Fast test for uppercase or space
	 * @param bText the character
	 * @return true if uppercase or space
	 */
	private static boolean isUpperOrSpace (final byte bText) {
		return (Character.isUpperCase ((char) (bText & 0xff)) || (bText == ' '));
	}

}

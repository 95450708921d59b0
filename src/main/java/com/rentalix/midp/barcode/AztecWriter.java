package com.rentalix.midp.barcode;

import com.rentalix.midp.encoder.ReedSolomonEncoder;
import com.rentalix.midp.io.BitBuffer;

/**
 *		Matrix barcode encoding around a central bullseye, in full or compact form
 *
 */
public class AztecWriter
{
	/**
	 * Yields the data bits one at a time, in placement order.
	 */
	private static abstract class BitIterator
	{
		abstract boolean nextBit();
	}

	private int size;
	private int center;
	private boolean compact;
	private int[] versionInfo;
	private int mode;

	private int minEccPercent = 23;
	private int version = 4;
	private int charsUsed;

	/**
	 * Static, so shared by every instance. When set, a leading "~3" is stripped and flagged in the
	 * format info.
	 */
	public static boolean escapeEnabled = true;

	public final void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Values outside 1..99 are ignored and the previous value is kept.
	 */
	public final void setMinEccPercent(int percents)
	{
		if (percents > 0 && percents <= 99)
			minEccPercent = percents;
	}

	/**
	 * Layer count 1..32, matching the length of versionTable; other values are ignored. Compact mode
	 * caps it at 4.
	 */
	public final void setLayers(int version)
	{
		if (version > 0 && version <= 32)
			this.version = version;
	}

	public BitBuffer encode(String contents) throws BarcodeException
	{
		// getBytes() uses the platform default charset.
		return encodeBytes(contents.getBytes());
	}

	public final BitBuffer encodeBytes(byte[] contents) throws BarcodeException
	{
		boolean eci;
		char[] codewords;
		int wordSize;

		eci = escapeEnabled
			&& contents.length > 1
			&& contents [0] == '~'
			&& contents [1] == '3';

		// Skip the leading "~3" escape when present
		BitBuffer internalBits = AztecTextEncoder.encodeText
			(contents, eci ? 2 : 0, eci ? contents.length - 2 : contents.length, escapeEnabled);

		int dataBits = internalBits.remaining();

		if (mode == MODE_DEFAULT)
		{
			compact = false;
			// Ceiling of dataBits / (1 - minEccPercent / 100). Example: 100 bits at 23% give
			// (10000 + 76) / 77 = 130, so version 2 (288 bits) is picked over version 1 (126
			// bits).
			int maxDataBits = (dataBits * 100 + (99 - minEccPercent)) / (100 - minEccPercent);

			int maxv = 0;
			while (maxv < versionTable.length)
			{
				int[] goodVersion = versionTable[maxv];
				if (maxDataBits <= goodVersion[1])
				{
					versionInfo = goodVersion;
					version = maxv + 1;
					break;
				}
				++maxv;
			}

			if (maxv == versionTable.length)
			{
				throw new BarcodeException("Data exceeds the maximum allowed for this configuration.");
			}
		}
		else if (mode == MODE_COMPACT)
		{
			if (version > 4) version = 4;
			versionInfo = compactVersionTable [version - 1];
			compact = true;
		}
		else
		{
			versionInfo = versionTable [version - 1];
			compact = false;
		}

		// Stuffed bits can make the packed data longer than the estimate. In default mode, a
		// packing that overflows or leaves too little ECC retries with the next version. Other
		// modes run once, and a packing overflow is rethrown.
		while (true)
		{
			wordSize = versionInfo[3];
			codewords = new char [versionInfo[2]];

			try
			{
				// The ECC share is truncated: 21 words with 16 used give 5 * 100 / 21 = 23, which
				// meets the default 23%.
				charsUsed = packCodewords(codewords, wordSize, internalBits);
				// The mode message counts at most 64 data words (compact) and needs a check word.
				// With the "~3" flag, the count must stay below the flag's bit (5 compact, 10 full).
				if (charsUsed == codewords.length || compact && charsUsed > 64
					|| eci && charsUsed > (compact ? 32 : 1024))
					throw new BarcodeException("Data exceeds the maximum allowed for this configuration.");

				// Repeat if not enough ECC, only in Automatic mode.
				if (mode != MODE_DEFAULT || ((codewords.length - charsUsed) * 100 / codewords.length >= minEccPercent))
				{
					break;
				}
			} catch (BarcodeException ex) {
				if (mode != MODE_DEFAULT)
					throw ex;
			}

			if (version >= versionTable.length)
				throw new BarcodeException("Data exceeds the maximum allowed for this configuration.");
			// packCodewords consumed the bits, so they must be rewound before repacking.
			internalBits.resetRead();
			// version is one-based, so versionTable[version] is the next larger entry, and the
			// post-increment keeps version in step with it.
			versionInfo = versionTable [version++];
		}

		size = versionInfo[0];
		// All sizes are odd, so center is the exact middle. Indexes are row-major: row * size +
		// column.
		center = (size - 1) / 2;

		final ReedSolomonEncoder errEnc = new ReedSolomonEncoder(wordSize);
		// Only the first charsUsed entries hold data; the array length is the symbol's total
		// codeword count.
		errEnc.encode(codewords, charsUsed);

		final int capacity = size * size;
		final BitBuffer matrix = new BitBuffer(capacity);
		final char[] dataWords = codewords;
		final int dataWordBits = wordSize;

		drawFixedPatterns(matrix);
		drawModeMessage(matrix, version, eci);
		placeDataBits(matrix, new BitIterator()
		{
			char data[] = dataWords;
			int dataSize = dataWords.length;
			int currentByte;
			int mask = 1 << dataWordBits, nextBit = mask;

			// Codewords are read from the last one, least significant bit first
			final boolean nextBit()
			{
				// nextBit starts at mask, so the first call loads the last codeword. Stepping
				// below index 0 throws ArrayIndexOutOfBoundsException, which the left-side loop of
				// placeDataBits catches to stop.
				if ((nextBit <<= 1) >= mask)
				{
					nextBit = 1;
					currentByte = data[--dataSize];
				}
				return (currentByte & nextBit) != 0;
			}
		});

		matrix.setLength(capacity);
		return matrix;

	} // END encodeBytes

	/**
	 * Splits the bits into codewords, returning how many were filled.
	 */
	private static int packCodewords(char[] words, final int wordBits, final BitBuffer bits) throws BarcodeException
	{
		try
		{
			int codewordIndex = 0;
			// Parses as 1 << (wordBits - 1), minus one: all ones in wordBits - 1 bits.
			final int last = (1 << wordBits - 1) - 1;
			while (bits.remaining() > 0)
			{
				// Each word carries wordBits - 1 data bits plus one more bit. With wordBits 6:
				// 00000 becomes 000001, 11111 becomes 111110, and 10110 gets the next data bit
				// appended. Runs of zeros or ones therefore need more words than dataBits /
				// wordBits.
				int codeword = bits.readBits(wordBits - 1);
				// A codeword may not be all zeros or all ones:
				// such a run gets a complementary stuffed bit.
				if (codeword == 0)
				{
					codeword = 1;
				}
				else if (codeword == last)
				{
					codeword = last << 1;
				}
				else
				{
					codeword <<= 1;
					codeword |= bits.readBits(1);
				}
				words[codewordIndex++] = (char) codeword;
			}
			return codewordIndex;
		}
		catch (ArrayIndexOutOfBoundsException aioobe)
		{
			// Raised when words fills up before the bits run out.
			throw new BarcodeException("Data exceeds the maximum allowed for this configuration.");
		}
	}

	private void drawFixedPatterns(BitBuffer matrix)
	{
		int evenOffset = compact ? 4 : 6;
		// The outer ring's corner is evenOffset rows and columns from the center. Adding size + 1
		// moves one row down and one column right at once.
		int offset = center - evenOffset;
		int offsetPlus1 = size + 1;
		int matrixIndex = offset * offsetPlus1;

		// Bullseye rings, from the outermost one inwards
		for (int guardSize = evenOffset << 1 ; guardSize > 0 ; guardSize -= 4)
		{
			// Ring sides are 12, 8, 4 (8, 4 in compact mode), and each ring ends at its starting
			// corner. Example: with size 19 and center 9, rings start at (3,3), (5,5), (7,7),
			// ending at (9,9).
			for (int i = 0 ; i < guardSize ; ++i) { matrix.setBit(matrixIndex++); }
			for (int i = 0 ; i < guardSize ; ++i) { matrix.setBit(matrixIndex); matrixIndex += size; }
			for (int i = 0 ; i < guardSize ; ++i) { matrix.setBit(matrixIndex--); }
			for (int i = 0 ; i < guardSize ; ++i) { matrix.setBit(matrixIndex); matrixIndex -= size; }

			// Move diagonally to the next inner ring
			matrixIndex += offsetPlus1 + offsetPlus1;
		}

		// Center module
		matrix.setBit(matrixIndex);

		// Orientation marks
		int markRow = center + size * (offset - 1);
		// Marks sit just outside the outer ring: three at the top-left corner, two at the
		// top-right, one at the bottom-right and none at the bottom-left.
		matrix.setBit(markRow - evenOffset - 1);
		matrix.setBit(markRow - evenOffset);
		matrix.setBit(markRow + evenOffset + 1);
		markRow += size;
		matrix.setBit(markRow - evenOffset - 1);
		matrix.setBit(markRow + evenOffset + 1);
		// 1 + (size + 1) * k is row k, column k + 1.
		matrix.setBit(1 + offsetPlus1 * (center + evenOffset));

		if (compact)
		{
			return;
		}

		// Reference grid, every 16 modules from the center
		matrixIndex = 0;
		for (int i = -center ; i <= center ; ++i)
		{
			if ((i & 0xF) == 0)
			{
				// Grid rows at multiples of 16 from the center set every other module. They start
				// at the center's parity, so they match the bullseye rings.
				for (int j = center & 0x1 ; j < size ; j += 2)
				{
					matrix.setBit(matrixIndex + j);
				}
			}
			else if ((i & 0x01) == 0)
			{
				// Other even rows set one module on each grid column, at multiples of 16 from the
				// center.
				for (int j = center & 0xF ; j < size ; j += 16)
				{
					matrix.setBit(matrixIndex + j);
				}
			}
			matrixIndex += size;
		}

	} // END drawFixedPatterns

	/**
	 * Draws the mode message around the bullseye: the layer count and
	 * the number of data codewords, followed by their Reed-Solomon check
	 * words, clockwise from the top-left corner.
	 */
	private void drawModeMessage(final BitBuffer matrix, int version, final boolean eci)
	{
		int[] positions;
		int len;
		int matrixIndex;
		if (compact)
		{
			len = 7;
			positions = new int[28];
			// Compact starts at row center - 5, column center - 3. The full form starts at row
			// center - 7, column center - 5.
			matrixIndex = (center - 5) * (size + 1) + 2;
		}
		else
		{
			len = 10;
			positions = new int[40];
			matrixIndex = (center - 7) * (size + 1) + 2;
		}

		int index = 0;
		int end = len;
		while (index < end)
		{ // Top side, left to right
			if (index == 5 && !compact)
				++matrixIndex; // skip the reference grid line
			positions[index++] = matrixIndex++;
		}
		matrixIndex += (size << 1) + 1;
		end += len;
		while (index < end)
		{ // Right side, downwards
			// Only the full form reaches indices 15, 25 and 35; each of them skips the center grid
			// line.
			if (index == 15)
				matrixIndex += size;
			positions[index++] = matrixIndex;
			matrixIndex += size;
		}
		matrixIndex += size - 2;
		end += len;
		while (index < end)
		{ // Bottom side, right to left
			if (index == 25)
				--matrixIndex;
			positions[index++] = matrixIndex--;
		}
		matrixIndex -= 1 + (size << 1);
		end += len;
		while (index < end)
		{ // Left side, upwards
			if (index == 35)
				matrixIndex -= size;
			positions[index++] = matrixIndex;
			matrixIndex -= size;
		}

		int formatValue = charsUsed - 1;  // number of data codewords, zero-based
		--version; // layer count, zero-based
		char[] bits;
		if (compact)
		{
			if (eci) formatValue |= (1 << 5); // Flag the escape sequence
			// Two data nibbles: version bits 1-0 with formatValue bits 5-4, then formatValue bits
			// 3-0.
			bits = new char[]{(char) ((version << 2) | (formatValue >> 4)), (char) (formatValue & 0xF), 0, 0, 0, 0, 0};
			// Add ECC
			(new ReedSolomonEncoder(4)).encode(bits, 2);
		}
		else
		{
			if (eci) formatValue |= (1 << 10); // Flag the escape sequence
			// Four data nibbles: version bits 4-1; version bit 0 with formatValue bits 10-8; then
			// formatValue bits 7-4 and 3-0.
			bits = new char[]{(char) (version >> 1), (char) (((version << 3) & 0xF) | (formatValue >> 8)), (char) ((formatValue >> 4) & 0xF), (char) (formatValue & 0xF), 0, 0, 0, 0, 0, 0};
			// Add ECC
			(new ReedSolomonEncoder(4)).encode(bits, 4);
		}

		// Four bits per word, most significant first
		int bi = 0, bo = 16;

		for (int i = 0 ; i < positions.length ; ++i)
		{
			// bo starts at 16, so the first shift reads bit 8 of bits[0] without advancing bi.
			bo >>= 1;
			if (bo == 0)
			{
				bo = 8;
				bi++;
			}
			if ((bits[bi] & bo) != 0)
			{
				matrix.setBit(positions[i]);
			}
		}
	}

	/**
	 * Writes the data layers, two lines wide each, around the four sides
	 * from the innermost layer outwards.
	 */
	private void placeDataBits(final BitBuffer matrix, final BitIterator bits)
	{
		int i;
		int inner, outer;
		final int startOffset = compact ? 5 : 7;
		int diffp1 = startOffset;
		int diffp2 = diffp1 + 2;

		// Each pass fills one layer on lines diffp1 + 1 and diffp2 from the center, writing the
		// inner bit then the outer bit at each position. The full form starts with lines 8 and 9,
		// compact with lines 6 and 7.
		while (diffp1 < center)
		{
			int innerLine = diffp1 + 1;
			// A grid line pushes the layer out by one. Example: diffp1 15 gives lines 17 and 18.
			if ((innerLine & 0xF) == 0)
			{
				++innerLine; // Skip the reference grid lines
				++diffp2;
			}
			else if ((diffp2 & 0xF) == 0)
			{
				++diffp2;
			}

			// Top side, left to right
			inner = center - diffp1 + (center - innerLine) * size;
			outer = center - diffp1 + (center - diffp2) * size;
			i = -diffp1; do
			{
				// In the full form, positions on a grid line (i a multiple of 16) are skipped.
				if (compact || (i & 0xF) != 0)
				{
					if (bits.nextBit()) matrix.setBit(inner);
					if (bits.nextBit()) matrix.setBit(outer);
				}
				++inner;
				++outer;
			} while (++i <= diffp2);

			// Right side, downwards
			inner = center + innerLine + (center - diffp1) * size;
			outer = center + diffp2 + (center - diffp1) * size;
			i = -diffp1; do
			{
				if (compact || (i & 0xF) != 0)
				{
					if (bits.nextBit()) matrix.setBit(inner);
					if (bits.nextBit()) matrix.setBit(outer);
				}
				inner += size;
				outer += size;
			} while (++i <= diffp2);

			// Bottom side, right to left
			inner = center + diffp1 + (center + innerLine) * size;
			outer = center + diffp1 + (center + diffp2) * size;
			i = diffp1; do
			{
				if (compact || (i & 0xF) != 0)
				{
					if (bits.nextBit()) matrix.setBit(inner);
					if (bits.nextBit()) matrix.setBit(outer);
				}
				--inner;
				--outer;
			} while (--i >= -diffp2);

			// Left side, upwards
			inner = center - innerLine + (center + diffp1) * size;
			outer = center - diffp2 + (center + diffp1) * size;

			try
			{
				i = diffp1; do
				{
					if (compact || (i & 0xF) != 0)
					{
						if (bits.nextBit()) matrix.setBit(inner);
						if (bits.nextBit()) matrix.setBit(outer);
					}
					inner -= size;
					outer -= size;
				} while (--i >= -diffp2);
			}
			catch (ArrayIndexOutOfBoundsException aioobe)
			{
				// Stops once the codewords run out
				return;
			}
			diffp1 = diffp2;
			diffp2 += 2;
		}

	} // END placeDataBits

	final public int getDataCodewords()
	{
		return charsUsed;
	}

	/**
	 * versionInfo is only set by encodeBytes; these getters need a prior encode.
	 */
	final public int getCodewordCount()
	{
		return versionInfo[2];
	}

	final public int getLayers()
	{
		// Counts layers until the cumulative bits reach the capacity: 128 bits (104 in compact) for
		// the first layer, plus 32 more for each further layer. Example: 480 = 128 + 160 + 192,
		// giving 3. The result is always at least 1.
		int table = compact ? 104 : 128;

		int i = 0;
		int total = versionInfo[1];
		int placed = 0;
		do
		{
			placed += table + (i<<5);
			++i;
		} while (placed < total);
		return i;
	}

	final public int getCodewordBits()
	{
		// Index 3 of a table entry is the codeword width in bits.
		return versionInfo[3];
	}

	final public int getColumns()
	{
		return size;
	}

	//-----------------------------------------------------------------------
	private static final int MODE_DEFAULT = 0;
	private static final int MODE_COMPACT = 1;

	/**
	 * Full-size symbols, per layer count:
	 * { size, capacity in bits, codewords, bits per codeword }
	 */
	private static final int[][] versionTable =
	{
		{  19,  126, 21, 6 },
		{  23,  288, 48, 6 },
		{  27,  480, 60, 8 },
		{  31,  704, 88, 8 },
		{  37,  960,120, 8 },
		{  41, 1248,156, 8 },
		{  45, 1568,196, 8 },
		{  49, 1920,240, 8 },
		{  53, 2300,230,10 },
		{  57, 2720,272,10 },
		{  61, 3160,316,10 },
		{  67, 3640,364,10 },
		{  71, 4160,416,10 },
		{  75, 4700,470,10 },
		{  79, 5280,528,10 },
		{  83, 5880,588,10 },
		{  87, 6520,652,10 },
		{  91, 7200,720,10 },
		{  95, 7900,790,10 },
		{ 101, 8640,864,10 },
		{ 105, 9400,940,10 },
		{ 109,10200,1020,10 },
		{ 113,11040,920,12 },
		{ 117,11904,992,12 },
		{ 121,12792,1066,12 },
		{ 125,13728,1144,12 },
		{ 131,14688,1224,12 },
		{ 135,15672,1306,12 },
		{ 139,16704,1392,12 },
		{ 143,17760,1480,12 },
		{ 147,18840,1570,12 },
		{ 151,19968,1664,12 },
	};
	/**
	 * Compact symbols, same layout as versionTable
	 */
	private static final int[][] compactVersionTable =
	{
		{  15,  102, 17, 6 },
		{  19,  240, 40, 6 },
		{  23,  408, 51, 8 },
		{  27,  608, 76, 8 },
	};

} // END class AztecWriter

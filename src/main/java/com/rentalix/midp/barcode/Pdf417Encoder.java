package com.rentalix.midp.barcode;

import com.rentalix.midp.util.BigNumber;

/**
 * A class to generate the codewords of PDF417 barcodes.
 */
public class Pdf417Encoder {
    // codewords of an encoded symbol
    public static class Pdf417Result {
        short[] codewords;
        short[] errorCodewords;
        int codewordCount;
        int rowCount;
        int padCount;
    }
    
    /**
     * Generate PDF 417 barcode data for given raw string
     * @param bData the input bytes
     * @param type encoding type: 0 byte, 1 text, 2 numeric compaction
     * @param errorLevel the error correction level
     * @param nColumns the number of data columns, 1 to 30
     * @return the codewords with their error correction codewords
     * @throws BarcodeException
     */
    public final Pdf417Result encode(byte[] bData, int type, int errorLevel, int nColumns) 
            throws BarcodeException {

        // The column count must lie in 1..30; other values are rejected before any compaction is
        // done.
        if (nColumns < 1 || nColumns > 30) {
            throw new BarcodeException("NB_COLS is invalid");
        }
        
        // make room for length char (index 0)
        // Index 0 is kept for the length codeword, so each compaction routine starts writing at
        // index 1. Each returns the next free index, and that count includes slot 0.
        short[] codewords = new short [928 + 2 * bData.length];
        
        int n = 0; // # of codewords
        switch (type) {
            case 0:
                n = encodeByteCompaction(bData, 0, bData.length, codewords, 1);
                break;
            case 1:
                n = encodeTextCompaction(bData, 0, bData.length, codewords, 1);
                break;
            case 2:
                n = encodeNumericCompaction(bData, 0, bData.length, codewords, 1);
                break;
            default:
                throw new RuntimeException("Invalid mode");
        }        
        // number of error correction codewords
        int ecc = 2 << errorLevel;
        // Set number of rows
        int nRows = (n + ecc + (nColumns - 1)) / nColumns;
        // nRows is the ceiling of (n + ecc) / nColumns; for n = 20, errorLevel 2 (ecc = 2 << 2 =
        // 8) and 5 columns, (20 + 8 + 4) / 5 = 6 rows.
        if (nRows > 90) {
            throw new BarcodeException("Too many rows");
        }
        // A symbol has at least 3 rows; the extra room this gives is filled with padding below.
        if (nRows < 3) {
            nRows = 3;
        }
        // # of characters = (nRows * nCols) - nEc // we need the total dimensions
        int length = nRows * nColumns - ecc;
        // length counts the data slots including index 0; with 6 rows, 5 columns and ecc 8 it is
        // 22. Data plus error codewords may not pass 928.
        if (length + ecc > 928) {
            throw new BarcodeException("Data exceeds the maximum allowed for this configuration.");
        }
        // finally, set the length in the first position
        codewords[0] = (short) length;
        //pad with code 900
        int N = length - n;
        for ( ; n < length; ++n) {
            codewords[n] = (short) 900;
        }
        short[] errdata = new short[ecc];
        // This runs only after the length is set and the padding is written, since both are part
        // of the data the error codewords cover.
        computeErrorCodewords(codewords, length, errdata);
        Pdf417Result result = new Pdf417Result();
        result.codewords = codewords;
        result.codewordCount = length;
        result.padCount = N;
        result.rowCount = nRows;
        result.errorCodewords = errdata;
        return result;
    }
    
    // indexed by position in the punctuation set: true where the mixed
    // submode holds the same character under the same value
    private static final boolean[] compactableFlags = {
        false, false, false, false, false, false, false, false, false, false, false,
        true, true, true, true, false,
        true, true, true, true, false, false, true, false, false, false, false, false
    };
    // text compaction submodes, held in the top byte of a token
    private static final int MODE_UPPER = 1 << 24;
    private static final int MODE_LOWER = 2 << 24;
    private static final int MODE_MIXED = 3 << 24;
    private static final int MODE_PUNCT = 4 << 24;
    // numeric and byte compaction runs, the run length in the low 16 bits
    private static final int MODE_NUMBERS = 5 << 24;
    /**
     * Runs must stay above every text submode, since any token >= MODE_NUMBERS is taken as a run.
     */
    private static final int MODE_BYTES = 6 << 24;
    // set when the character is reached by a shift rather than a latch
    private static final int MODE_SHIFT = 1 << 16;
    // When set, spaces are taken from the mixed submode and '/' is not
    // taken from the punctuation submode
    public boolean extendedMode;
    
    // Text compaction encoding for String data characters; runs of digits or
    // of non printable characters go to numeric or byte compaction
    private int encodeTextCompaction(byte[] data, int start, int length, short[] nTab, int ndx) 
            throws BarcodeException {
        // pending first half of a codeword (30 * value), -1 if none
        int pendingHalf = -1;
        // Text values are 0..29, and two of them share one codeword as 30 * first + second; "AB"
        // gives 30 * 0 + 1 = 1.
        int encMode = MODE_UPPER;
        int end = start + length;
        while (start < end) {
            int token = textTokenFor(data, start, encMode);
            // numeric or byte compaction run?
            if (token >= MODE_NUMBERS) {
                // The submode text goes on in after a single shifted byte: the one in force, or
                // upper after a run or after the pad value 29, a latch in punctuation.
                int textMode = encMode >= MODE_NUMBERS || encMode == MODE_PUNCT && pendingHalf != -1 ? MODE_UPPER : encMode;
                // A half codeword left open would be lost once another mode writes codewords, so
                // it is closed with the value 29.
                if (pendingHalf != -1) {
                    // complete the pending codeword with a padding value
                    nTab [ndx++] = (short) (pendingHalf + 29);
                    pendingHalf = -1;
                }
                int len = token & 0xFFFF;
                if (encMode >= MODE_NUMBERS && (token & 0xff0000) != 0) {
                    // a byte shift is read only in text compaction: latch back to it first
                    nTab[ndx++] = (short) 900;
                }
                // encMode keeps the run mode, so the next text character first writes the 900
                // latch back to text compaction.
                encMode = token & 0xff000000;
                if (encMode == MODE_NUMBERS) {
                    // switch to numeric compaction mode
                    ndx = encodeNumericCompaction(data, start, len, nTab, ndx);
                } else {
                    ndx = encodeByteCompaction(data, start, len, nTab, ndx);
                }
                start += len;
                // After a single shifted byte, encMode goes back to the text submode, so no 900
                // latch is written before the next text value.
                if ((token & 0xff0000) != 0) {
                    // a single shifted byte: text compaction goes on
                    encMode = textMode;
                }
            } else {
                start += 1;
                // Text compaction resumes in the upper submode after a 900 latch.
                if (encMode >= MODE_NUMBERS) {
                    // latch back to text compaction
                    encMode = MODE_UPPER;
                    nTab[ndx++] = (short) 900;
                }
                // latchCode is the first switch value; shiftCode, when not -1, is a second value
                // written after it. When the token's submode equals encMode, nothing is written.
                int newMode, shiftCode, latchCode;
                latchCode = 0;
                shiftCode = -1;
                if ((token & 0xff000000) != encMode) {
                    switch (newMode = (token & 0xff000000)) {
                        case MODE_UPPER:
                            switch (encMode) {
                                case MODE_LOWER:
                                    if ((token & 0xff0000) != 0) {
                                        // shift, staying in lower case
                                        latchCode = 27;
                                        newMode = MODE_LOWER;
                                        break;
                                    }
                                    latchCode = 29;
                                    shiftCode = 29;
                                    break;
                                case MODE_MIXED:
                                    latchCode = 28;
                                    break;
                                case MODE_PUNCT:
                                    latchCode = 29;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case MODE_LOWER:
                            switch (encMode) {
                                // Punctuation has no direct latch to lower or mixed: 29 returns to
                                // upper, then 27 or 28 latches on.
                                case MODE_PUNCT:
                                    latchCode = 29;
                                    shiftCode = 27;
                                    break;
                                default:
                                    latchCode = 27;
                                    break;
                            }
                            break;
                        case MODE_MIXED:
                            switch (encMode) {
                                case MODE_UPPER:
                                case MODE_LOWER:
                                    latchCode = 28;
                                    break;
                                case MODE_PUNCT:
                                    latchCode = 29;
                                    shiftCode = 28;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case MODE_PUNCT:
                            switch (encMode) {
                                case MODE_UPPER:
                                case MODE_LOWER:
                                    // shift, staying in the current submode
                                    latchCode = 29;
                                    newMode = encMode;
                                    break;
                                case MODE_MIXED:
                                    // A shifted punctuation character keeps the mixed submode with
                                    // 29; otherwise 25 latches to punctuation.
                                    if ((token & 0xff0000) != 0) {
                                        latchCode = 29;
                                        newMode = MODE_MIXED;
                                        break;
                                    }
                                    latchCode = 25;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    encMode = newMode;
                    // Switch values use the same pairing as characters. With no half pending,
                    // latch and shift make one codeword, and a lone latch becomes the pending
                    // half. With a half pending, the latch completes it and any shift becomes the
                    // new half.
                    if (pendingHalf == -1) {
                        if (shiftCode != -1) {
                            nTab [ndx++] = (short)(30 * latchCode + shiftCode);
                        } else {
                            pendingHalf = 30 * latchCode;
                        }
                    } else { // pendingHalf != -1
                        nTab[ndx++] = (short)(pendingHalf + latchCode);
                        if (shiftCode != -1) {
                            pendingHalf = 30 * shiftCode;
                        } else {
                            pendingHalf = -1;
                        }
                    }
                }
                // two values make one codeword
                if (pendingHalf == -1) {
                    pendingHalf = 30 * (token & 0xffff);
                } else {
                    nTab[ndx++] =  (short)(pendingHalf + (token & 0xffff));
                    pendingHalf = -1;
                } 
            }
        }
        // An odd number of values leaves a half, which 29 completes; "A" alone gives 30 * 0 + 29 =
        // 29.
        if (pendingHalf != -1) {
            nTab[ndx++] = (short) (pendingHalf + 29);
        }
        return ndx;
    }
    
    /**
     * Returns a token with the submode or run mode in the top byte and MODE_SHIFT set when the
     * character is reached by a shift. The low 16 bits hold the value, or the run length for a
     * run. mode is the submode in force.
     */
    private int textTokenFor(byte[] data, int offset, int mode) {
        char c = (char) data [offset];
        // a numeric or byte compaction mode falls back to upper case
        if (mode >= MODE_NUMBERS) {
            mode = MODE_UPPER;
        }
        // 26 is a space
        if (c == ' ') {
            int t;
            // punctuation has no space: take the mode of the next character
            if (mode == MODE_PUNCT
                    && (offset + 1 >= data.length || (t = textTokenFor(data, offset + 1, MODE_PUNCT)) < 0
                        || (mode = t & 0xff000000) == MODE_PUNCT)) {
                mode = MODE_UPPER;
            }
            if (extendedMode && mode != MODE_MIXED && c == ' ') {
                return MODE_MIXED | 26;
            }
            return mode | 26;
        }
        // 0..25
        if (Character.isLowerCase (c)) {
            return (MODE_LOWER) | (c - 'a');
        }
        // 0..25
        if (Character.isUpperCase (c)) {
            if (mode == MODE_LOWER) {
                // Flagged as a shift, so the caller writes 27 and stays in lower case.
                return MODE_UPPER | MODE_SHIFT | (c - 'A');
            } else {
                return MODE_UPPER | (c - 'A');
            }
        }
        // 0..9, or numeric compaction
        if (Character.isDigit (c)) {
            // at least maxDigits digits, or at least minDigits digits not
            // followed by a mixed mode character, go to numeric compaction
            final int maxDigits = 28;
            final int minDigits = 14;
            String nonDigits = "&\r\t,:#-.$/+%*=^";
            int len = data.length;
            int ndx = offset + 1;
            while (ndx < len) {
                if (Character.isDigit ((char) data [ndx])) {
                    ++ndx;
                    continue;
                }
                int count = ndx - offset;
                // For example, 14 digits followed by 'A' give a numeric run of 14. But 20 digits
                // followed by '-' stay in text as single mixed digits, since '-' is a mixed
                // character.
                if (count >= maxDigits || count >= minDigits && nonDigits.indexOf ((char) data [ndx]) < 0) {
                    return MODE_NUMBERS | count;   // mode switch
                }
                break;
            }
            // a single digit of the mixed submode
            return (MODE_MIXED) | (c - '0');
        }
        String punct = ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}\'";
        int ndx;
        // 0..28
        if ((ndx = punct.indexOf (c)) >= 0) {
            if (extendedMode && c == '/') {
                // '/' is left to the mixed submode
            } else {
                // Flagged characters also exist in the mixed submode, which then needs no switch.
                // ndx is bounded because the table is one entry shorter than punct.
                if (mode == MODE_MIXED && ndx < compactableFlags.length && compactableFlags[ndx]) {
                    return (MODE_MIXED) | ndx;
                }
                // A shift, so the caller keeps upper, lower or mixed.
                return MODE_PUNCT | MODE_SHIFT | ndx;
            }
        }
        String mixed = "&\r\t,:#-.$/+%*=^";
        if ((ndx = mixed.indexOf (c)) >= 0) {
            return (MODE_MIXED) | (10 + ndx);
        }
        // byte compaction for the run of non printable characters
        int len = data.length;
        ndx = offset;
        // The run counts this character and the following ones isByteChar accepts, those text
        // compaction cannot hold; three such bytes give MODE_BYTES | 3.
        while (++ndx < len && isByteChar ((char) data [ndx]))
            ;
        int bits = (ndx - offset);
        if (bits > 1) {
            return MODE_BYTES | bits;
        }
        // a single byte is shifted
        return MODE_BYTES | MODE_SHIFT | bits;
    }
    
    // true for characters that text compaction cannot hold:
    // 127 and above, and controls other than \n, \r and \t
    static private boolean isByteChar (char c) {
        return (c >= 127 || (c < 32 && c != '\n' && c != '\r' && c != '\t'));
    }
    
    /**
    * Method: encodeByteCompaction
    * Mines chunks of 6-bytes
    */
    static private int encodeByteCompaction(byte[] data, int start, int length, short[] nTab, int ndx) 
            throws BarcodeException {
        int end = start + length;
        int codePoint;
        if (length == 1) {
            // shift for one byte
            codePoint = 913;
        } else if (length % 6 == 0) {
            // latch to byte compaction, length a multiple of 6
            codePoint = 924;
        } else {
            // latch to byte compaction mode
            codePoint = 901;
        }
        nTab [ndx++] = (short) codePoint;
        // Each full group of 6 bytes is a 48-bit number written as 5 base-900 digits, most
        // significant first; 900^5 exceeds 2^48, so it fits. Bytes 0,0,0,0,3,132 give 900, written
        // 0,0,0,1,0.
        while (start + 6 <= end) {
            long sum = 0L;
            for (int k = 0; k < 6; ++k) {
                sum = (sum <<= 8) + (data[start++] & 0xff);
            }
            for (int k = 0; k < 5; ++k) {
                // encode 6 bytes in 5 codepoints
                nTab [ndx + 4 - k] = (short) (sum % 900L);
                sum /= 900L;
            }
            ndx += 5;
        }
        // deal with what's left if any
        while ((start < end)) {
            // When fewer than 6 bytes are left, each is written as one codeword holding its own
            // value.
            nTab[ndx++] = (short) (data [start++] & 0xff);
        }
        return ndx;
    }
    
    // Numeric compaction: groups of up to 44 digits, prefixed with '1',
    // are written as numbers in base 900
    static private int encodeNumericCompaction(byte[] data, int start, int length, short[] nTab, int ndx) 
            throws BarcodeException {
        // use numeric compaction
        nTab [ndx++] = 902;
        int remainder;
        byte[] barBuf = new byte[1 + 44];
        // Holds the digits "900", the divisor for every group.
        barBuf [0] = '9';
        barBuf [1] = barBuf [2] = '0';
        // the base, 900
        BigNumber bar = new BigNumber(barBuf, 0, 1 + 2);
        int end = start + length;
        while (start < end) {
            length = end - start;
            remainder = 44;
            // Groups hold at most 44 digits.
            length = (length > remainder ? remainder : length);
            // one codeword per 3 digits, plus one
            remainder = 1  + (length / 3);
            // One codeword per 3 digits, plus one. "12345" becomes 112345 = 124 * 900 + 745,
            // written as 124, 745. The leading '1' keeps any leading zeros of the group.
            int i = remainder;
            barBuf [0] = '1';
            System.arraycopy(data, start, barBuf, 1, length);
            BigNumber big = new BigNumber(barBuf, 0, 1 + length);
            // Remainders fill the group's slots from the last backwards, so the most significant
            // comes first.
            while (--i >= 0) {
                BigNumber[] qr = big.divideAndRemainder(bar);
                nTab[ndx + i] = (short) qr [1].intValue();
                big = qr [0];
            }
            ndx += remainder;
            start += length;
        }
        return ndx;
    }

    /**
    * Calculates error correction codes.
    *
    * @param data Input codewords
    * @param count Number of input codewords
    * @param ecc Space for the error correction codewords
    */
    static private void computeErrorCodewords(short[] data, int count, short[] ecc){
        // Reed-Solomon modulus and generator factor
        final int MODULO = 929;
        final int FACTOR = 3;
        // ecc must be zero on entry, since the division accumulates into it; its length L is the
        // number of error codewords.
        int L = ecc.length;
        int[] polinomialDivisor = new int[L];
        // build the generator polynomial
        int t1 = 1;
        // Builds the generator as the product of (x - 3^m) for m = 1..L, modulo 929. Coefficients
        // may be negative, since Java's % keeps the sign.
        for (int k = L - 1, x = k; x >= 0; --x) {
            // next power of FACTOR
            t1 = t1 % MODULO * FACTOR;
            polinomialDivisor [x] = 1;
            for (int i = x; i < k; polinomialDivisor [i] = (polinomialDivisor [i + 1] + -t1 * polinomialDivisor [i++]) % MODULO);
            polinomialDivisor [k] = -t1 * polinomialDivisor [k] % MODULO;
        }
        t1 = polinomialDivisor[L - 1];
        // divide the data by the generator polynomial
        for (int i = 0; i < count; i++) {
            // Each data codeword, index 0 included, shifts the remainder one place and subtracts
            // the generator scaled by base.
            int base = -((data[i] + ecc[0]) % MODULO);
            int end = L - 1;
            for (int x = 0; x < end; x++) {
                ecc[x] = (short) ((ecc[x + 1] + base * polinomialDivisor [x]) % MODULO);
            }
            ecc[end] = (short) (base * t1 % MODULO);
        }
        for (int x = 0, k = L - 1; x <= k; x++) {
            // negate the remainders
            ecc [x] = (short) ((MODULO - ecc[x]) % MODULO);
        }
    }
  
}

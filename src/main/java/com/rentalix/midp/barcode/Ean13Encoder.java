/*
 * Builds the bar pattern of an EAN-13 symbol from its first twelve digits and computes the
 * thirteenth, the check digit, which it stores in checkDigit and writes last. The first digit is
 * not drawn as bars: it picks the parity pattern of the left half.
 */
package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

public class Ean13Encoder extends UpcEanWriter {
    public BitBuffer encode(String data) throws BarcodeException {
        int length = data.length();
        if (length != 12) {
            throw new BarcodeException(BarcodeException.dataLengthMessage(12));
        }
        BitBuffer buf = new BitBuffer();
        int i, k;
        int check = 0;
        char first = data.charAt(0);
        if (!Character.isDigit(first)) throw new BarcodeException(BarcodeException.invalidCharMessage(first));
        // i is first the parity row and then the running sum of the weight-1 digits.
        i = first - '0';
        // the first digit selects the parity pattern and counts with the even positions
        int[][] ndxTable = parityTable[i];
        appendQuietZone(buf);
        appendGuard (buf);    // table of odd parity codes = "left" table
        int[] codes = lCodes;
        for (k = 1; k < length; ++k) {
            char c = data.charAt(k);
            switch (k)  {
                case 1:
                    break;
                case 7: // right half
                    appendMiddleGuard (buf);
                    codes = rCodes;
                    break;
                default:
                    // left half digits 2..6 follow the parity pattern
                    if (k < 7) {
                        codes = ndxTable[k - 2];
                    }
                    break;
            }
            if (!Character.isDigit(c)) throw new BarcodeException(BarcodeException.invalidCharMessage(c));
            int ch = c - '0';
            buf.writeBits(codes[ch], 7);
            // Odd positions weigh 3, while even ones and the first digit weigh 1. For 400638133393
            // the sums are 23 and 20, 89 in all, so the check digit is 1.
            if ((k &1) != 0) { check += ch; }
            else { i += ch; }
        }
        // the check digit
        this.checkDigit = 10 - (i + check + (check << 1)) % 10;
        if (checkDigit == 10) checkDigit  = 0;
        buf.writeBits(codes [checkDigit], 7);
        appendGuard (buf);
        appendQuietZone(buf);
        return buf;
    }
}

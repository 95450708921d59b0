/*
 * Encodes digits as bars in a BitBuffer: a start bar, ten bits per digit, a mod-10 check digit and
 * an end bar, then a run of the same length that marks every bar.
 */
package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

public class PostnetEncoder {

    /** Bars of the digits 0 to 9, weights 7 4 2 1 0 from the left, a 1 for each of the 2 tall bars. */
    static final int[] digitPatterns = {
        0x18, 0x03, 0x05, 0x06, 0x09, 0x0a, 0x0c, 0x11, 0x12, 0x14
    };
    
    public BitBuffer encode(String source) throws BarcodeException {
        int len = source.length();
        int sum = 0, digit = 0;
        char c;
        BitBuffer buffer = new BitBuffer();
        //
        // Start
        //
        buffer.writeBit(true);
        // Each bar takes two bits, the bar and then a gap.
        buffer.writeBit(false);
        for (int i=0; i < len; ++i) {
            if (Character.isDigit(c=source.charAt(i))) {
                sum += (digit = c - '0');
                appendDigit(buffer, digit);
            }
            else if (c != '-') {
                throw new BarcodeException(BarcodeException.invalidCharMessage(c));
            }
        }
        //
        // Check digit
        //
        digit = 10 - (sum % 10);
        if (digit == 10) { digit = 0; }
        appendDigit(buffer, digit);
        //
        // End
        //
        buffer.writeBit(true);
        
        // The bit count is 2 + 10 per digit + 10 + 1, so 5 digits give 63, 9 give 103 and 11 give
        // 123.
        if ((len = buffer.remaining()) != 63 &&
            len != 103 &&
            len != 123) {
            throw new BarcodeException("Data must contain exactly 5, 9, or 11 digits.");
        }
        // For 63 bits this writes 31 true-false pairs and then one true, which is 63 bits again.
        for (sum = len >> 1; --sum >= 0;) {
            buffer.writeBit(true);
            buffer.writeBit(false);
        }
        buffer.writeBit(true);
        
        return buffer;
    }

    static void appendDigit (BitBuffer buffer, int digit) {
        // The mask shifts before it is used, so it tests 0x10 down to 0x01, which is five bars
        // from the left.
        for (int mask = 0x20, bits= digitPatterns[digit]; (mask>>=1) != 0;) {
            buffer.writeBit((bits & mask) != 0);
            buffer.writeBit(false);
        }
    }
    
}

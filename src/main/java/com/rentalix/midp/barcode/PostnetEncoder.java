package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

public class PostnetEncoder {

    static final int[] digitPatterns = {};
    
    public BitBuffer encode(String source) throws BarcodeException {
        int len = source.length();
        int sum = 0, digit = 0;
        char c;
        BitBuffer buffer = new BitBuffer();
        //
        // Start
        //
        buffer.writeBit(true);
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
        
        if ((len = buffer.remaining()) != 63 &&
            len != 103 &&
            len != 123) {
            throw new BarcodeException("Data must contain exactly 5, 9, or 11 digits.");
        }
        for (sum = len >> 1; --sum >= 0;) {
            buffer.writeBit(true);
            buffer.writeBit(false);
        }
        buffer.writeBit(true);
        
        return buffer;
    }

    static void appendDigit (BitBuffer buffer, int digit) {
        for (int mask = 0x20, bits= digitPatterns[digit]; (mask>>=1) != 0;) {
            buffer.writeBit((bits & mask) != 0);
            buffer.writeBit(false);
        }
    }
    
}

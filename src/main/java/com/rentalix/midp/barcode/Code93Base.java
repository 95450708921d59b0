/*
 * Writes a Code 93 symbol into a bit buffer: a 9-bit start pattern, one 9-bit pattern per
 * character value, two modulo-47 check characters, then a 10-bit stop-and-bar pattern. Character
 * values come from toValues, which subclasses may override; here it converts through
 * Code39Writer.charsToValues.
 */
package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * Code 93 symbols with their two check characters; Code93ExtendedEncoder adds full ASCII.
 */
public class Code93Base {

    /* Stop character followed by the termination bar */
    private static final int STOP_PATTERN = 701;
    /**
     * Indexed by character value 0 to 46, which also covers both check characters because each is
     * a remainder modulo 47.
     */
    static final int[] characterPatterns = {
        0x114, 0x148, 0x144, 0x142, 0x128, 0x124, 0x122, 0x150,
        0x112, 0x10a, 0x1a8, 0x1a4, 0x1a2, 0x194, 0x192, 0x18a,
        0x168, 0x164, 0x162, 0x134, 0x11a, 0x158, 0x14c, 0x146,
        0x12c, 0x116, 0x1b4, 0x1b2, 0x1ac, 0x1a6, 0x196, 0x19a,
        0x16c, 0x166, 0x136, 0x13a, 0x12e, 0x1d4, 0x1d2, 0x1ca,
        0x16e, 0x176, 0x1ae, 0x126, 0x1da, 0x1d6, 0x132
    };

    public Code93Base() {
    }

    public BitBuffer encode(String s) throws BarcodeException {
        BitBuffer result = new BitBuffer();
        byte[] chars = toValues(s);
        // Starting weights of the two check characters
        int ws = chars.length % 20;
        // Weights count down per character and wrap to 20 (C) or 15 (K) at zero, so the last data
        // character gets C weight 1 and K weight 2; for 3 characters C runs 3, 2, 1 and K runs 4,
        // 3, 2.
        int dq = (1 + chars.length) % 15;
        int checkSum = 0,
            weightedSum = 0;
        result.writeBits(350, 9); // start character
        for(int i = 0; i < chars.length; ++i) {
            if( ws == 0) {
                ws = 20;
            }
            if (dq == 0) {
                dq = 15;
            }
            byte c = chars[i];
            checkSum += c * ws--;
            weightedSum += c * dq--;
            result.writeBits(characterPatterns[c], 9);
        }

        checkSum %= 47;
        // The C check value joins the K sum with weight 1.
        weightedSum = (weightedSum + checkSum) % 47;
        result.writeBits(characterPatterns[checkSum], 9);
        result.writeBits(characterPatterns[weightedSum], 9);
        result.writeBits(STOP_PATTERN, 10);
        return result;
    }

    byte[] toValues(String s) throws BarcodeException {
        return Code39Writer.charsToValues(s);
    }
}

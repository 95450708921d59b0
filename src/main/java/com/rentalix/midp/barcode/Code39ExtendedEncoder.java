/*
 * Turns a string into Code 39 full ASCII symbol values. A character in the base set is written as
 * its index in that set. Any other character up to 127 is written as a pair of values from the two
 * tables below. An empty string gives an empty array.
 */
package com.rentalix.midp.barcode;

/**
 * Class for encoding Code 39 Extended (full ASCII) data
 */

public class Code39ExtendedEncoder extends Code39Writer
{
    /**
     * These four are in the base set but still go through the pair tables, so a lone '$', '/', '+'
     * or '%' is never written as one value.
     */
    private static String shiftChars = "$/+%";
    // shift pairs for ASCII 0 to '@', null where none is needed
    static byte[][] FULL_ASCII_LOW =
    {
        { 42, 30 }, { 39, 10 }, { 39, 11 }, { 39, 12 },
        { 39, 13 }, { 39, 14 }, { 39, 15 }, { 39, 16 },
        { 39, 17 }, { 39, 18 }, { 39, 19 }, { 39, 20 },
        { 39, 21 }, { 39, 22 }, { 39, 23 }, { 39, 24 },
        { 39, 25 }, { 39, 26 }, { 39, 27 }, { 39, 28 },
        { 39, 29 }, { 39, 30 }, { 39, 31 }, { 39, 32 },
        { 39, 33 }, { 39, 34 }, { 39, 35 }, { 42, 10 },
        { 42, 11 }, { 42, 12 }, { 42, 13 }, { 42, 14 },
        null,       { 40, 10 }, { 40, 11 }, { 40, 12 },
        { 40, 13 }, { 40, 14 }, { 40, 15 }, { 40, 16 },
        { 40, 17 }, { 40, 18 }, { 40, 19 }, { 40, 20 },
        { 40, 21 }, null, null, { 40, 24 }, 
        null, null, null, null, null, null, null, null, null, null, { 40, 35 }, { 42, 15 },
        { 42, 16 }, { 42, 17 }, { 42, 18 }, { 42, 19 }, { 42, 31 }
    };
    // shift pairs for ASCII '[' to 127
    static byte[][] FULL_ASCII_HIGH =
    {
        { 42, 20 }, { 42, 21 }, { 42, 22 }, { 42, 23 }, { 42, 24 }, { 42, 32 }, { 41, 10 }, { 41, 11 }, { 41, 12 },
        { 41, 13 }, { 41, 14 }, { 41, 15 }, { 41, 16 }, { 41, 17 }, { 41, 18 }, { 41, 19 }, { 41, 20 }, { 41, 21 },
        { 41, 22 }, { 41, 23 }, { 41, 24 }, { 41, 25 }, { 41, 26 }, { 41, 27 }, { 41, 28 }, { 41, 29 }, { 41, 30 },
        { 41, 31 }, { 41, 32 }, { 41, 33 }, { 41, 34 }, { 41, 35 }, { 42, 25 }, { 42, 26 }, { 42, 27 }, { 42, 28 },
        { 42, 29 }
    };
    
    @Override
    final byte[] toValues(String data) throws BarcodeException {
        int out = 0;
        int end = data.length();
        // Each character yields at most two values, so twice the length always fits; out counts
        // how many were used, and the copy below trims the array to that size.
        byte[] buffer = new byte [2 * end];
        for (int i = 0; i < end; ++i) {
            char c = data.charAt(i);
            int ndx = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(c);
            if (ndx >= 0 && shiftChars.indexOf(c) < 0) {
                buffer [out++] = (byte) ndx;
            } else {
                byte[] cc;
                // Code points up to '@' index the low table directly, e.g. '$' (36) gives {40,
                // 13}, so "A$" becomes 10, 40, 13.
                if (c <= '@') {
                    cc = FULL_ASCII_LOW[c];
                } else if (c <= 127) {
                    // Letters 'A' to 'Z' never reach this branch, so the high table starts at '[';
                    // characters above 127 are rejected.
                    cc = FULL_ASCII_HIGH [c - '['];
                } else {
                    throw new BarcodeException (BarcodeException.invalidCharMessage(c));
                }
                buffer [out++] = cc[0];
                buffer [out++] = cc[1];
            }
        }
        byte[] buf = new byte [out];
        System.arraycopy(buffer, 0, buf, 0, out);
        return buf;
    }
}

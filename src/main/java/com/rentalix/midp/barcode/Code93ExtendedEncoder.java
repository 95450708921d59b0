/*
 * Turns text into Code 93 values for full ASCII. A character of the 43-character set keeps its
 * index. Any other character up to 127 becomes two values: the pair from the Code 39 extended
 * tables, with its first value moved from 39..42 into 43..46 through SHIFT_CODES.
 * Code93Base.encode then writes these values with their check characters.
 */
package com.rentalix.midp.barcode;

/**
 * Class for encoding Code 93 (Extended)
 */

public class Code93ExtendedEncoder extends Code93Base
{
    /**
     * Indexed by a Code 39 shift value minus 39: 39 becomes 43, 40 becomes 45, 41 becomes 46, 42
     * becomes 44.
     */
    static final byte[] SHIFT_CODES =
    {
        43, 45, 46, 44
    };

    @Override
    final byte[] toValues(String data) throws BarcodeException
    {
        int out = 0;
        int end = data.length();
        byte[] buffer = new byte [2 * end];
        for (int i = 0; i < end; ++i)
        {
            char c = data.charAt(i);
            int ndx = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(c);
            // Unlike Code 39, '$', '/', '+' and '%' keep their direct values here.
            if (ndx >= 0)
            {
                buffer [out++] = (byte) ndx;
            }
            else
            {
                byte[] cc;
                if (c <= '@') cc = Code39ExtendedEncoder.FULL_ASCII_LOW [c];
                else if (c <= 127) cc = Code39ExtendedEncoder.FULL_ASCII_HIGH [c - '['];
                else throw new BarcodeException (BarcodeException.invalidCharMessage(data.charAt (i)));
                // Example: 'a' (97) reads high entry 6, { 41, 10 }; 41 - 39 = 2 picks 46, which is
                // followed by 10.
                buffer [out++] = SHIFT_CODES [cc [0] - 39];
                buffer [out++] = cc [1];
            }
        }
        byte[] buf = new byte [out];
        System.arraycopy(buffer, 0, buf, 0, out);
        return buf;
    }
}

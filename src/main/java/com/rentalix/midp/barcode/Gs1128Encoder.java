package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * Class to encode a GS1 128 barcode which embodies an Application Identifier
 */

public class Gs1128Encoder extends Code128Base
{
    public BitBuffer encode(String data) throws BarcodeException {
        return encodeSplit(data, true); // add checksum digit by default
    }
    
    /**
     * @param data Data contains an Application Identifier prefixed to it
     *             which is enclosed in parenthesis. For example, (89)098787 is a sample
     *             data.
     * @param addChecksum Set to true if checksum must be added to data else false
     */
    final public BitBuffer encodeSplit(String data, boolean addChecksum) 
            throws BarcodeException {
        String ai = null;
        // charAt(0) throws StringIndexOutOfBoundsException on empty data. Without a closing ')',
        // ai stays null and encodeAi rejects it.
        if (data.charAt(0) == '(') {
            int n = data.indexOf(')');
            if (n != -1) {
                ai = data.substring(1, n);
                data = data.substring(n + 1);
            }
        }
        return encodeAi(ai, data, addChecksum);
    }

    final public BitBuffer encodeAi(String ai, String data, boolean addChecksum) 
            throws BarcodeException {
        byte[] value;
        if (ai == null || ai.length() == 0) {
            throw new BarcodeException("Application Identifier must prefix the code, enclosed between parenthesises.");
        }
        String allData = '(' + ai + ')' + ' ' + data;
        if (addChecksum) {
            // Expects data to hold digits only. Pairs are weighted 1, 2, 3...; for "1234" the sum
            // is 105 + 1 * 12 + 2 * 34 = 185.
            int checksum = 105;
            int n, k = 0;
            // weight of the next digit pair
            int m = 0;
            n = data.length();
            // With an odd length the first digit takes weight 1, so "123" gives 105 + 1 + 2 * 23 =
            // 152.
            if ((n & 1) != 0) {
                ++m; // the odd first digit stands alone
                ++k;
                checksum += data.charAt(0) - '0';
            }
            while (k < n) {
                int c = (data.charAt(k++) - '0') * 10;
                ++m;
                checksum += m * (c + (data.charAt(k++) - '0'));
            }
            // The spaces reserve the first and last bytes, which are overwritten below.
            value = (" " + ai + data + " ").getBytes();
            // Only the last decimal digit of the sum is kept, as a digit character: '5' for 185.
            value [value.length - 1] = (byte) ('0' + checksum % 10);
        } else {
            value = (" " + ai + data).getBytes();
        }
        value [0] = FNC1_BYTE; // Add {FNC1} at the beginning
        return super.encodeValues(value, 105);
    }
}

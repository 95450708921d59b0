package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * This writes an EAN-8 barcode image.
 */

public class Ean8Writer extends UpcEanWriter  {


    /**
	 * @param s the source as a 7 digit string
	 * @return the bit pattern, including the check digit
     */
    public BitBuffer encodeEan8 (final String s)
            throws BarcodeException {
        final int iLength = s.length ();
        // Exactly 7 characters are required; the eighth digit is the computed check digit.
        if (iLength != 7) {
            throw new BarcodeException (BarcodeException.dataLengthMessage (7));
        }

        final BitBuffer abEan = new BitBuffer ();
        int evenSum = 0;
        int oddSum = 0;
        char ii = 0;
        int iDigit;
        int[] pcs = lCodes;
        appendQuietZone (abEan);
        appendGuard (abEan);
        for (int p = 0; p < 7;) {
            ii = s.charAt (p);
            // Digits 0 to 3 use lCodes. Then comes the middle guard, and the remaining digits plus
            // the check digit use rCodes.
            if (p == 4) {
                pcs = rCodes;
                appendMiddleGuard (abEan);
            }

            if (!Character.isDigit (ii)) {
                throw new BarcodeException (BarcodeException.invalidCharMessage (ii));
            }

            iDigit = ii - '0';
            abEan.writeBits (pcs [iDigit], 7);
            // Even positions sum into evenSum, weighted 3, and odd ones into oddSum, weighted 1.
            // "1234567" gives 12 + 48 = 60, so the check digit is 0.
            if ((p & 1) != 0) {
                oddSum += iDigit;
            }
            else {
                evenSum += iDigit;
            }
            ++p;
        }

        // Add the check digit
        checkDigit = 10 - ((oddSum + evenSum + (evenSum << 1)) % 10);
        if (checkDigit == 10) {
            checkDigit = 0;
        }
        abEan.writeBits (pcs [checkDigit], 7);
        appendGuard (abEan);
        appendQuietZone (abEan);
        return abEan;
    }
}

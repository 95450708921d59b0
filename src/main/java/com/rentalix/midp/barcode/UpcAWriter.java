/*
 * Encodes 11-character UPC-A data as EAN-13 by prefixing '0'; any other length throws a
 * BarcodeException.
 */
package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

public class UpcAWriter extends Ean13Encoder {

    @Override
    public BitBuffer encode(String s) throws BarcodeException {
        int l;

        if((l = s.length()) != 11) {
            throw new BarcodeException(BarcodeException.dataLengthMessage(11));
        } else {
            return super.encode('0' + s);
        }
    }
}

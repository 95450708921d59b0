package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * Code 128 symbols.
 */
public class Code128Base {

    public BitBuffer encode(byte[] data) throws BarcodeException {
        throw new UnsupportedOperationException("Code 128");
    }

    public BitBuffer encodeValues(byte[] values, int startCode) throws BarcodeException {
        throw new UnsupportedOperationException("Code 128");
    }
}

package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * DataMatrix ECC 200 symbols.
 */
public class DataMatrixEncoder {
    public final void setShape(int shape) { throw new UnsupportedOperationException("DataMatrix"); }
    public final void setEncodingMode(int mode) { throw new UnsupportedOperationException("DataMatrix"); }
    public BitBuffer encode(byte[] data) throws BarcodeException { throw new UnsupportedOperationException("DataMatrix"); }
    public final int getPadCount() { throw new UnsupportedOperationException("DataMatrix"); }
    public final int getShape() { throw new UnsupportedOperationException("DataMatrix"); }
    public final int getSizeIndex() { throw new UnsupportedOperationException("DataMatrix"); }
    public final int getColumns() { throw new UnsupportedOperationException("DataMatrix"); }
}

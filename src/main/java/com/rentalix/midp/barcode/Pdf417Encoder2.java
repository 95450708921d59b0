package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * PDF 417 symbols from the codewords of Pdf417Encoder.
 */
public class Pdf417Encoder2 {
    protected boolean compact;

    public final void setMode(int mode) { throw new UnsupportedOperationException("PDF 417"); }
    public final void setColumns(int columns) { throw new UnsupportedOperationException("PDF 417"); }
    public final void setEcLevel(int level) { throw new UnsupportedOperationException("PDF 417"); }
    public BitBuffer encode(String s) throws BarcodeException { throw new UnsupportedOperationException("PDF 417"); }
    public final int getEccCount() { throw new UnsupportedOperationException("PDF 417"); }
    public final int getDataLength() { throw new UnsupportedOperationException("PDF 417"); }
    public final int getRowLength() { throw new UnsupportedOperationException("PDF 417"); }
    public final int getMode() { throw new UnsupportedOperationException("PDF 417"); }
    public final int getColumns() { throw new UnsupportedOperationException("PDF 417"); }
    public final int getCodewordCount() { throw new UnsupportedOperationException("PDF 417"); }
    public final int getEcLevel() { throw new UnsupportedOperationException("PDF 417"); }
}

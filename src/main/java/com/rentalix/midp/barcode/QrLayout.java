package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * The QR Code layout, versions 1-40 (ISO/IEC 18004).
 */
public final class QrLayout extends QrEncoder {
    @Override
    final int getTimingIndex() {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final int getVersionInfoStart(int versionIndex) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final int getRowWidth(int versionIndex) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final void writeLine(int versionIndex, boolean vertical, BitBuffer buf) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final int getCellIndex(int i, int j) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final int getAlignmentOffset(int versionIndex) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final int getFormatOffset(int versionIndex) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final void writeSegment(int versionIndex, int eccLevel, int shift, BitBuffer buf) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final int placeDataBits(byte[][] mtx, MaskCursor cursor) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final char[] buildText(int ndxVer, int eccLevel) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    public final int getLength(int ndxError) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final int getEncodedSize(int dataLength, int ecl, int versionIndex) throws BarcodeException {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final int[] getAlignmentPositions() {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final void appendBits(int n, BitBuffer buf) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final int getDistance(int ndx1, int ndx2) {
        throw new UnsupportedOperationException("QR Code");
    }

    @Override
    final void writeBlock(int ndxVersion, int ndxECL, int nRot, BitBuffer buf) {
        throw new UnsupportedOperationException("QR Code");
    }
}

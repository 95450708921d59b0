package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * The symbol layout of QR Code and Micro QR Code: function patterns, block tables, segment headers,
 * format information and mask selection.
 */

public abstract class SymbolLayout
{
    /**
     * Version specific definitions
     */
    abstract int getTimingIndex();
    
    abstract int getMaskNumber (int maskPattern);
    
    abstract int getRowWidth (int version);
    
    abstract void writeFunctionPatterns (int version, boolean reserved, BitBuffer buf);
   
    abstract int getCountBits (int version, int mode);
    
    abstract int getTerminatorLength (int versionIndex);
    
    abstract int getModeIndicatorLength (int versionIndex);
    
    abstract void writeFormatInfo (int version, int eccLevel, int mask, BitBuffer buf);
    
    abstract int selectMask(byte[][] mtx, MaskCursor cursor);

    abstract char[] getBlockInfo (int versionIndex, int eccLevel);
    
    abstract public int getCodewordCount (int versionIndex);
    
    abstract int findVersion(int dataLength, int ecl, int mode) throws BarcodeException;

    abstract int[] getVersionGroups();
    
    abstract void appendBits (int n, BitBuffer buf);
    
    abstract int getHeaderLength(int versionIndex, int mode);
    
    abstract void writeSegmentHeader (int versionIndex, int mode, int count, BitBuffer buf);
    
    /**
     * The generator: places the data in the matrix, selects a mask
     * and writes the modules into formatBits.
     * @return getMaskNumber for the selected mask
     */
    final int encode(byte[] data, int versionIndex, int ecl, BitBuffer formatBits)
            throws BarcodeException {
        
        int matrixWidth = getRowWidth(versionIndex);
        
        char[] control = getBlockInfo(versionIndex - 1, ecl);
        // a header not ending on a byte boundary shifts the data by a nibble
        int aligned = ((control [0] % 8) != 0 ? 1 : 0);
        int bytelen = data.length;
        if (bytelen == 0) {
            throw new BarcodeException("Can't encode");
        }
        // Byte index where the header ends; from there on each byte is merged with its neighbour.
        int ndx = control [0] >> 3;
        // throw data into the grid, MSB first
        MaskCursor cursor = new MaskCursor(versionIndex);
        byte[][] matrix = new byte [matrixWidth][matrixWidth];
        int ndxData = 0;
        for (int byt = 0; byt < bytelen; ++byt) {
            // Merges the byte or half byte 
            int msb = 128, ch;
            // The 4-bit codeword at ndx is its high nibble; later bytes take the low nibble of this
            // byte and the high nibble of the next: 0xAB, 0xCD give 0xBC.
            if (aligned != 0 && byt >= ndx) {
                if ((byt + 1) < bytelen) {
                    ch = (byt == ndx ? data [byt] & 0xF0 : data [byt] << 4 & 0xF0) | (data [byt + 1] >> 4 & 0x0F);
                } else {
                    // last byte: four bits only
                    msb = 8;
                    ch = data [byt] & 0x0F;
                }
            } else {
                ch = data [byt] & 0xFF;
            }
            // Fills the bit from the byte, msb-first (etc 10100011)
            for ( ; msb > 0; msb >>= 1) {
                // Running out of data modules before the data ends means the version is too small.
                if (!cursor.next()) {
                    throw new BarcodeException("Version number too small for that many data");
                }
                // mask it
                int bit, mask = getMaskPattern(cursor.lastRow, cursor.lastCol);
                if ((ch & msb) != 0) {
                    bit = mask; 
                }
                else bit = ~mask;
                // toss the bit in
                matrix [cursor.lastRow][cursor.lastCol] = (byte) bit;
            }
        }
        // fill in the tail
        while (cursor.next()) {
            // Unused data modules (remainder bits) are stored as 0 bits.
            matrix [cursor.lastRow][cursor.lastCol] = (byte) ~getMaskPattern(cursor.lastRow, cursor.lastCol);
        }
        // select a mask
        int shift = selectMask(matrix, cursor);
        // Bit 7 - shift of every cell belongs to the mask selectMask picked; shift 2 reads bit
        // 0x20.
        int mask = 128 >> shift; // select a bit
        // The line pattern is written before the cells are set in formatBits.
        this.writeFunctionModules(versionIndex, formatBits);
        ndx = 0;
        // Module (i, j) goes to bit j * matrixWidth + i.
        for (int j = 0; j < matrixWidth; ++j) {
            for (int i = 0; i < matrixWidth; ++i) {
                if ((matrix [i][j] & mask) != 0) {
                    formatBits.setBit(ndx);
                }
                ++ndx;
            }
        }
        writeFormatInfo (versionIndex, ecl, shift, formatBits);
        return getMaskNumber (shift);
    }
    
    // packs the eight mask conditions of module (i, j), one bit per mask
    private static int getMaskPattern(int i, int j) {
        // Bits per cell: 7 (i + j) odd, 6 j odd, 5 i % 3 != 0, 4 (i + j) % 3 != 0, 3 (j / 2 + i /
        // 3) odd, 2 sum != 0, 1 sum odd, 0 (i * j % 3 + i + j) odd. For (1, 1) this gives 0x75.
        int mask, product, sum;
        product = i * j;
        sum = (product & 1) + product % 3;
        mask = (sum != 0) ? 4 : 0;
        mask |= ((i + j) % 3 != 0) ? 0x010 : 0;
        mask |= (i % 3 != 0) ? 0x020 : 0;
        mask |= (((i + j) & 1) << 7) 
                | ((j & 1) << 6) 
                | ((((j >> 1) + i / 3) & 1) << 3) 
                | ((sum & 1) << 1) 
                | ((product % 3 + ((i + j) & 1)) & 1);
        return mask;
    }

    /**
     * Writes the dark modules of the function patterns
     * @param versionIndex
     * @param formatBits
     */ 
    final void writeFunctionModules(int versionIndex, BitBuffer formatBits) {
        writeFunctionPatterns(versionIndex, false, formatBits);
    }
    
    final void writeReservedModules(int versionIndex, BitBuffer formatBits) {
        writeFunctionPatterns(versionIndex, true, formatBits);
    }

    /**
     * Walks the data modules in pairs of rows from the bottom-right corner, reversing column
     * direction at each edge. Set bits in the reserved modules mark modules to skip.
     */
    class MaskCursor {
        public int lastRow, lastCol, bitCount; // lastRow, lastCol upper-left=(0,0)
        private BitBuffer bitBuffer;
        private boolean upward, rightward;
        private int width; 
        private int row, col; // matrix indeces 
        private int bitIndex; // vector coordinate
        private int startIndex, timingRow; 
        
        MaskCursor(int ndxVersion) {
            this.bitBuffer = new BitBuffer();
            writeReservedModules(ndxVersion, bitBuffer);
            width = getRowWidth(ndxVersion);
            upward = true;
            rightward = true;
            row = col = width - 1;
            // bitIndex tracks (row, col), one row being one step and one column width steps;
            // startIndex is row 0 of the last column.
            bitIndex = bitBuffer.remaining() - 1;
            startIndex = bitIndex - row;    // facilitates column moves
            timingRow = getTimingIndex();
        }

        public final boolean next() {
            // we are exiting the matrix or done
            while (row >= 0) {
                if (!bitBuffer.getBit(bitIndex)) {
                    // clear bit: a data module, proceed
                    ++bitCount;
                    // moveNext records the module just found in lastRow and lastCol before
                    // advancing.
                    moveNext();    // moves last row/col as well
                    return true; 
                }
                // skip over non-data
                moveNext();
            }             
            return false;
        }
        
        public final boolean bitAt(int n) {
            return bitBuffer.getBit(n);
        }
        
        private void moveNext() {
            // zigzag through pairs of lines, skipping the timing pattern
            lastRow = row;
            lastCol = col;
            if( rightward) {
                rightward = false;
                --row;
                --bitIndex;
            }
            else {
                rightward = true;
                ++row;
                ++bitIndex;
                if( upward) {
                    --col;
                    if( col < 0) {
                        upward = false;
                        // next pair of lines
                        row = row - 2;
                        col = 0;
                        bitIndex = bitIndex - 2;
                    }
                    else bitIndex -= width;
                }
                else {
                    ++col;
                    if( col >= width) {
                        upward = true;
                        // next pair of lines
                        row = row - 2;
                        col = width - 1;
                        bitIndex = row + startIndex;
                    }
                    else bitIndex += width;
                }
            }
            // timing switch?
            if( row == timingRow) {
                --row;
                --bitIndex;
            }
        }
    }
}

/*
 * Supplies the Micro QR specifics that SymbolLayout asks for: symbol width, header and count field
 * sizes, finder and timing modules, format information, mask choice and the smallest fitting
 * version, all taken from the tables at the end. Methods taking version expect 1 to 4 and those
 * taking versionIndex expect 0 to 3; getHeaderLength and writeSegmentHeader convert between them
 * by adding 1.
 */
package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * The Micro QR Code layout, symbols M1 to M4 (ISO/IEC 18004).
 */
public final class MicroQrLayout extends SymbolLayout {

    @Override
    final int getRowWidth(int version) {
        // 11 modules for M1 up to 17 for M4.
        return 9 + version + version;
    }

    @Override
    final int getTimingIndex() {
        return 0;
    }
    
    @Override
    final int[] getVersionGroups() {
        return versionGroups;
    }
    
    @Override
    final char[] getBlockInfo(int versionIndex, int ecLevel) {
        return blockInfo[versionIndex][ecLevel];
    }
    
    @Override
    final void appendBits(int i, BitBuffer buffer) {}

    // width of the count field for the given mode, -1 if the mode is not allowed
    @Override
    final int getCountBits(int version, int mode) {
        // For example, mode 1 gets 3 bits in M1 and 6 in M4, and mode 4 needs at least M3.
        switch (mode) {
            case 1:  return version + 2;
            case 2:  return (version < 2) ? -1 : version + 1;
            case 4:  return (version < 3) ? -1 : version + 1;
            default: return (version < 3) ? -1 : version;
        }
    }

    @Override
    public final int getCodewordCount(int versionIndex) {
        return codewordCounts[versionIndex];
    }
    
    @Override
    final int getTerminatorLength(int version) {
        // 5 bits in M1, growing by two per version up to 11 in M4.
        return 3 + version * 2;
    }
    
    @Override
    final int getModeIndicatorLength(int version) {
        return version;
    }
    
    @Override
    final void writeFunctionPatterns(int version, boolean reserved, BitBuffer buffer) {
        // Bits are addressed as row * rw + column. With reserved false only dark modules are set;
        // with reserved true the whole 9 by 9 corner and all of row 0 and column 0 are marked.
        int rw = getRowWidth(version);
        buffer.setLength(rw * rw);
        // finder pattern
        for (int row=0, wai = 0; row < 7; ++row, wai+=rw) {
            buffer.setBit(wai);
            buffer.setBit(wai + 6);
            if (reserved) {
                buffer.setBit(wai + 7);
                buffer.setBit(wai + 8);
            }
            if (row == 0 || row == 6 || reserved)  {
                buffer.setBit(wai + 1);
                buffer.setBit(wai + 5);
            }
            // When not reserved, rows 1 and 5 keep only columns 0 and 6, which leaves the light
            // ring.
            if (row == 1 || row == 5) {
                if (!reserved) { continue; }
            }
            buffer.setBit(wai + 2);
            buffer.setBit(wai + 3);
            buffer.setBit(wai + 4);
        }
        if (reserved) {
            for (int t=0; t < 9; ++t) {
                buffer.setBit((7*rw) + t);
                buffer.setBit((8*rw) + t);
            }
        }
        // col and wds step two places per pass: even positions from 8 on get dark timing modules,
        // and the odd ones between them are set only when reserved. rw is odd, so the last column
        // is even.
        for (int col=8, wds=rw << 3; col < rw; ++col) {
            // timing patterns along the top row and the left column
            buffer.setBit(col);
            buffer.setBit(wds);
            wds += rw;
            ++col;
            if (reserved && col < rw) {
                buffer.setBit(col);
                buffer.setBit(wds);
            }
            wds += rw;
        }
    }
    
    @Override
    final int getHeaderLength(int versionIndex, int mode) {
        // Example: M2 (index 1) with mode 1 needs 4 count bits plus 1 indicator bit, 5 in all.
        return getCountBits(versionIndex+1, mode) + versionIndex;
    }

    @Override
    final void writeSegmentHeader(int versionIndex, int mode, int count, BitBuffer buffer) {
        // The indicator is 0 to 3 for modes 1, 2, 4 and any other, written in versionIndex bits,
        // so M1 writes none.
        int countBits = getCountBits(versionIndex+1, mode),
            indicator = (mode == 1) ? 0 :
                  (mode == 2) ? 1 :
                  (mode == 4) ? 2 :
                  3;
        buffer.writeBits(indicator, versionIndex);
        if (mode == 8) { count >>= 1; }
        buffer.writeBits(count, countBits);
    }

    @Override
    final void writeFormatInfo(int version, int ecLevel, int mask, BitBuffer buffer) {
        int[] formatTable = {
            0x4445, 0x4172, 0x4E2B, 0x4B1C, 0x55AE, 0x5099, 0x5FC0, 0x5AF7,
            0x6793, 0x62A4, 0x6DFD, 0x68CA, 0x7678, 0x734F, 0x7C16, 0x7921,
            0x06DE, 0x03E9, 0x0CB0, 0x0987, 0x1735, 0x1202, 0x1D5B, 0x186C,
            0x2508, 0x203F, 0x2F66, 0x2A51, 0x34E3, 0x31D4, 0x3E8D, 0x3BBA
        };
        int maskCode = maskNumbers[mask];
        int symbol;
        // symbol is 0 for M1, 1 to 2 for M2, 3 to 4 for M3 and 5 upward for M4; together with the
        // mask number's low 2 bits it picks one formatTable entry.
        switch (version) {
            case 1:  symbol = 0; break;
            case 2:  symbol = 1 + ecLevel; break;
            case 3:  symbol = 3 + ecLevel; break;
            default: symbol = 5 + ecLevel; break;
        }
        int rw = getRowWidth(version);
        int bits = formatTable[(symbol << 2) + (maskCode & 3)];
        // 15 bits: along row 8 first, then up column 8
        int pos = rw * 8 + 1;
        // 0x4000 to 0x100 go into row 8, columns 1 to 7; then 0x80 to 0x1 go into column 8, from
        // row 8 up to row 1.
        for (int bit = 0x4000; bit != 0; bit >>= 1) {
            if ((bits & bit) != 0) {
                buffer.setBit(pos);
            }
            if (bit < 0x100) {
                pos -= rw;
            }
            else {
                ++pos;
            }
        }
    }
    
    @Override
    final int selectMask(byte[][] grid, MaskCursor cursor) {
        // Each cell holds one bit per candidate mask, read as 0x40, 0x08, 0x02 and 0x01 in
        // maskPatterns order. Dark modules are counted at index len-1 in either coordinate,
        // starting from index 1.
        int len = grid.length, bottom = len-1;
        int[] b = new int[4],
              r = new int[4];
        for (int i=1, bits; i < len; ++i) {
            bits = 0xFF & grid[i][bottom];
            if ((bits & 0x40) != 0) { ++b[0]; }
            if ((bits & 0x08) != 0) { ++b[1]; }
            if ((bits & 0x02) != 0) { ++b[2]; }
            if ((bits & 0x01) != 0) { ++b[3]; }
            bits = 0xFF & grid[bottom][i];
            if ((bits & 0x40) != 0) { ++r[0]; }
            if ((bits & 0x08) != 0) { ++r[1]; }
            if ((bits & 0x02) != 0) { ++r[2]; }
            if ((bits & 0x01) != 0) { ++r[3]; }
        }
        int selected = -1, mostCount = 0;
        // The score is the smaller count times 16 plus the larger, so 5 and 7 give 87; the highest
        // score wins, and ties keep the earlier mask.
        for (int j=0; j < 4; ++j) {
            int bits = b[j];
            int x = r[j];
            if (bits > x) {
                bits = (x << 4) + bits;
            }
            else {
                bits = (bits << 4) + x;
            }
            if (bits > mostCount) {
                mostCount = bits;
                selected = j;
            }
        }
        return maskPatterns[selected];
    }
    
    @Override
    final int getMaskNumber(int maskPattern) {
        return MicroQrLayout.maskNumbers[maskPattern];
    }
    
    @Override
    final int findVersion(int dataLength, int ecl, int mode) throws BarcodeException {
        int fnd = -1;
        // Takes the first version whose capacity (the first field of its blockInfo entry) covers
        // dataLength plus versionIndex plus the count bits. A {0} entry never fits; M2 at level 0
        // with mode 1 takes dataLength up to 40 - 1 - 4 = 35.
        for (int j=0, len; j < 4; ++j) {
            char[][] set = blockInfo[j];
            if (ecl < set.length && (len = getCountBits(j+1, mode)) >= 0) {
                if (set[ecl][0] >= dataLength + j + len) {
                    fnd = j;
                    break;
                }
            }
        }
        if (fnd == -1) { throw new BarcodeException("Version number too small for that many data"); }
        return fnd;
    }
    
    // Micro QR mask number of each QR mask pattern; only patterns 1, 4, 6 and 7 are used
    private final static int[] maskNumbers = {
            0, 0, 0, 0, 1, 0, 2, 3
    };
    
    private final static int[] versionGroups = {
            1,    2,    3,    4,    5
    };
    
    // M1 has error detection only, at index 0; {0} stands for a level the version lacks
    private final static char[][][] blockInfo = {
        { {20, 2, 1, 5}, {0}, {0} },
        { {40, 5, 1, 10}, {32, 6, 1, 10}, {0} },
        { {84, 6, 1, 17}, {68, 8, 1, 17}, {0} },
        { {128, 8, 1, 24}, {112, 10, 1, 24}, {80, 14, 1, 24} }
    };
    
    private final static int[] codewordCounts = {
            5, 10, 17, 24
    };
    
    private final static int[] maskPatterns = {
        0x1, 0x4, 0x6, 0x7
    };
}

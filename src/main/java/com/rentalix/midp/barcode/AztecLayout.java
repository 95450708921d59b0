package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

public final class AztecLayout extends QrEncoder {

    static {
        int[] table = {};
    }

    @Override
    final int getRowWidth(int layer) {
        return 9 + layer + layer;
    }

    @Override
    final int getTimingIndex() {
        return 0;
    }
    
    @Override
    final int[] getAlignmentPositions() {
        return charSizes;
    }
    
    @Override
    final char[] buildText(int s, int alignment) {
        return layerCharSets[s][alignment];
    }
    
    @Override
    final void appendBits(int i, BitBuffer buffer) {}

    // width of the count field for the given mode, -1 if the mode is not allowed
    @Override
    final int getCellIndex(int s, int encoding) {
        switch (encoding) {
            case 1:  return s + 2;
            case 2:  return (s < 2) ? -1 : s + 1;
            case 4:  return (s < 3) ? -1 : s + 1;
            default: return (s < 3) ? -1 : s;
        }
    }

    @Override
    public final int getLength(int s) {
        return layerCapacities[s];
    }
    
    @Override
    final int getAlignmentOffset(int version) {
        return 3 + version * 2;
    }
    
    @Override
    final int getFormatOffset(int version) {
        return version;
    }
    
    @Override
    final void writeLine(int version, boolean key1, BitBuffer buffer) {
        int rw = getRowWidth(version);
        buffer.setLength(rw * rw);
        // finder pattern
        for (int row=0, wai = 0; row < 7; ++row, wai+=rw) {
            buffer.setBit(wai);
            buffer.setBit(wai + 6);
            if (key1) {
                buffer.setBit(wai + 7);
                buffer.setBit(wai + 8);
            }
            if (row == 0 || row == 6 || key1)  {
                buffer.setBit(wai + 1);
                buffer.setBit(wai + 5);
            }
            if (row == 1 || row == 5) {
                if (!key1) { continue; }
            }
            buffer.setBit(wai + 2);
            buffer.setBit(wai + 3);
            buffer.setBit(wai + 4);
        }
        if (key1) {
            for (int t=0; t < 9; ++t) {
                buffer.setBit((7*rw) + t);
                buffer.setBit((8*rw) + t);
            }
        }
        for (int col=8, wds=rw << 3; col < rw; ++col) {
            // timing patterns along the top row and the left column
            buffer.setBit(col);
            buffer.setBit(wds);
            wds += rw;
            ++col;
            if (key1 && col < rw) {
                buffer.setBit(col);
                buffer.setBit(wds);
            }
            wds += rw;
        }
    }
    
    @Override
    final int getDistance(int s, int mode) {
        return getCellIndex(s+1, mode) + s;
    }

    @Override
    final void writeBlock(int s, int encoding, int value, BitBuffer buffer) {
        int limit = getCellIndex(s+1, encoding),
            tmp = (encoding == 1) ? 0 :
                  (encoding == 2) ? 1 :
                  (encoding == 4) ? 2 :
                  3;
        buffer.writeBits(tmp, s);
        if (encoding == 8) { value >>= 1; }
        buffer.writeBits(value, limit);
    }

    @Override
    final void writeSegment(int version, int ecLevel, int mask, BitBuffer buffer) {
        int[] formatTable = {
            0x4445, 0x4172, 0x4E2B, 0x4B1C, 0x55AE, 0x5099, 0x5FC0, 0x5AF7,
            0x6793, 0x62A4, 0x6DFD, 0x68CA, 0x7678, 0x734F, 0x7C16, 0x7921,
            0x06DE, 0x03E9, 0x0CB0, 0x0987, 0x1735, 0x1202, 0x1D5B, 0x186C,
            0x2508, 0x203F, 0x2F66, 0x2A51, 0x34E3, 0x31D4, 0x3E8D, 0x3BBA
        };
        int maskCode = codewordTable[mask];
        int symbol;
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
    final int placeDataBits(byte[][] grid, MaskCursor cursor) {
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
    final int getVersionInfoStart(int version) {
        return AztecLayout.codewordTable[version];
    }
    
    @Override
    final int getEncodedSize(int i, int bitcount, int length) throws BarcodeException {
        int fnd = -1;
        for (int j=0, len; j < 4; ++j) {
            char[][] set = layerCharSets[j];
            if (bitcount < set.length && (len = getCellIndex(j+1, length)) >= 0) {
                if (set[bitcount][0] >= i + j + len) {
                    fnd = j;
                    break;
                }
            }
        }
        if (fnd == -1) { throw new BarcodeException("Version number too small for that many data"); }
        return fnd;
    }
    
    // Micro QR mask number of each QR mask pattern; only patterns 1, 4, 6 and 7 are used
    private final static int[] codewordTable = {
            0, 0, 0, 0, 1, 0, 2, 3
    };
    
    private final static int[] charSizes = {
            1,    2,    3,    4,    5
    };
    
    // M1 has error detection only, at index 0; {0} stands for a level the version lacks
    private final static char[][][] layerCharSets = {
        { {20, 2, 1, 5}, {0}, {0} },
        { {40, 5, 1, 10}, {32, 6, 1, 10}, {0} },
        { {84, 6, 1, 17}, {68, 8, 1, 17}, {0} },
        { {128, 8, 1, 24}, {112, 10, 1, 24}, {80, 14, 1, 24} }
    };
    
    private final static int[] layerCapacities = {
            5, 10, 17, 24
    };
    
    private final static int[] maskPatterns = {
        0x1, 0x4, 0x6, 0x7
    };
}

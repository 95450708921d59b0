package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * The QR Code layout, versions 1-40 (ISO/IEC 18004). As SymbolLayout and QrCodeWriter call it,
 * getRowWidth, writeFunctionPatterns, writeFormatInfo and getCountBits take the version 1-based,
 * the other members the 0-based version index. Module (x, y) is bit y * width + x; x runs left to
 * right.
 */
public final class QrLayout extends SymbolLayout {
    @Override
    final int getTimingIndex() {
        return 6;
    }

    // the mask number, as the format information holds it
    @Override
    final int getMaskNumber(int mask) {
        return mask;
    }

    @Override
    final int getRowWidth(int version) {
        return 17 + 4 * version;
    }

    /**
     * Function patterns: with reserved false their dark modules (finders, timing, alignment,
     * dark module, version information); with reserved true every module that holds no data,
     * the format information areas included.
     */
    @Override
    final void writeFunctionPatterns(int version, boolean reserved, BitBuffer buf) {
        int w = getRowWidth(version);
        buf.setLength(w * w);
        // finders with their separators and the format information beside them
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                int ring = Math.max(Math.abs(i - 3), Math.abs(j - 3));
                if (reserved || (ring != 2 && ring < 4)) {
                    dot(buf, w, i, j);
                    if (i < 8) { dot(buf, w, w - 1 - i, j); }
                    if (j < 8) { dot(buf, w, i, w - 1 - j); }
                }
            }
        }
        for (int k = 8; k < w - 8; ++k) {
            if (reserved || (k & 1) == 0) {
                dot(buf, w, k, 6);
                dot(buf, w, 6, k);
            }
        }
        dot(buf, w, 8, w - 8);
        int[] pos = alignment(version);
        for (int a = 0; a < pos.length; ++a) {
            for (int b = 0; b < pos.length; ++b) {
                // none where a finder is
                if ((a == 0 && (b == 0 || b == pos.length - 1)) || (b == 0 && a == pos.length - 1)) { continue; }
                for (int dx = -2; dx <= 2; ++dx) {
                    for (int dy = -2; dy <= 2; ++dy) {
                        if (reserved || Math.max(Math.abs(dx), Math.abs(dy)) != 1) { dot(buf, w, pos[a] + dx, pos[b] + dy); }
                    }
                }
            }
        }
        if (version >= 7) {
            // version information: bit k at (k / 3, w - 11 + k % 3) and its transpose
            int bits = bch(version, 0x1F25, 12);
            for (int k = 0; k < 18; ++k) {
                if (reserved || ((bits >> k) & 1) != 0) {
                    dot(buf, w, k / 3, w - 11 + k % 3);
                    dot(buf, w, w - 11 + k % 3, k / 3);
                }
            }
        }
    }

    private static void dot(BitBuffer buf, int w, int x, int y) {
        buf.setBit(y * w + x);
    }

    // value followed by the remainder of value * x^degree divided by poly
    private static int bch(int value, int poly, int degree) {
        int rem = value << degree;
        for (int i = 31 - Integer.numberOfLeadingZeros(rem); i >= degree; --i) {
            if (((rem >> i) & 1) != 0) { rem ^= poly << (i - degree); }
        }
        return (value << degree) | rem;
    }

    // centres of the alignment patterns: 6, then up to w - 7 in steps of the version's spacing
    private static int[] alignment(int version) {
        int[] pos = new int[version < 2 ? 0 : version / 7 + 2];
        for (int k = pos.length - 1, c = 4 * version + 10; k > 0; --k, c -= SPACING[version]) { pos[k] = c; }
        if (pos.length > 0) { pos[0] = 6; }
        return pos;
    }

    // width of the character count for the given mode
    @Override
    final int getCountBits(int version, int mode) {
        int group = version < 10 ? 0 : version < 27 ? 1 : 2;
        switch (mode) {
            case 1:  return 10 + 2 * group;
            case 2:  return 9 + 2 * group;
            case 8:  return 8 + 2 * group;
            default: return group == 0 ? 8 : 16;
        }
    }

    // the terminator length
    @Override
    final int getTerminatorLength(int versionIndex) {
        return 4;
    }

    // the mode indicator length
    @Override
    final int getModeIndicatorLength(int versionIndex) {
        return 4;
    }

    /**
     * Format information: level (L 01, M 00, Q 11, H 10) and mask with their BCH code, xor 0x5412;
     * bit 0 at (8, 0) and (w - 1, 8), bit 14 at (0, 8) and (8, w - 1).
     */
    @Override
    final void writeFormatInfo(int version, int eccLevel, int mask, BitBuffer buf) {
        int w = getRowWidth(version);
        int bits = bch(((eccLevel ^ 1) << 3) | mask, 0x537, 10) ^ 0x5412;
        for (int k = 0; k < 15; ++k) {
            if (((bits >> k) & 1) != 0) {
                if (k < 8) {
                    dot(buf, w, 8, k < 6 ? k : k + 1);
                    dot(buf, w, w - 1 - k, 8);
                } else {
                    dot(buf, w, k == 8 ? 7 : 14 - k, 8);
                    dot(buf, w, 8, w - 15 + k);
                }
            }
        }
    }

    /**
     * Picks the mask of least penalty (ISO/IEC 18004 7.8.3, on the symbol without its format
     * information) and returns its number.
     */
    @Override
    final int selectMask(byte[][] mtx, MaskCursor cursor) {
        int w = mtx.length, best = 0, lowest = Integer.MAX_VALUE;
        BitBuffer fixed = new BitBuffer();
        writeFunctionPatterns((w - 17) / 4, false, fixed);
        boolean[][] dark = new boolean[w][w];
        for (int mask = 0; mask < 8; ++mask) {
            for (int y = 0; y < w; ++y) {
                for (int x = 0; x < w; ++x) {
                    dark[y][x] = fixed.getBit(y * w + x) || (mtx[x][y] & (128 >> mask)) != 0;
                }
            }
            int penalty = penalty(dark);
            if (penalty < lowest) {
                lowest = penalty;
                best = mask;
            }
        }
        return best;
    }

    private static int penalty(boolean[][] m) {
        int w = m.length, p = 0, darkCount = 0;
        boolean[] line = new boolean[w];
        // rows, then columns
        for (int a = 0; a < 2 * w; ++a) {
            for (int b = 0; b < w; ++b) { line[b] = a < w ? m[a][b] : m[b][a - w]; }
            for (int b = 0, run = 0; b < w; ++b) {
                // five alike in a line: 3, and 1 for each more
                run = (b > 0 && line[b] == line[b - 1]) ? run + 1 : 1;
                p += run == 5 ? 3 : run > 5 ? 1 : 0;
                // dark-light-dark-dark-dark-light-dark with four light before or after: 40
                if (b + 6 < w && line[b] && !line[b + 1] && line[b + 2] && line[b + 3] && line[b + 4]
                        && !line[b + 5] && line[b + 6] && (light(line, b - 4, b) || light(line, b + 7, b + 11))) {
                    p += 40;
                }
                if (a < w) {
                    if (line[b]) { ++darkCount; }
                    // a 2x2 block of one colour: 3
                    if (a > 0 && b > 0 && line[b] == line[b - 1] && line[b] == m[a - 1][b] && line[b] == m[a - 1][b - 1]) {
                        p += 3;
                    }
                }
            }
        }
        // 10 for each full 5% the dark modules are off 50%
        return p + Math.abs(2 * darkCount - w * w) * 10 / (w * w) * 10;
    }

    // no dark module from from to to (exclusive); outside the symbol is light
    private static boolean light(boolean[] line, int from, int to) {
        for (; from < to; ++from) {
            if (from >= 0 && from < line.length && line[from]) { return false; }
        }
        return true;
    }

    /**
     * {data bits, EC codewords per block, blocks, codewords per block, blocks, codewords per
     * block}; the second group's blocks hold one data codeword more.
     */
    @Override
    final char[] getBlockInfo(int ndxVer, int eccLevel) {
        int[] row = BLOCKS[ndxVer];
        int o = 4 * eccLevel, ec = row[o], n1 = row[o + 1], d1 = row[o + 2], n2 = row[o + 3];
        return new char[] {(char) (8 * (n1 * d1 + n2 * (d1 + 1))), (char) ec,
                (char) n1, (char) (d1 + ec), (char) n2, (char) (d1 + 1 + ec)};
    }

    // all codewords of the version
    @Override
    public final int getCodewordCount(int ndxVersion) {
        char[] t = getBlockInfo(ndxVersion, 0);
        return t[2] * t[3] + t[4] * t[5];
    }

    // the least version index whose data bits hold the data with its mode indicator and count
    @Override
    final int findVersion(int dataLength, int ecl, int mode) throws BarcodeException {
        for (int v = 0; v < BLOCKS.length; ++v) {
            if (getBlockInfo(v, ecl)[0] >= dataLength + getHeaderLength(v, mode)) { return v; }
        }
        throw new BarcodeException("Version number too small for that many data");
    }

    // the 1-based versions where the character count widths change, and one past the last
    @Override
    final int[] getVersionGroups() {
        return new int[] {1, 10, 27, 41};
    }

    @Override
    final void appendBits(int n, BitBuffer buf) {}

    // the length of a segment header
    @Override
    final int getHeaderLength(int ndxVersion, int mode) {
        return 4 + getCountBits(ndxVersion + 1, mode);
    }

    // segment header: the mode indicator, then the count (Kanji counts characters, two bytes each)
    @Override
    final void writeSegmentHeader(int ndxVersion, int mode, int count, BitBuffer buf) {
        buf.writeBits(mode, 4);
        buf.writeBits(mode == 8 ? count >> 1 : count, getCountBits(ndxVersion + 1, mode));
    }

    // spacing of the alignment patterns after the first, from version 7 (ISO/IEC 18004 Annex E)
    private static final int[] SPACING = {
        0, 0, 0, 0, 0, 0, 0, 16, 18, 20, 22, 24, 26, 28, 20, 22, 24, 24, 26, 28, 28,
        22, 24, 24, 26, 26, 28, 28, 24, 24, 26, 26, 26, 28, 28, 24, 26, 26, 26, 28, 28
    };

    // per version, for L, M, Q and H: EC codewords per block, blocks, their data codewords, blocks
    // with one data codeword more (ISO/IEC 18004 Table 9)
    private static final int[][] BLOCKS = {
        {7, 1, 19, 0,  10, 1, 16, 0,  13, 1, 13, 0,  17, 1, 9, 0}, // 1
        {10, 1, 34, 0,  16, 1, 28, 0,  22, 1, 22, 0,  28, 1, 16, 0}, // 2
        {15, 1, 55, 0,  26, 1, 44, 0,  18, 2, 17, 0,  22, 2, 13, 0}, // 3
        {20, 1, 80, 0,  18, 2, 32, 0,  26, 2, 24, 0,  16, 4, 9, 0}, // 4
        {26, 1, 108, 0,  24, 2, 43, 0,  18, 2, 15, 2,  22, 2, 11, 2}, // 5
        {18, 2, 68, 0,  16, 4, 27, 0,  24, 4, 19, 0,  28, 4, 15, 0}, // 6
        {20, 2, 78, 0,  18, 4, 31, 0,  18, 2, 14, 4,  26, 4, 13, 1}, // 7
        {24, 2, 97, 0,  22, 2, 38, 2,  22, 4, 18, 2,  26, 4, 14, 2}, // 8
        {30, 2, 116, 0,  22, 3, 36, 2,  20, 4, 16, 4,  24, 4, 12, 4}, // 9
        {18, 2, 68, 2,  26, 4, 43, 1,  24, 6, 19, 2,  28, 6, 15, 2}, // 10
        {20, 4, 81, 0,  30, 1, 50, 4,  28, 4, 22, 4,  24, 3, 12, 8}, // 11
        {24, 2, 92, 2,  22, 6, 36, 2,  26, 4, 20, 6,  28, 7, 14, 4}, // 12
        {26, 4, 107, 0,  22, 8, 37, 1,  24, 8, 20, 4,  22, 12, 11, 4}, // 13
        {30, 3, 115, 1,  24, 4, 40, 5,  20, 11, 16, 5,  24, 11, 12, 5}, // 14
        {22, 5, 87, 1,  24, 5, 41, 5,  30, 5, 24, 7,  24, 11, 12, 7}, // 15
        {24, 5, 98, 1,  28, 7, 45, 3,  24, 15, 19, 2,  30, 3, 15, 13}, // 16
        {28, 1, 107, 5,  28, 10, 46, 1,  28, 1, 22, 15,  28, 2, 14, 17}, // 17
        {30, 5, 120, 1,  26, 9, 43, 4,  28, 17, 22, 1,  28, 2, 14, 19}, // 18
        {28, 3, 113, 4,  26, 3, 44, 11,  26, 17, 21, 4,  26, 9, 13, 16}, // 19
        {28, 3, 107, 5,  26, 3, 41, 13,  30, 15, 24, 5,  28, 15, 15, 10}, // 20
        {28, 4, 116, 4,  26, 17, 42, 0,  28, 17, 22, 6,  30, 19, 16, 6}, // 21
        {28, 2, 111, 7,  28, 17, 46, 0,  30, 7, 24, 16,  24, 34, 13, 0}, // 22
        {30, 4, 121, 5,  28, 4, 47, 14,  30, 11, 24, 14,  30, 16, 15, 14}, // 23
        {30, 6, 117, 4,  28, 6, 45, 14,  30, 11, 24, 16,  30, 30, 16, 2}, // 24
        {26, 8, 106, 4,  28, 8, 47, 13,  30, 7, 24, 22,  30, 22, 15, 13}, // 25
        {28, 10, 114, 2,  28, 19, 46, 4,  28, 28, 22, 6,  30, 33, 16, 4}, // 26
        {30, 8, 122, 4,  28, 22, 45, 3,  30, 8, 23, 26,  30, 12, 15, 28}, // 27
        {30, 3, 117, 10,  28, 3, 45, 23,  30, 4, 24, 31,  30, 11, 15, 31}, // 28
        {30, 7, 116, 7,  28, 21, 45, 7,  30, 1, 23, 37,  30, 19, 15, 26}, // 29
        {30, 5, 115, 10,  28, 19, 47, 10,  30, 15, 24, 25,  30, 23, 15, 25}, // 30
        {30, 13, 115, 3,  28, 2, 46, 29,  30, 42, 24, 1,  30, 23, 15, 28}, // 31
        {30, 17, 115, 0,  28, 10, 46, 23,  30, 10, 24, 35,  30, 19, 15, 35}, // 32
        {30, 17, 115, 1,  28, 14, 46, 21,  30, 29, 24, 19,  30, 11, 15, 46}, // 33
        {30, 13, 115, 6,  28, 14, 46, 23,  30, 44, 24, 7,  30, 59, 16, 1}, // 34
        {30, 12, 121, 7,  28, 12, 47, 26,  30, 39, 24, 14,  30, 22, 15, 41}, // 35
        {30, 6, 121, 14,  28, 6, 47, 34,  30, 46, 24, 10,  30, 2, 15, 64}, // 36
        {30, 17, 122, 4,  28, 29, 46, 14,  30, 49, 24, 10,  30, 24, 15, 46}, // 37
        {30, 4, 122, 18,  28, 13, 46, 32,  30, 48, 24, 14,  30, 42, 15, 32}, // 38
        {30, 20, 117, 4,  28, 40, 47, 7,  30, 43, 24, 22,  30, 10, 15, 67}, // 39
        {30, 19, 118, 6,  28, 18, 47, 31,  30, 34, 24, 34,  30, 20, 15, 61}  // 40
    };
}

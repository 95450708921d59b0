/*
 * Describes one Data Matrix ECC 200 symbol size and lays codewords out on it. The constructor
 * takes a row of squareSizes or rectangularSizes, picked by shape (0 for square) and bias, and
 * derives the dimensions, region split and per-block codeword counts from it. The static getters
 * instead take a single variant number: 0 to 23 for square rows and 24 to 29 for rectangular ones.
 * buildSymbol starts from buildPattern's finder and timing lines, then sweeps the inner data area
 * diagonally, and place maps each codeword's eight bits to full-symbol indices in a row-major
 * buffer that is width modules wide.
 */
package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

public final class DataMatrixSymbolInfo {

    /**
     * {modules, size, regionsPerSide, blocks, EC and data codeword counts, extra values...}
     */
    private static final int[][] squareSizes = {
        {100, 10, 1, 1, 5, 3}, {144, 12, 1, 1, 7, 5, 12},
        {196, 14, 1, 1, 10, 8}, {256, 16, 1, 1, 12, 12, 8, 14, 26},
        {324, 18, 1, 1, 14, 18}, {400, 20, 1, 1, 18, 22, 40},
        {484, 22, 1, 1, 20, 30}, {576, 24, 1, 1, 24, 36, 23, 33, 62},
        {676, 26, 1, 1, 28, 44}, {1024, 32, 2, 1, 36, 62},
        {1296, 36, 2, 1, 42, 86}, {1600, 40, 2, 1, 48, 114},
        {1936, 44, 2, 1, 56, 144}, {2304, 48, 2, 1, 68, 174},
        {2704, 52, 2, 2, 84, 204}, {4096, 64, 4, 2, 112, 280},
        {5184, 72, 4, 4, 144, 368}, {6400, 80, 4, 4, 192, 456},
        {7744, 88, 4, 4, 224, 576}, {9216, 96, 4, 4, 272, 696},
        {10816, 104, 4, 6, 336, 816}, {14400, 120, 6, 6, 408, 1050},
        {17424, 132, 6, 8, 496, 1304}, {20736, 144, 6, 10, 620, 1558}
    };

    /**
     * {modules, width, horizontalRegions, height, EC and data codeword counts, extra values...}
     */
    private static final int[][] rectangularSizes = {
        {144, 18, 1, 8, 7, 5, 10, 13}, {256, 32, 2, 8, 11, 10, 1, 22},
        {312, 26, 1, 12, 14, 16, 30}, {432, 36, 2, 12, 18, 22, 40},
        {576, 36, 2, 16, 24, 32, 43, 57}, {768, 48, 2, 16, 28, 49, 8, 78}
    };

    /**
     * Total modules (width times height); buildPattern sizes its buffer with it.
     */
    int moduleCount;
    /**
     * Data area without finder and timing lines: the width minus two per horizontal region, so 28
     * for the 32×32 size with 2 regions.
     */
    int innerWidth;
    int innerHeight;
    /**
     * Data columns inside one region: 32 / 2 − 2 = 14 for the 32×32 size; dataRows is the matching
     * count per region.
     */
    int dataColumns;
    int dataRows;
    int width;
    int height;
    /**
     * Regions across; squares also have this many region rows, while rectangles always have one.
     */
    int regionSize;
    int regionRows;
    int numBlocks;
    int ecCodewords;
    int ecCodewordsPerBlock;
    int dataCodewordsPerBlock;
    /**
     * True only for the four square rows that carry more than six values; buildPattern then sets
     * two fixed modules near the bottom-right corner.
     */
    boolean hasCornerMarks;
    /**
     * Index into params of the value nextParam read last; it starts at the data-count column.
     */
    private int offset;
    private int params[];


    DataMatrixSymbolInfo(int shape, int bias) {
        if (shape == 0) {
            params = squareSizes[bias];
            numBlocks = params[3];
            width = params[1];
            height = width;
            regionSize = params[2];
            regionRows = regionSize;
            dataColumns = width / regionSize - 2;
            dataRows = dataColumns;
            innerHeight = innerWidth = width - 2 * regionSize;
            hasCornerMarks = params.length > 6;
        } else {
            params = rectangularSizes[bias];
            numBlocks = 1;
            width = params[1];
            height = params[3];
            regionSize = params[2];
            regionRows = 1;
            dataColumns = width / regionSize - 2;
            dataRows = height - 2;
            innerWidth = width - 2 * regionSize;
            innerHeight = height - 2;
            hasCornerMarks = false;
        }
        offset = 5; // Might be updated by nextParam();
        ecCodewords = params[4];
        int dataCodewords = params[5];
        // Per-block counts come from integer division; for 144×144, 620 / 10 = 62 error-correction
        // codewords per block.
        ecCodewordsPerBlock = ecCodewords / numBlocks;
        dataCodewordsPerBlock = dataCodewords / numBlocks;
        // Row 23 holds 1558 data codewords over 10 blocks. Integer division gives 155, raised here
        // to 156.
        if (bias == 23) {
            ++dataCodewordsPerBlock;
        }
        moduleCount = params[0];
    }

    /**
     * Data capacity of one table row, addressed by shape and bias as in the constructor.
     */
    static int getDataCodewordsOf(int shape, int bias) {
        if (shape == 0) {
            return squareSizes[bias][5];
        }
        return rectangularSizes[bias][5];
    }

    /**
     * Variants 0 to 23 pick square rows and 24 to 29 rectangular ones, so variant 24 is the 18×8
     * size with 5 data codewords.
     */
    public static int getDataCodewords(int variant) {
        if (variant < 24) {
            return squareSizes[variant][5];
        }
        return rectangularSizes[variant - 24][5];
    }

    public static int getSize(int variant) {
        if (variant < 24) {
            return squareSizes[variant][1];
        }
        return rectangularSizes[variant - 24][1];
    }

    /**
     * Square rows have no height column, so their width is returned.
     */
    public static int getHeight(int variant) {
        if (variant < 24) {
            return squareSizes[variant][1];
        }
        return rectangularSizes[variant - 24][3];
    }


    /**
     * A square size has regionSize regions each way; a rectangle has one row of them, so the
     * horizontal count is the total.
     */
    public static int getRegionCount(int variant) {
        if (variant < 24) {
            final int a = squareSizes[variant][2];
            return a*a;
        }
        return rectangularSizes[variant - 24][2];
    }

    /**
     * Inner area in modules divided by 8 bits per codeword: 10×10 leaves 8×8 = 64 modules, which
     * is 8 codewords, matching its 5 error-correction plus 3 data codewords.
     */
    public static int getCodewordCount(int variant) {
        int w, h;
        if (variant < 24) {
            w = h = squareSizes[variant][1] - 2 * squareSizes[variant][2];
        } else {
            w = rectangularSizes[variant - 24][1] - 2 * rectangularSizes[variant - 24][2];
            h = rectangularSizes[variant - 24][3] - 2;
        }
        return w*h/8;
    }

    /**
     * Draws the lines around every region in a row-major buffer. For 10×10 it sets bits 90 to 99
     * (solid bottom), 0, 2, 4, 6, 8 (dashed top), 10 to 80 in steps of 10 (solid left) and 19, 39,
     * 59, 79 (dashed right).
     */
    final BitBuffer buildPattern() {
        final BitBuffer result = new BitBuffer(moduleCount);
        result.setLength(moduleCount);
        final int sectionWidth = dataColumns + 2;
        final int sectionHeight = dataRows + 2;
        int rowOffset = 0;
        // Bit distance between region rows: one region's full height of rows.
        int rowStep = sectionHeight * width;
        for (int rowBias = 0; rowBias < regionRows; ++rowBias, rowOffset += rowStep) {
            int offset = rowOffset;
            for (int colBias = 0; colBias < regionSize; ++colBias, offset += sectionWidth) {
                int ln = offset + rowStep - width;
                for (int j = 0; j < sectionWidth; ++j, ++ln) { // Bottom line of solid timing pattern
                    result.setBit(ln);
                }
                ln = offset;
                for (int j = 0; j < sectionWidth; j += 2, ln += 2) { // Top line of dashed pattern
                    result.setBit(ln);
                }
                ln = offset + width;
                for (int j = 2; j < sectionHeight; ++j, ln += width) { // Left line of solid timing
                    result.setBit(ln);
                }
                ln = offset + sectionWidth - 1 + width;
                for (int j = 2; j < sectionHeight; j += 2, ln += width << 1) { // Right line of dashed
                    result.setBit(ln);
                }
            }
        }
        if (hasCornerMarks) {
            // Row height−2, column width−2, then the module diagonally up and left; for 12×12
            // these are bits 130 and 117 (rows 10 and 9).
            int i1 = moduleCount - width - 2;
            result.setBit(i1);
            result.setBit(i1 - width - 1);
        }
        return result;
    }

    /**
     * Bit offsets (row, column) of a codeword's 8 modules, most significant first: the four corner
     * cases of ISO/IEC 16022 Annex F (negative = counted from the last row or column) and the
     * regular "utah" shape around the module of its least significant bit.
     */
    private static final int[][] shapes = {
        {-1, 0, -1, 1, -1, 2, 0, -2, 0, -1, 1, -1, 2, -1, 3, -1},
        {-3, 0, -2, 0, -1, 0, 0, -4, 0, -3, 0, -2, 0, -1, 1, -1},
        {-3, 0, -2, 0, -1, 0, 0, -2, 0, -1, 1, -1, 2, -1, 3, -1},
        {-1, 0, -1, -1, 0, -3, 0, -2, 0, -1, 1, -3, 1, -2, 1, -1},
        {-2, -2, -2, -1, -1, -2, -1, -1, -1, 0, 0, -2, 0, -1, 0, 0}
    };

    /**
     * Places the codewords (data and error correction, interleaved) into the data regions by the
     * ECC 200 placement of ISO/IEC 16022 Annex F, on the finder and timing pattern.
     */
    final BitBuffer buildSymbol(byte[] codewords) {
        // Positions are in inner coordinates (nrow × ncol, with finder and timing lines left out).
        // used records modules already filled so the sweeps skip them, and codewords must hold at
        // least as many entries as the sweep places.
        final BitBuffer result = buildPattern();
        final boolean[] used = new boolean[innerWidth * innerHeight];
        final int nrow = innerHeight, ncol = innerWidth;
        // The sweep starts at row 4, column 0, and each pass first checks whether one of the
        // corner shapes belongs at the current position.
        int chr = 0, row = 4, col = 0;
        do {
            if (row == nrow && col == 0) {
                place(result, used, codewords[chr++], 0, 0, 0);
            }
            if (row == nrow - 2 && col == 0 && ncol % 4 != 0) {
                place(result, used, codewords[chr++], 1, 0, 0);
            }
            if (row == nrow - 2 && col == 0 && ncol % 8 == 4) {
                place(result, used, codewords[chr++], 2, 0, 0);
            }
            if (row == nrow + 4 && col == 2 && ncol % 8 == 0) {
                place(result, used, codewords[chr++], 3, 0, 0);
            }
            // Upward-right diagonal: each empty in-bounds position gets a shape-4 codeword
            // anchored there, stepping (−2, +2) until it leaves the top or right edge.
            do { // up and to the right
                if (row < nrow && col >= 0 && !used[row * ncol + col]) {
                    place(result, used, codewords[chr++], 4, row, col);
                }
                row -= 2;
                col += 2;
            } while (row >= 0 && col < ncol);
            // Moves to the start of the next diagonal (+1 row, +3 columns), which is then swept
            // down and left with step (+2, −2).
            row += 1;
            col += 3;
            do { // down and to the left
                if (row >= 0 && col < ncol && !used[row * ncol + col]) {
                    place(result, used, codewords[chr++], 4, row, col);
                }
                row += 2;
                col -= 2;
            } while (row < nrow && col >= 0);
            // The next upward diagonal starts 3 rows down and 1 column right; the whole sweep ends
            // once both row and column are past the inner area.
            row += 3;
            col += 1;
        } while (row < nrow || col < ncol);
        return result;
    }

    /**
     * Writes one codeword's 8 bits, most significant first, to the positions listed in
     * shapes[shape]. Corner shapes 0 to 3 use negative entries counted from the last row or
     * column, while shape 4 entries are offsets from (row, col) that may wrap.
     */
    private void place(BitBuffer result, boolean[] used, byte codeword, int shape, int row, int col) {
        final int nrow = innerHeight, ncol = innerWidth;
        for (int i = 0; i < 8; ++i) {
            int r = shapes[shape][2 * i], c = shapes[shape][2 * i + 1];
            if (shape < 4) { // corner: counted from the ends
                r = (r < 0) ? r + nrow : r;
                c = (c < 0) ? c + ncol : c;
            }
            else { // around (row, col), wrapping past the edges
                r += row;
                c += col;
                // Wrapping past the top moves the module to the bottom rows and shifts its column
                // by 4 − ((nrow + 4) % 8), which is −2 for nrow 10; wrapping past the left edge
                // does the same with rows and columns swapped.
                if (r < 0) {
                    r += nrow;
                    c += 4 - ((nrow + 4) % 8);
                }
                if (c < 0) {
                    c += ncol;
                    r += 4 - ((ncol + 4) % 8);
                }
            }
            // Clear bits are marked too, so a later diagonal never places another codeword over
            // this module.
            used[r * ncol + c] = true;
            // Only dark modules are written, and 0x80 >> i tests bit 7 − i. With dataRows 14 (the
            // 32×32 size), inner row 14 maps to full row 14 + 1 + 2 = 17, the first data row of
            // the second region.
            if ((codeword & (0x80 >> i)) != 0) {
                // two finder/timing modules around each data region before this one
                result.setBit((r + 1 + 2 * (r / dataRows)) * width + c + 1 + 2 * (c / dataColumns));
            }
        }
    }

    /**
     * Advances offset and returns the next extra value of this size's table row, or −1 once the
     * row is used up; the first call returns the entry after the data-codeword count.
     */
    private int nextParam() {
        if (++offset >= params.length) {
            return -1;
        }
        return params[offset];
    }
}

/*
 * Turns bytes into the codeword sequence of a QR symbol and hands it to a SymbolLayout for
 * drawing. encodeBits calls encode, which builds the data bit stream from segments chosen by
 * SegmentOptimizer, or as one segment when a mode is set. It then picks a version if none is
 * preset and adds the terminator, after which interleave pads, computes error correction per block
 * and interleaves the blocks. version, ecLevel and table are shared state, so the version-based
 * getters reflect the last encode and getMask reflects the last encodeBits.
 */
package com.rentalix.midp.barcode;

import com.rentalix.midp.encoder.ReedSolomonEncoder;
import com.rentalix.midp.io.BitBuffer;

/**
 * Encodes bytes into QR data and error-correction codewords. version is held 0-based and ecLevel
 * is an index into "LMQH". A value of -1 in mode or defaultVersion means it is not set.
 */
public class QrCodeWriter {

    /* Mode constants */

    private static final int DECIMAL = 1;
    private static final int ALPHANUM = 2;
    private static final int KANJI = 8;

    private int version;
    private int ecLevel;

    private SymbolLayout table;
    private int mode;
    /**
     * Preset 0-based version, or −1 so that each encode picks one.
     */
    private int defaultVersion;
    /**
     * Mask returned by the layout during the last encodeBits call.
     */
    private int mask;

    public QrCodeWriter(SymbolLayout table) {
        version = 0;
        ecLevel = 1;
        this.table = table;
        mode = -1;
        defaultVersion = -1;
    }

    /**
     * Letters other than L, M, Q or H fall back to M.
     */
    public final void setEcLevel(char c) {
        ecLevel = "LMQH".indexOf(c);
        if (ecLevel == -1) {
            ecLevel = 1;
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getVersion() {
        return version + 1;
    }

    public final char getEcLevel() {
        return "LMQH".charAt(ecLevel);
    }

    public final int getCodewordCount() {
        return table.getCodewordCount(version);
    }

    public final int getDataBytes() {
        // Entry 0 of getBlockInfo is the data capacity in bits, and the shift keeps whole bytes only.
        return table.getBlockInfo(version, ecLevel)[0] >> 3;
    }

    /**
     * Passes the 1-based version, while getCodewordCount and getDataBytes pass the 0-based field.
     */
    public final int getColumns() {
        return table.getRowWidth(getVersion());
    }

    public final int getMask() {
        return mask;
    }

    public final byte[] encode(byte[] bytes) throws BarcodeException {
        return encodeInternal(bytes, -1);
    }

    private byte[] encodeInternal(byte[] bytes, int headerBits) throws BarcodeException {
        // Empty input returns before version is touched, so the getters keep their previous
        // values.
        if (bytes.length == 0) {
            return new byte[0];
        }
        version = defaultVersion;
        int segmentBits;
        BitBuffer result;
        int headerLength;
        // With no mode set the optimizer splits the input into segments. Otherwise mode
        // is passed as the mode of one segment covering all bytes.
        if (mode == -1) {
            // The optimizer prices the whole input for this error level; a minimum of 0 means the
            // data does not fit.
            SegmentOptimizer optimizer = new SegmentOptimizer(bytes, table, ecLevel);
            segmentBits = optimizer.getMinCost();
            if (segmentBits == 0) {
                throw new BarcodeException("Version number too small for that many data");
            }
            result = new BitBuffer(segmentBits);
            if (version == -1) {
                version = optimizer.getVersion();
            }
            headerLength = 0;
            encodeSegments(bytes, result, optimizer);
        } else {
            result = new BitBuffer();
            // Reserves 20 zero bits ahead of the data. Once the version fixes the header length,
            // the header is written into the tail of this area and the unused leading bits are
            // read past, so the stream starts at the header.
            result.writeBits(0, 20);
            if (headerBits != -1) {
                result.writeBits(0, 20);
            }
            encodeSegment(mode, bytes, 0, bytes.length, result);
            segmentBits = result.remaining();
            if (version == -1) {
                // findVersion is given only the data bits, without the 20-bit reserve.
                version = table.findVersion(segmentBits - 20, ecLevel, mode);
            }
            headerLength = 20 - table.getHeaderLength(version, mode);
            result.setLength(headerLength);
            table.appendBits(headerBits, result);
            table.writeSegmentHeader(version, mode, bytes.length, result);
            result.readBits(headerLength);
            result.setLength(segmentBits);
        }
        int dataBits = table.getBlockInfo(version, ecLevel)[0];
        // Spare data bits left after the header and data (remaining() already leaves out the
        // skipped leading bits). A negative value means the chosen version is too small.
        int bits = dataBits - result.remaining();
        int terminatorSize = table.getTerminatorLength(version);
        if (bits < 0) {
            throw new BarcodeException("Version number too small for that many data");
        }
        // Terminator zeros are written up to the terminator length; when fewer spare bits remain,
        // only those are written, so 3 spare bits with a 4-bit terminator add 3 zeros.
        if (bits >= terminatorSize) {
            result.writeBits(0, terminatorSize);
        } else if (bits > 0) {
            result.writeBits(0, bits);
        }
        return interleave(result, version, ecLevel);
    }

    /**
     * Writes a header and then the data for each segment in the optimizer's order; offset tracks
     * where the next segment's bytes start, so the segment lengths must add up to bytes.length.
     */
    private void encodeSegments(byte[] bytes, BitBuffer result, SegmentOptimizer optimizer) throws BarcodeException {
        int offset = 0;
        int segmentBits = 0;
        while (optimizer.advance()) {
            int mode = optimizer.getSegmentMode();
            int segmentLength = optimizer.getSegmentLength();
            table.writeSegmentHeader(version, mode, segmentLength, result);
            encodeSegment(mode, bytes, offset, segmentLength, result);
            offset += segmentLength;
        }
    }

    /**
     * Mode values other than the three listed, including unknown ones, are written as 8-bit bytes.
     */
    private static void encodeSegment(int mode, byte[] bytes, int offset, int length, BitBuffer result) throws BarcodeException {
        switch (mode) {
            case DECIMAL:
                encodeNumeric(bytes, offset, length, result);
                break;
            case ALPHANUM:
                encodeAlphanumeric(bytes, offset, length, result);
                break;
            case KANJI:
                encodeKanji(bytes, offset, length, result);
                break;
            default:
                encodeByte(bytes, offset, length, result);
                break;
        }
    }

    /**
     * Packs digits in groups of three into 10 bits, with 1 or 2 trailing digits in 4 or 7 bits:
     * "12345" writes 123 in 10 bits and 45 in 7. Any non-digit byte throws.
     */
    private static void encodeNumeric(byte[] bytes, int offset, int length, BitBuffer result) throws BarcodeException {
        // Read three digits at a time
        // Any left over here will get written as special case
        int buffer = 0, count = 0;
        int endIndex = offset + length;

        for (int i = offset; i < endIndex; i++) {
            int value = bytes[i] - '0';
            if (value < 0 || value > 9) {
                throw new BarcodeException("Non-numeric character found");
            }
            if (count++ == 0) {
                buffer = value;
            } else {
                // Accumulate digit into buffer
                buffer = buffer * 10 + value;

                if (count == 3) {
                    // Three full digits ready
                    // write out as 10 bits
                    result.writeBits(buffer, 10);
                    buffer = count = 0;
                }
            }
        }

        switch (count) {
            case 1: // One digit left over; write out as 4 bits
                result.writeBits(buffer, 4);
                break;

            case 2: // Two digits left over; write out as 7 bits
                result.writeBits(buffer, 7);
                break;
        }
    }

    private static final String alphanum =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";

    /**
     * Each pair of characters becomes first × 45 + second in 11 bits, and an odd last character
     * takes 6 bits; "AB" gives 10 × 45 + 11 = 461. high is 1 while the next character starts a
     * pair.
     */
    private static void encodeAlphanumeric(byte[] bytes, int offset, int length, BitBuffer result) throws BarcodeException {
        int buffer = 0, high = 1;
        int endIndex = offset + length;

        for (int i = offset; i < endIndex; i++) {
            int value = alphanum.indexOf((char) bytes[i]);

            if (value == -1) {
                throw new BarcodeException("Non-alphanumeric character found");
            }
            if (high != 0) {
                buffer = value;
            } else {
                // Write out a pair of chars encoded as 11 bits
                result.writeBits(buffer * 45 + value, 11);
            }
            high = high == 0 ? 1 : 0;
        }
        if (high == 0) {
            // One character left over; encode as 6 bits
            result.writeBits(buffer, 6);
        }
    }

    private static void encodeByte(byte[] bytes, int offset, int length, BitBuffer result) {
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            result.writeBits(bytes[i], 8);
        }
    }

    /**
     * Each character takes two bytes read as a big-endian code; the body advances i a second time,
     * so length must be even.
     */
    private static void encodeKanji(byte[] bytes, int offset, int length, BitBuffer result) throws BarcodeException {
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {

            int jISCode = ((bytes[i] << 8) & 0xff00) | (bytes[++i] & 0xff);

            int value;
            // Codes up to 0x9FFC subtract 0x8140 and higher ones 0xC140. The result's high byte
            // times 192 plus its low byte gives the 13-bit value, so 0x935F becomes 0x121F and
            // then 18 × 192 + 31 = 3487.
            if (jISCode <= 0x9ffc) {
                value = jISCode - 0x8140;
            } else {
                value = jISCode - 0xc140;
            }

            // Multiply high byte by 192 & add low byte
            value = (value & 0xff) + ((value & 0xff00) >> 2) + ((value & 0xff00) >> 1);

            // Write out as 13 bits
            result.writeBits(value, 13);
        }
    }

    /*
     * Interleaving Section
     */

    private byte[] interleave(BitBuffer bits, int version, int ecLevel) {
        // blockInfo holds the data bit count, the error-correction codewords per block, then pairs
        // of (block count, total codewords per block).
        char[] blockInfo = table.getBlockInfo(version, ecLevel);
        int ecCodewordsPerBlock = blockInfo[1];
        // bytes is the symbol's total codeword count. Below, + binds tighter than >>, so the data
        // codeword count is (bits + 4) >> 3: 20 data bits give 3 codewords, the last holding 4
        // bits, which extraBits flags.
        int bytes = table.getCodewordCount(version);

        // Calculate total number of data codewords
        int codewords = 4 + blockInfo[0] >> 3;

        // Are there additional remainder bits?
        boolean extraBits = blockInfo[0] % 8 != 0;

        byte[] buffer = new byte[bytes];
        int count = 0;
        // Whole bytes come first, then any remaining bits left-aligned in one more byte, so
        // leftover bits 101 give 1010 0000.
        int firstByteAvailable = bits.remaining();
        while (firstByteAvailable >= 8) {
            buffer[count++] = (byte) bits.readBits(8);
            firstByteAvailable -= 8;
        }
        if (firstByteAvailable > 0) {
            int j = 8;
            int k = 0;
            do {
                k |= bits.readBits(1) << --j; // get 1 bit, push to left
            } while (--firstByteAvailable > 0);
            buffer[count++] = (byte) k;
        }

        // Add padding pattern
        boolean firstPad = true;
        // Pad codewords alternate 0xEC and 0x11 up to the data codeword count; with extraBits, the
        // last data codeword is set to 0 instead and padding stops.
        while (count < codewords) {
            // Is this the last data byte and are there extra bits?
            if (extraBits && count == codewords - 1) {
                // Final partial byte
                // Break and add <0 padding> in the last byte
                buffer[count] = 0;
                break;
            }
            buffer[count++] = (firstPad ? (byte) 0xec : (byte) 0x11); // 236, 17
            firstPad = !firstPad;
        }

        ReedSolomonEncoder rscodec = new ReedSolomonEncoder(8, 0x11d, 0, 1);
        int i = 0;
        // Error correction goes after all the data: for each block in turn, its data slice
        // starting at i is passed together with the next error-correction slot from index
        // codewords on. k counts the blocks.
        count = codewords;
        int j = 2;
        int k;
        for (k = 0; j < blockInfo.length; j += 2) {
            int l = blockInfo[j];
            k += l;
            int dataPerBlock = blockInfo[j + 1] - ecCodewordsPerBlock;
            for (int block = 0; block < l; block++) {
                rscodec.encode(buffer, i, dataPerBlock, buffer, count, ecCodewordsPerBlock);
                i += dataPerBlock;
                count += ecCodewordsPerBlock;
            }

        }

        // With one block, data followed by error correction is already the final order.
        if (k == 1) {
            return buffer;
        }
        // offset and end bound each block's data slice. The loop takes one codeword from each
        // block in turn and skips blocks that are used up, so data lengths 2 and 3 give A1 B1 A2
        // B2 B3.
        int[] offset = new int[k];
        int[] end = new int[k];
        int blockIndex = 0;
        int blockEnd = 0;
        j = 2;
        for (; j < blockInfo.length; j += 2) {
            int l = blockInfo[j];
            for (int block = 0; block < l; block++) {
                blockEnd += blockInfo[j + 1] - ecCodewordsPerBlock;
                end[blockIndex++] = blockEnd;
            }

        }

        offset[0] = 0;
        j = 1;
        for (; j < offset.length; j++) {
            offset[j] = end[j - 1];
        }

        byte[] byteArray = new byte[bytes];

        int index = 0;
        boolean flag = false;
        for (int counter = 0; ; ) {
            byteArray[counter++] = buffer[offset[index]++];
            if (++index >= offset.length) {
                index = 0;
            }
            // When the scan wraps past the last block with every slice used up, the first time it
            // switches to the equal-length error-correction slices starting at counter; the second
            // time the array is complete.
            while(offset[index] >= end[index]) {
                if (++index >= offset.length) {
                    if (flag) {
                        return byteArray;
                    }
                    // Data codewords done; continue with the error correction codewords
                    index = counter;
                    for (int block = 0; block < offset.length; block++) {
                        offset[block] = index;
                        index += ecCodewordsPerBlock;
                        end[block] = index;
                    }
                    flag = true;
                    index = 0;
                }
            }
        }

    }

    /**
     * Encodes, lets the layout place the codewords for the 1-based version, and keeps the mask it
     * returns.
     */
    public final BitBuffer encodeBits(byte[] s) throws BarcodeException {
        byte[] byteBuffer = encode(s);
        BitBuffer result = new BitBuffer();
        mask = table.encode(byteBuffer, 1 + version, ecLevel, result);
        return result;
    }

}

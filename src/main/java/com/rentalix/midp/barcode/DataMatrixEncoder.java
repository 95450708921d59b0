/*
 * Encodes bytes as a Data Matrix symbol. encode first turns the input into codewords, either as a
 * whole in one mode or in the segments EncodingModeOptimizer picks; each mode encoder writes into
 * a shared array and returns the next free offset. It then takes the smallest size index that
 * holds the codewords, pads them, splits them over Reed-Solomon blocks and hands the interleaved
 * data and error correction to DataMatrixSymbolInfo.buildSymbol. encode uses the shape and mode
 * set beforehand, and the getters report the last encode.
 */
package com.rentalix.midp.barcode;

import com.rentalix.midp.encoder.ReedSolomonEncoder;
import com.rentalix.midp.io.BitBuffer;

public class DataMatrixEncoder {

    /**
     * Passed to DataMatrixSymbolInfo with the size index; when it is 1, getSizeIndex reports the
     * index plus 24, so 2 becomes 26.
     */
    private int shape;
    /**
     * Values 1 to 5 select C40, Text, X12, EDIFACT and Base 256 in encodeByMode; setEncodingMode
     * ignores anything outside 0 to 6.
     */
    private int encodingMode; // [0 (ASCII), 6 (Optimize)]
    private int sizeIndex;
    /**
     * Data capacity minus codewords used, that is, the number of pad codewords added.
     */
    private int padCount;

    /**
     * Index of a final unlatch codeword (0xFE, or 0x7C after EDIFACT) that encode may remove, or
     * -1 if there is none; each mode encoder overwrites it, so it refers only to the last segment.
     */
    private int stuffIndex;
    /**
     * Built by encode for the chosen size; getColumns reads it, so getColumns needs an encode
     * first.
     */
    DataMatrixSymbolInfo symbolInfo;

    public final void setShape(int mode) {
        shape = mode;
    }

    public final void setEncodingMode(int mode) {
        if (mode >= 0 && mode <= 6) {
            encodingMode = mode;
        }
    }

    public final int getShape() {
        return shape;
    }

    public final int getSizeIndex() {
        return (shape == 1) ? sizeIndex + 24 : sizeIndex;
    }

    public final int getPadCount() {
        return padCount;
    }

    public final int getColumns() {
        return symbolInfo.width;
    }

    public final BitBuffer encode(byte[] source) throws BarcodeException {
        stuffIndex = -1;
        byte[] data;
        int len;
        if (encodingMode == 6) {
            EncodingModeOptimizer optimizer = new EncodingModeOptimizer(source);
            // Sized by the optimizer's total cost over all segments.
            data = new byte[optimizer.getTotalCost()];
            len = encodeSegments(source, data, optimizer);
        }
        else {
            // Sized by the cost of the whole input in the one chosen mode.
            data = new byte[EncodingModeOptimizer.getModeCost(encodingMode, source.length)];
            len = encodeByMode(encodingMode, source, 0, source.length, data, 0);
        }
        int k, n;
        try {
            // Tries size indices from 0 upward, with n the data capacity of size k. An
            // ArrayIndexOutOfBoundsException anywhere in this search is reported as "Too much
            // data".
            for (k=0 ;; ++k) {
                n = DataMatrixSymbolInfo.getDataCodewordsOf(shape, k);
                // A reader takes a C40/X12 pair begun on the last codeword, or an EDIFACT group
                // begun on the last two, as ASCII: the unlatch at stuffIndex is dropped there.
                if (stuffIndex > 0 && n >= len-1 && n - stuffIndex <= (data[stuffIndex] == 0x7C ? 2 : 1)) {
                    // drop the byte at stuffIndex so that the data fits
                    for (int i=stuffIndex, p=len-1; i < p; ++i) {
                        // Example: len 13, unlatch at 11 with one ASCII codeword after it, n 12.
                        // Then 12 >= 12 and 12 - 11 = 1, so index 12 moves to 11 and len becomes
                        // 12, which fits exactly.
                        data[i] = data[i+1];
                    }
                    --len;
                    break;
                }
                else if (len <= n) {
                    break;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) { throw new BarcodeException("Too much data"); }
        sizeIndex = k;
        padCount = n - len;
        symbolInfo = new DataMatrixSymbolInfo (shape, k);

        int dcpb = symbolInfo.dataCodewordsPerBlock;
        int ecpb = symbolInfo.ecCodewordsPerBlock;
        int step = ecpb + dcpb;
        int numBlocks = symbolInfo.numBlocks;
        // Total codewords, data plus error correction, one per eight modules of the data region;
        // this is also the length of the final codeword array.
        byte[] eccout = new byte[symbolInfo.innerWidth * symbolInfo.innerHeight / 8];
        // Interleave the data and pad codewords over the blocks,
        // then compute the error correction of each block.

        if (numBlocks == 1) { step = 1; }
        int padValue = 0;  // running value for the pad codewords
        int block = 0, size = eccout.length;
        // Positions jump by step, one block at a time; once past the end, pos restarts at the next
        // slot of block 0, so codeword i lands in block i % numBlocks at offset i / numBlocks.
        // With 2 blocks and step 10, i 0, 1, 2, 3 go to 0, 10, 1, 11.
        for (int i=0, pos=0, c = n; i < c; ++i) {
            if (pos >= size) {
                pos = ++block; // next block
            }
            if (i < len) {
                eccout[pos] = data[i];
            }
            else if (i == len) {
                // padding
                padValue = 149 * (i+1);
                // The first pad is always 129; padValue starts at 149 times its 1-based position.
                eccout[pos] = (byte)0x81;
            }
            else {
                padValue += 149;
                // Each later pad adds 149: 130 + (149 * position mod 253), wrapped above 254.
                // Example with len 3: the pad at i 4 gets 745 % 253 = 239, and 130 + 239 = 369
                // minus 254 gives 115.
                int cw = 130 + (padValue % 253);
                if (cw > 254) {
                    cw -= 254;
                }
                eccout[pos] = (byte)cw;
            }
            pos += step;
        }
        byte[] codewords = new byte[size]; // interleaved: data, then error correction
        ReedSolomonEncoder encoder = new ReedSolomonEncoder (8);
        for (int nb=0, pos=0; nb < numBlocks; ++nb, pos += step) {
            // special treatment for block 8 when the size index is 23
            if (nb == 8 && k == 23) {
                // From block 8 on, each block is handled with one data codeword fewer. The next
                // block's bytes move down one place, and step and dcpb stay reduced for the rest
                // of the loop.
                System.arraycopy(eccout, pos+step,
                                 eccout, pos+step-1,
                                 step-2);
                --step;
                --dcpb;
            }

            encoder.encode (eccout, pos,             dcpb,
                            eccout, pos + dcpb, ecpb);
            // In 144x144 the readers in use (ZXing among them) take the error correction codewords
            // from block 8 on, not from block 0 as ISO/IEC 16022 orders them.
            int ecb = (k == 23) ? (nb + 2) % numBlocks : nb;
            for (int j = 0; j < ecpb + dcpb; ++j) {
                // Data codeword j of block nb goes to j * numBlocks + nb, and error correction
                // codeword j goes after all n data codewords in slot ecb; with 2 blocks, block 1's
                // data land at 1, 3, 5 and so on.
                codewords[j < dcpb ? j * numBlocks + nb : n + (j - dcpb) * numBlocks + ecb] = eccout[pos + j];
            }
        }
        return symbolInfo.buildSymbol(codewords);
    }

    /**
     * Writes the mode's latch and encodes input[pos, pos + len) from offset, then returns the next
     * free offset. Mode 0 is the starting ASCII state and needs no latch; any mode outside 0 to 5
     * writes nothing.
     */
    private int encodeByMode(int mode, byte[] input, int pos, int len, byte[] buffer, int offset) throws BarcodeException {
        switch (mode) {
            case 0:
                offset = encodeAscii (input, pos, len, buffer, offset);
                break;
            case 1:
                buffer[offset++] = (byte)230;
                offset = encodeC40 (input, pos, len, buffer, offset);
                break;
            case 2:
                buffer[offset++] = (byte)239;
                offset = encodeText (input, pos, len, buffer, offset);
                break;
            case 3:
                buffer[offset++] = (byte)238;
                offset = encodeX12 (input, pos, len, buffer, offset);
                break;
            case 4:
                buffer[offset++] = (byte)240;
                offset = encodeEdifact (input, pos, len, buffer, offset);
                break;
            case 5:
                buffer[offset++] = (byte)231;
                offset = encodeBinary (input, pos, len, buffer, offset);
                break;
        } // end switch
        return offset;
    }

    /**
     * Encodes the optimizer's segments back to back, so the input position and the output offset
     * advance together; next returns false after the last segment.
     */
    private int encodeSegments(byte[] source, byte[] data, EncodingModeOptimizer optimizer) throws BarcodeException {
        int position = 0, off = 0, len;
        for (int i = 0; optimizer.next(); ++i) {
            len = optimizer.getLength();
            off = encodeByMode (optimizer.getMode(), source, position, len, data, off);
            position += len;
        }
        return off;
    }

    /**
     * Base 256 writes a length field, then each byte plus 1. Each codeword is randomized by adding
     * 149 * (offset + 1) mod 255, and the byte cast wraps the result modulo 256.
     */
    private int encodeBinary(byte[] input, int pos, int len, byte[] buffer, int offset) {
        int n = 149 * (offset + 1);
        int cw = n % 255; // the codeword to be output now
        // Below 250 the length takes one codeword; from 250 on it takes two, len / 250 + 249 and
        // len % 250, each with the same +1 and randomizing.
        if (len < 250) {
            buffer[offset++] = (byte)(len + 0x01 + cw);
        }
        else {
            buffer[offset++] = (byte)(len / 250 + 0xfa + cw);
            // Adding 149 modulo 255 moves cw to the next position, since cw + 149 - 255 = cw -
            // 106. Example: offset 1 gives cw 298 % 255 = 43, so a length of 3 is written as 47
            // and the next cw is 192.
            cw = (cw >= 106) ? cw - 106 : cw + 149;
            buffer[offset++] = (byte)(len % 250 + 0x01 + cw);
        }
        for (; --len >= 0;) {
            cw = (cw >= 106) ? cw - 106 : cw + 149;
            buffer[offset++] = (byte)((0xFF & input[pos++]) + 0x01 + cw);
        }
        stuffIndex = -1;
        return offset;
    }

    /**
     * Two adjacent digits within the segment become 130 plus their value, so "12" gives 142. Bytes
     * below 0x80 are written plus 1, so 'A' gives 66. Higher bytes take 0xEB followed by the byte
     * minus 127.
     */
    private int encodeAscii(byte[] input, int pos, int len, byte[] buffer, int offset) {
        for (int p = pos, q = p+len, c; p < q; ++p) {
            c = 0xFF & input[p];
            if (p < q-1 && isDigit((byte)c) && isDigit(input[p+1])) {
                buffer[offset++] = (byte)(130 + ((c-'0') * 10 + input[++p] - '0'));
            }
            else if (c < 0x80) {
                buffer[offset++] = (byte)(c+1);
            }
            else {
                buffer[offset++] = (byte)0xEB;  // Extended ASCII
                buffer[offset++] = (byte)(c - 0x7F);
            }
        }
        stuffIndex = -1;
        return offset;
    }



    /**
     * One entry per byte value, read by encodeTextCase. The top 4 bits count the values, and the
     * low 28 bits hold up to four 6-bit values, lowest first.
     */
    private final static int[] charCodeTable = {
        0x20000000, 0x20000040, 0x20000080, 0x200000c0, 0x20000100, 0x20000140, 0x20000180, 0x200001c0,
        0x20000200, 0x20000240, 0x20000280, 0x200002c0, 0x20000300, 0x20000340, 0x20000380, 0x200003c0,
        0x20000400, 0x20000440, 0x20000480, 0x200004c0, 0x20000500, 0x20000540, 0x20000580, 0x200005c0,
        0x20000600, 0x20000640, 0x20000680, 0x200006c0, 0x20000700, 0x20000740, 0x20000780, 0x200007c0,
        0x10000003, 0x20000001, 0x20000041, 0x20000081, 0x200000c1, 0x20000101, 0x20000141, 0x20000181,
        0x200001c1, 0x20000201, 0x20000241, 0x20000281, 0x200002c1, 0x20000301, 0x20000341, 0x20000381,
        0x10000004, 0x10000005, 0x10000006, 0x10000007, 0x10000008, 0x10000009, 0x1000000a, 0x1000000b,
        0x1000000c, 0x1000000d, 0x200003c1, 0x20000401, 0x20000441, 0x20000481, 0x200004c1, 0x20000501,
        0x20000541, 0x1000000e, 0x1000000f, 0x10000010, 0x10000011, 0x10000012, 0x10000013, 0x10000014,
        0x10000015, 0x10000016, 0x10000017, 0x10000018, 0x10000019, 0x1000001a, 0x1000001b, 0x1000001c,
        0x1000001d, 0x1000001e, 0x1000001f, 0x10000020, 0x10000021, 0x10000022, 0x10000023, 0x10000024,
        0x10000025, 0x10000026, 0x10000027, 0x20000581, 0x200005c1, 0x20000601, 0x20000641, 0x20000681,
        0x20000002, 0x20000042, 0x20000082, 0x200000c2, 0x20000102, 0x20000142, 0x20000182, 0x200001c2,
        0x20000202, 0x20000242, 0x20000282, 0x200002c2, 0x20000302, 0x20000342, 0x20000382, 0x200003c2,
        0x20000402, 0x20000442, 0x20000482, 0x200004c2, 0x20000502, 0x20000542, 0x20000582, 0x200005c2,
        0x20000602, 0x20000642, 0x20000682, 0x200006c2, 0x20000702, 0x20000742, 0x20000782, 0x200007c2,
        0x40000781, 0x40040781, 0x40080781, 0x400c0781, 0x40100781, 0x40140781, 0x40180781, 0x401c0781,
        0x40200781, 0x40240781, 0x40280781, 0x402c0781, 0x40300781, 0x40340781, 0x40380781, 0x403c0781,
        0x40400781, 0x40440781, 0x40480781, 0x404c0781, 0x40500781, 0x40540781, 0x40580781, 0x405c0781,
        0x40600781, 0x40640781, 0x40680781, 0x406c0781, 0x40700781, 0x40740781, 0x40780781, 0x407c0781,
        0x30003781, 0x40001781, 0x40041781, 0x40081781, 0x400c1781, 0x40101781, 0x40141781, 0x40181781,
        0x401c1781, 0x40201781, 0x40241781, 0x40281781, 0x402c1781, 0x40301781, 0x40341781, 0x40381781,
        0x30004781, 0x30005781, 0x30006781, 0x30007781, 0x30008781, 0x30009781, 0x3000a781, 0x3000b781,
        0x3000c781, 0x3000d781, 0x403c1781, 0x40401781, 0x40441781, 0x40481781, 0x404c1781, 0x40501781,
        0x40541781, 0x3000e781, 0x3000f781, 0x30010781, 0x30011781, 0x30012781, 0x30013781, 0x30014781,
        0x30015781, 0x30016781, 0x30017781, 0x30018781, 0x30019781, 0x3001a781, 0x3001b781, 0x3001c781,
        0x3001d781, 0x3001e781, 0x3001f781, 0x30020781, 0x30021781, 0x30022781, 0x30023781, 0x30024781,
        0x30025781, 0x30026781, 0x30027781, 0x40581781, 0x405c1781, 0x40601781, 0x40641781, 0x40681781,
        0x40002781, 0x40042781, 0x40082781, 0x400c2781, 0x40102781, 0x40142781, 0x40182781, 0x401c2781,
        0x40202781, 0x40242781, 0x40282781, 0x402c2781, 0x40302781, 0x40342781, 0x40382781, 0x403c2781,
        0x40402781, 0x40442781, 0x40482781, 0x404c2781, 0x40502781, 0x40542781, 0x40582781, 0x405c2781,
        0x40602781, 0x40642781, 0x40682781, 0x406c2781, 0x40702781, 0x40742781, 0x40782781, 0x407c2781
    };

    private int encodeC40(byte[] input, int pos, int len, byte[] buffer, int offset) {
        return encodeTextCase(input, pos, len, buffer, offset, false);
    }

    private int encodeText(byte[] input, int pos, int len, byte[] buffer, int offset) {
        return encodeTextCase(input, pos, len, buffer, offset, true);
    }

    /**
     * Shared by C40 and Text. For Text, ASCII and Latin-1 letters swap case first, so this single
     * table serves both sets.
     */
    private int encodeTextCase(byte[] input, int pos, int len, byte[] buffer, int offset, boolean swapc) {
        //C40 or Text
        int value = 0, count = 0, v;
        for (int p = pos, q = p + len; p < q; ++p) {
            char c = (char)(0xFF & input[p]);
            if (swapc) {
                if (c >= 'A' && c <= 'Z') {
                    c = (char)('a' + (c - 'A'));
                }
                else if (c >= 'a' && c <= 'z') {
                    c = (char)('A' + (c - 'a'));
                }
                else if (c >= (char)0xc1 && c <= (char)0xda) { // Latin-1 upper case
                    c += 0x20;
                }
                else if (c >= (char)0xe1 && c <= (char)0xfa) { // Latin-1 lower case
                    c -= 0x20;
                }
            }
            // the top 4 bits give the number of 6-bit values that follow
            for (int values=charCodeTable[c], valueCount=values >>> 28, i=0; i < valueCount; ++i, values >>>=6) {
                // Three values v1, v2, v3 make v1 * 1600 + v2 * 40 + v3 + 1, written as two
                // codewords, high byte first; for example 14, 15, 16 give 23017, written as 89 and
                // 233.
                value = (((value << 2) + value) << 3) // = value * 40
                        + (values & 0x3F);
                if (++count == 3) {
                    ++value;
                    buffer[offset++] = (byte)(value >> 8);
                    buffer[offset++] = (byte)(value & 0xFF);
                    count = 0;
                    value = 0;
                }
            } //for i
        }
        // With two values left the third is taken as 0, giving v1 * 1600 + v2 * 40 + 1.
        if (count == 2) {
            v = value << 3;
            v += (v << 2) + 1; // times 40 + 1
            buffer[offset++] = (byte)(v >> 8);
            buffer[offset++] = (byte)(v & 0xFF);
            count = 0;
        }
        buffer[offset++] = (byte)0xFE; // back to Ascii mode
        // With one value left, that value is dropped and the segment's last byte is written in
        // ASCII after the unlatch instead.
        if (count == 1) {
            offset = encodeAscii(input, pos + len - 1, 1, buffer, offset);
        }
        // This is the 0xFE when the trailing ASCII took one codeword, which is the layout encode
        // expects when it drops it.
        stuffIndex = offset - count - 1;
        return offset;
    }



    /**
     * X12 maps CR, '*', '>', space, digits and capitals to 0 to 39 and packs them in triples as
     * C40 does; any other byte throws. One or two leftover characters go out in ASCII after the
     * unlatch.
     */
    private int encodeX12(byte[] input, int pos, int len, byte[] buffer, int offset) throws BarcodeException {
        int value = 0, count = 0;
        for (int p = pos, q = p + len; p < q;) {
            int c, v;
            if ((c = 0xFF & input[p]) >= 0x41 && c <= 0x5A) {
                v = 14 + c - 0x41;
            }
            else if (isDigit((byte)c)) {
                v = 4 + c - 0x30;
            }
            else if (c == 0x0D) {
                v = 0;
            }
            else if (c == 0x2A) {
                v = 1;
            }
            else if (c == 0x3E) {
                v = 2;
            }
            else if (c == 0x20) {
                v = 3;
            }
            else { throw new BarcodeException("Cannot encode in X12"); }
            value = (((value << 2) + value) << 3) + v; // value * 40 + v
            ++p;
            if (++count == 3) {
                ++value;
                buffer[offset++] = (byte)(value >> 8);
                buffer[offset++] = (byte)(value & 0xFF);
                count = 0;
                value = 0;
            }
        }
        buffer[offset++] = (byte)0xFE; // back to Ascii mode
        if (count > 0) {
            offset = encodeAscii(input, pos + len - count, count, buffer, offset);
        }
        stuffIndex = offset - count - 1;
        return offset;
    }

    /**
     * Signed byte comparison: bytes 0x80 and up are negative and never count as digits.
     */
    static boolean isDigit(byte b) {
        if (b >= (byte)'0' && b <= (byte)'9') { return true;  }
        return false;
    }


    /**
     * EDIFACT turns bytes 0x20 to 0x5E into 6-bit values and packs four of them into three
     * codewords. For example "ABCD" gives 1, 2, 3, 4, written as 0x04, 0x20, 0xC4.
     */
    private int encodeEdifact(byte[] input, int pos, int len, byte[] buffer, int offset) throws BarcodeException {
        int value = 0, count = 0;
        for (int p = pos, q = p + len; p < q;) {
            int c = 0xFF & input[p], v;
            if (c >= 0x40 && c <= 0x5E) {
                v = c - 0x40;
            }
            else if (c >= 0x20 && c <= 0x3F) {
                v = c;
            }
            else { throw new BarcodeException("Cannot encode in EDIFACT"); }
            value = (value << 6) + v;
            ++p;
            if (++count == 4) {
                buffer[offset++] = (byte)(value >> 16);
                buffer[offset++] = (byte)((value & 0xFFFF) >> 8);
                buffer[offset++] = (byte)(value & 0xFF);
                value = 0;
                count = 0;
            }
        }
        stuffIndex = -1;
        // The end adds the unlatch value 31 (binary 011111). With nothing pending it goes alone as
        // 0x7C, 31 moved to the top of a byte; otherwise it is bit-packed after the two or three
        // pending values.
        switch (count) {
            case 0:
                // Ascii Stuffing
                stuffIndex = offset;
                buffer[offset++] = 0x7C;
                break;
            case 1: // unlatch, and the last character in ASCII
                buffer[offset++] = 0x7C;
                offset = encodeAscii(input, pos + len - 1, 1, buffer, offset);
                stuffIndex = offset - 2;
                break;
            case 2: //2
                // 12 value bits plus 6 unlatch bits: the top 8 value bits, then the low 4 followed
                // by 0111, then 11 and six zero bits as 0xC0.
                buffer[offset++] = (byte)(value >>> 4); // 8 bits
                value <<= 4;
                buffer[offset++] = (byte)(value | 7);
                buffer[offset++] = (byte)0xC0;
                break;
            default: //3
                value = (value << 6) | 0x1f;
                buffer[offset++] = (byte)(value >> 16);
                buffer[offset++] = (byte)((value & 0xffff) >> 8);
                buffer[offset++] = (byte)(value & 0xff);
                break;
        }
        return offset;
    }
}

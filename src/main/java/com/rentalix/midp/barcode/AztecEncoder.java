package com.rentalix.midp.barcode;

import com.rentalix.midp.encoder.ReedSolomonEncoder;

public class AztecEncoder {

    private int errorCorrection;
    private int encodingMode; // [0 (ASCII), 6 (Optimize)]
    private int layers;
    private int padding;

    private int stuffIndex;
    DataMatrixSymbolInfo symbolInfo;

    public final void setErrorCorrection(int mode) {
        errorCorrection = mode;
    }

    public final void setEncodingMode(int mode) {
        if (mode >= 0 && mode <= 6) {
            encodingMode = mode;
        }
    }

    public final int getErrorCorrection() {
        return errorCorrection;
    }

    public final int getLayers() {
        return (errorCorrection == 1) ? layers + 24 : layers;
    }

    public final int getPadding() {
        return padding;
    }

    public final byte[] encode(byte[] source) throws BarcodeException {
        stuffIndex = -1;
        byte[] data;
        int len;
        if (encodingMode == 6) {
            EncodingModeOptimizer optimizer = new EncodingModeOptimizer(source);
            data = new byte[optimizer.getTotalCost()];
            len = encodeSegments(source, data, optimizer);
        }
        else {
            data = new byte[EncodingModeOptimizer.getModeCost(encodingMode, source.length)];
            len = encodeByMode(encodingMode, source, 0, source.length, data, 0);
        }
        int k, n;
        try {
            for (k=0 ;; ++k) {
                if (len <= (n = DataMatrixSymbolInfo.getEcCodewordsOf(errorCorrection, k))) {
                    break;
                }
                else if (stuffIndex > 0 && n == len-1) {
                    // drop the byte at stuffIndex so that the data fits
                    for (int i=stuffIndex, p=len-1; i < p; ++i) {
                        data[i] = data[i+1];
                    }
                    --len;
                    break;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) { throw new BarcodeException("Too much data"); }
        layers = k;
        padding = n - len;
        symbolInfo = new DataMatrixSymbolInfo (errorCorrection, k);

        int ecpb = symbolInfo.ecCodewordsPerBlock;
        int dcpb = symbolInfo.dataCodewordsPerBlock;
        int step = ecpb + dcpb;
        int numBlocks = symbolInfo.numBlocks;
        byte[] eccout = new byte[symbolInfo.innerWidth * symbolInfo.innerHeight / 8];
        // Interleave the data and pad codewords over the blocks,
        // then compute the error correction of each block.

        if (numBlocks == 1) { step = 1; }
        int p_p = 0;  // running value for the pad codewords
        int block = 0, size = eccout.length;
        for (int n_n=0, n_p=0, c = n; n_n < c; ++n_n) {
            if (n_p >= size) {
                n_p = ++block; // next block
            }
            if (n_n < len) {
                eccout[n_p] = data[n_n];
            }
            else if (n_n == len) {
                // padding
                p_p = 149 * (n_n+1);
                eccout[n_p] = (byte)0x81;
            }
            else {
                p_p += 149;
                int cw = 130 + (p_p % 253);
                if (cw > 254) {
                    cw -= 254;
                }
                eccout[n_p] = (byte)cw;
            }
            n_p += step;
        }
        ReedSolomonEncoder encoder = new ReedSolomonEncoder (8);
        for (int nb=0, pos=0; nb < numBlocks; ++nb, pos += step) {
            // special treatment for block 8 when the size index is 23
            if (nb == 8 && k == 23) {
                System.arraycopy(eccout, pos+step,
                                 eccout, pos+step-1,
                                 step-2);
                --step;
                --ecpb;
            }

            encoder.encode (eccout, pos,             ecpb,
                            eccout, pos + ecpb, dcpb);
        }
        return eccout;
    }

    private int encodeByMode(int mode, byte[] input, int pos, int len, byte[] buffer, int offset) throws BarcodeException {
        switch (mode) {
            case 0:
                offset = encodeAscii (input, pos, len, buffer, offset);
                break;
            case 1:
                buffer[offset++] = (byte)230;
                offset = encodeText (input, pos, len, buffer, offset);
                break;
            case 2:
                buffer[offset++] = (byte)239;
                offset = encodeTextSwapCase (input, pos, len, buffer, offset);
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

    private int encodeSegments(byte[] source, byte[] data, EncodingModeOptimizer optimizer) throws BarcodeException {
        int position = 0, off = 0, len;
        for (int i = 0; optimizer.next(); ++i) {
            len = optimizer.getLength();
            off = encodeByMode (optimizer.getMode(), source, position, len, data, off);
            position += len;
        }
        return off;
    }

    private int encodeBinary(byte[] input, int pos, int len, byte[] buffer, int offset) {
        int n = 149 * (offset + 1);
        int cw = n % 255; // the codeword to be output now
        if (len < 250) {
            buffer[offset++] = (byte)(len + 0x01 + cw);
        }
        else {
            buffer[offset++] = (byte)(len / 250 + 0xfa + cw);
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



    private final static int[] charCodeTable = {};

    private int encodeText(byte[] input, int pos, int len, byte[] buffer, int offset) {
        return encodeTextCase(input, pos, len, buffer, offset, false);
    }

    private int encodeTextSwapCase(byte[] input, int pos, int len, byte[] buffer, int offset) {
        return encodeTextCase(input, pos, len, buffer, offset, true);
    }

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
            for (int kkkk=charCodeTable[c], len_=kkkk >>> 28, i=0; i < len_; ++i, kkkk >>>=6) {
                value = (((value << 2) + value) << 3) // = value * 40
                        + (kkkk & 0x3F);
                if (++count == 3) {
                    ++value;
                    buffer[offset++] = (byte)(value >> 8);
                    buffer[offset++] = (byte)(value & 0xFF);
                    count = 0;
                    value = 0;
                }
            } //for i
        }
        if (count == 2) {
            v = value << 3;
            v += (v << 2) + 1; // times 40 + 1
            buffer[offset++] = (byte)(v >> 8);
            buffer[offset++] = (byte)(v & 0xFF);
            count = 0;
        }
        buffer[offset++] = (byte)0xFE; // back to Ascii mode
        if (count == 1) {
            offset = encodeAscii(input, pos + len - 1, 1, buffer, offset);
        }
        stuffIndex = offset - count - 1;
        return offset;
    }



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

    static boolean isDigit(byte b) {
        if (b >= (byte)'0' && b <= (byte)'9') { return true;  }
        return false;
    }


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
        switch (count) {
            case 0:
                // Ascii Stuffing
                stuffIndex = offset;
                buffer[offset++] = 0x7C;
                break;
            case 1: // 6 bits left (in `value')
                buffer[offset++] = (byte)((value << 2) | 1);
                buffer[offset++] = (byte)0xF0;
                break;
            case 2: //2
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

package com.rentalix.midp.barcode;

import com.rentalix.midp.io.BitBuffer;

/**
 * Code 128 symbols (ISO/IEC 15417): bytes 0 to 127 in code sets A, B and C, bytes 128 to 255
 * through FNC4.
 */
public class Code128Base {

    /**
     * Bar patterns of the symbol values 0 to 105, 11 modules each, bar first; the last entry is
     * the stop pattern with its termination bar, 13 modules.
     */
    static final int[] patterns = {
        0x6cc, 0x66c, 0x666, 0x498, 0x48c, 0x44c, 0x4c8, 0x4c4,
        0x464, 0x648, 0x644, 0x624, 0x59c, 0x4dc, 0x4ce, 0x5cc,
        0x4ec, 0x4e6, 0x672, 0x65c, 0x64e, 0x6e4, 0x674, 0x76e,
        0x74c, 0x72c, 0x726, 0x764, 0x734, 0x732, 0x6d8, 0x6c6,
        0x636, 0x518, 0x458, 0x446, 0x588, 0x468, 0x462, 0x688,
        0x628, 0x622, 0x5b8, 0x58e, 0x46e, 0x5d8, 0x5c6, 0x476,
        0x776, 0x68e, 0x62e, 0x6e8, 0x6e2, 0x6ee, 0x758, 0x746,
        0x716, 0x768, 0x762, 0x71a, 0x77a, 0x642, 0x78a, 0x530,
        0x50c, 0x4b0, 0x486, 0x42c, 0x426, 0x590, 0x584, 0x4d0,
        0x4c2, 0x434, 0x432, 0x612, 0x650, 0x7ba, 0x614, 0x47a,
        0x53c, 0x4bc, 0x49e, 0x5e4, 0x4f4, 0x4f2, 0x7a4, 0x794,
        0x792, 0x6de, 0x6f6, 0x7b6, 0x578, 0x51e, 0x45e, 0x5e8,
        0x5e2, 0x7a8, 0x7a2, 0x5de, 0x5ee, 0x75e, 0x7ae, 0x684,
        0x690, 0x69c, 0x18eb
    };

    private static final int SET_A = 0, SET_B = 1, SET_C = 2;
    private static final int SHIFT = 98, FNC1 = 102, START_A = 103, STOP = 106;
    /** The input byte that stands for FNC1 in encodeValues. */
    static final byte FNC1_BYTE = -54;

    /** Symbol values, start and check included. */
    private int[] symbols;
    private int count;

    /**
     * Encodes any bytes, starting in the code set that gives the shortest symbol.
     */
    public BitBuffer encode(byte[] data) throws BarcodeException {
        int start = digitRun(data, 0);
        if (start >= 4 || (start == 2 && data.length == 2)) {
            start = SET_C;
        } else {
            start = nextSet(data, 0, false) == SET_A ? SET_A : SET_B;
        }
        return encodeBytes(data, START_A + start, false);
    }

    /**
     * Encodes bytes from the code set of the start code (103 A, 104 B, 105 C); a byte -54 stands
     * for FNC1.
     */
    public BitBuffer encodeValues(byte[] values, int startCode) throws BarcodeException {
        return encodeBytes(values, startCode, true);
    }

    private BitBuffer encodeBytes(byte[] data, int startCode, boolean fnc1) throws BarcodeException {
        symbols = new int[3 * data.length + 3];
        count = 0;
        add(startCode);
        int set = startCode - START_A;
        int n = data.length;
        for (int i = 0; i < n;) {
            int c = data[i] & 0xff;
            if (fnc1 && data[i] == FNC1_BYTE) {
                add(FNC1);
                i++;
                continue;
            }
            int run = digitRun(data, i);
            if (set == SET_C) {
                if (run >= 2) {
                    add((c - '0') * 10 + data[i + 1] - '0');
                    i += 2;
                    continue;
                }
                set = nextSet(data, i, fnc1);
                add(set == SET_A ? 101 : 100);
            } else if (run >= 6 || (run >= 4 && i + run == n)) {
                if ((run & 1) != 0) {
                    add(value(c));
                    i++;
                }
                add(99);
                set = SET_C;
                continue;
            }
            int low = c & 0x7f;
            int needed = setOf(low);
            if (needed >= 0 && needed != set) {
                if (c < 128 && nextSet(data, i + 1, fnc1) != needed) {
                    add(SHIFT);
                    add(value(low));
                    i++;
                    continue;
                }
                add(needed == SET_A ? 101 : 100);
                set = needed;
            }
            if (c >= 128) {
                add(set == SET_A ? 101 : 100); // FNC4
            }
            add(value(low));
            i++;
        }
        int sum = symbols[0];
        for (int i = 1; i < count; i++) {
            sum += symbols[i] * i;
        }
        add(sum % 103);
        add(STOP);
        BitBuffer bits = new BitBuffer();
        for (int i = 0; i < count; i++) {
            bits.writeBits(patterns[symbols[i]], symbols[i] == STOP ? 13 : 11);
        }
        return bits;
    }

    private void add(int symbol) {
        symbols[count++] = symbol;
    }

    /** Number of digits from i on. */
    private static int digitRun(byte[] data, int i) {
        int k = i;
        while (k < data.length && data[k] >= '0' && data[k] <= '9') {
            k++;
        }
        return k - i;
    }

    /** Set A or B that the first byte from i on needs, set B when none needs one. */
    private static int nextSet(byte[] data, int i, boolean fnc1) {
        for (; i < data.length; i++) {
            int needed = fnc1 && data[i] == FNC1_BYTE ? -1 : setOf(data[i] & 0x7f);
            if (needed >= 0) {
                return needed;
            }
        }
        return SET_B;
    }

    /** Set A for control characters, B for lower case, -1 for characters in both. */
    private static int setOf(int c) {
        return c < ' ' ? SET_A : c >= '`' ? SET_B : -1;
    }

    /** Value of a character in the sets that hold it (control characters in set A only). */
    private static int value(int c) {
        return c < ' ' ? c + 64 : c - ' ';
    }
}

package com.rentalix.midp.barcode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentalix.midp.io.BitBuffer;
import com.rentalix.midp.util.IntList;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The Aztec text compaction on a range of its bytes, and the int list its mode optimizers fill. */
class TextCompactionTest {
    private static String bits(String text, int length) throws BarcodeException {
        BitBuffer b = AztecTextEncoder.encodeText(text.getBytes(StandardCharsets.US_ASCII), 0, length, false);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < b.remaining(); i++) { s.append(b.getBit(i) ? '1' : '0'); }
        return s.toString();
    }

    @Test
    void pairsTakeNoBytePastTheRange() throws Exception {
        // ". " and CR LF are one punctuation codeword only when both bytes are in the range
        assertEquals(bits("A.", 2), bits("A. ", 2));
        assertEquals(bits("A\r", 2), bits("A\r\n", 2));
    }

    @Test
    void emptyListGivesAnEmptyArray() {
        assertArrayEquals(new int[0], new IntList().toArray());
    }
}

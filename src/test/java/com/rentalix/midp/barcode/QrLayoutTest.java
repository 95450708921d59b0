/*
 * Checks QrLayout through QrCodeWriter by encoding bytes at a given error correction level and
 * mode, laying the writer's bit buffer out row by row as a ZXing BitMatrix, and reading it back
 * with ZXing's QR decoder. The encoder helper builds the writer, symbol turns its bits into a
 * square matrix, and decode compares the text and the figures the writer reports (level, version,
 * codeword and data byte counts) with what the decoder found. One test compares each symbol module
 * for module with ZXing's own encoder at the same version and mask. The other covers automatic
 * segmenting, Kanji and the digit capacity of version 40-L.
 */
package com.rentalix.midp.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.rentalix.midp.io.BitBuffer;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** QrLayout under QrCodeWriter, driven as the QR Code panel drives it (level, forced mode, bytes). */
class QrLayoutTest {
    /**
     * The mode is passed on as given: the tests force 1, 2, 4 and 8, which must match the mode
     * indicator read back from the first raw byte, and pass -1 for automatic segmenting.
     */
    private static QrCodeWriter encoder(char level, int mode) {
        QrCodeWriter enc = new QrCodeWriter(new QrLayout());
        enc.setEcLevel(level);
        enc.setMode(mode);
        return enc;
    }

    /**
     * Bits are read in row-major order, so bit i lands at column i % w and row i / w. For a
     * 21-module symbol, bit 22 is column 1 of row 1. getColumns is read only after encodeBits,
     * once the version and so the width are known.
     */
    private static BitMatrix symbol(QrCodeWriter enc, byte[] bytes) throws BarcodeException {
        BitBuffer bits = enc.encodeBits(bytes);
        int w = enc.getColumns();
        BitMatrix m = new BitMatrix(w);
        for (int i = 0; i < w * w; ++i) {
            if (bits.getBit(i)) { m.set(i % w, i / w); }
        }
        return m;
    }

    /** Decodes with ZXing, unmirrored, and checks the figures the info area reports. */
    private static DecoderResult decode(QrCodeWriter enc, BitMatrix m, String text) throws Exception {
        // The matrix is cloned before decoding. getOther stays null unless ZXing could read the
        // symbol only after mirroring it, so this catches transposed placement.
        DecoderResult r = new Decoder().decode(m.clone());
        assertEquals(text, r.getText());
        assertNull(r.getOther(), "read only mirrored");
        // getEcLevel gives the level letter as a char, so it is turned into a String to compare
        // with ZXing's level name, such as "M".
        assertEquals(String.valueOf(enc.getEcLevel()), r.getECLevel());
        Version v = Version.getVersionForNumber(enc.getVersion());
        assertEquals(v.getDimensionForVersion(), m.getWidth());
        // The writer's counts must equal the version tables: version 1-L, for example, has 26
        // codewords in all, of which 19 are the data bytes ZXing returns as raw bytes.
        assertEquals(v.getTotalCodewords(), enc.getCodewordCount());
        assertEquals(r.getRawBytes().length, enc.getDataBytes());
        return r;
    }

    @Test
    void levelsModesAndVersionsGiveTheStandardSymbol() throws Exception {
        // Row k of lengths and entry k of modes belong to sample k: digits in mode 1,
        // alphanumerics in mode 2, bytes in mode 4. least[s] is the lowest version the middle and
        // the longest text must reach.
        String[] samples = {"31415926535897932384", "HELLO WORLD $%*+-./:", "hello, world! "};
        int[][] lengths = {{10, 400, 2000}, {10, 250, 1200}, {7, 170, 850}};
        int[] modes = {1, 2, 4}, least = {1, 7, 20};
        for (char level : "LMQH".toCharArray()) {
            for (int k = 0; k < 3; ++k) {
                for (int s = 0; s < 3; ++s) {
                    // Each sample is 14 or 20 characters long, so repeating it 150 times gives at
                    // least 2100 characters, more than the longest cut of 2000.
                    String text = samples[k].repeat(150).substring(0, lengths[k][s]);
                    QrCodeWriter enc = encoder(level, modes[k]);
                    BitMatrix m = symbol(enc, text.getBytes(StandardCharsets.ISO_8859_1));
                    DecoderResult r = decode(enc, m, text);
                    // The top four bits of the first raw byte are the mode indicator: 0x10 >> 4 &
                    // 15 gives 1, numeric.
                    assertEquals(modes[k], (r.getRawBytes()[0] >> 4) & 15, "mode indicator");
                    // The shortest text of each kind must fit version 1 at every level.
                    assertTrue(s == 0 ? enc.getVersion() == 1 : enc.getVersion() >= least[s], "version " + enc.getVersion());
                    // module for module ZXing's symbol of the reported version and mask: placement,
                    // format and version information, blocks
                    Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                    hints.put(EncodeHintType.QR_VERSION, enc.getVersion());
                    hints.put(EncodeHintType.QR_MASK_PATTERN, enc.getMask());
                    // ErrorCorrectionLevel.valueOf takes the enum name, so "" + level turns the
                    // char 'Q' into "Q".
                    ByteMatrix z = Encoder.encode(text, ErrorCorrectionLevel.valueOf("" + level), hints).getMatrix();
                    BitMatrix expected = new BitMatrix(z.getWidth());
                    // ZXing's ByteMatrix holds 1 for a dark module. It is copied with the same x,
                    // y order as symbol uses, so BitMatrix.equals compares like with like.
                    for (int i = 0; i < z.getWidth() * z.getWidth(); ++i) {
                        if (z.get(i % z.getWidth(), i / z.getWidth()) == 1) { expected.set(i % z.getWidth(), i / z.getWidth()); }
                    }
                    assertEquals(expected, m, level + " " + modes[k] + " " + text.length());
                }
            }
        }
    }

    @Test
    void segmentsKanjiAndCapacity() throws Exception {
        // automatic mode mixes numeric, alphanumeric and byte segments: as small as ZXing's minimal encoding
        String mixed = "Invoice 2024-0042: 12345678901234567890123456 PAID IN FULL, thank you";
        // -1 selects automatic segmenting. The version it picks must equal the one ZXing reaches
        // with QR_COMPACT, its minimal encoding, at level L.
        QrCodeWriter enc = encoder('L', -1);
        decode(enc, symbol(enc, mixed.getBytes(StandardCharsets.ISO_8859_1)), mixed);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.QR_COMPACT, Boolean.TRUE);
        assertEquals(Encoder.encode(mixed, ErrorCorrectionLevel.L, hints).getVersion().getVersionNumber(), enc.getVersion());
        // Kanji from Shift_JIS bytes (Options > Charset), automatic and forced
        String kanji = "\u6f22\u5b57\u306e\u30c6\u30b9\u30c8\u70b9\u8317";
        for (int mode : new int[] {-1, 8}) {
            enc = encoder('H', mode);
            // The text goes in as Shift_JIS bytes. In both the automatic (-1) and the forced (8)
            // run, the first segment's indicator must be 8, Kanji mode.
            DecoderResult r = decode(enc, symbol(enc, kanji.getBytes("Shift_JIS")), kanji);
            assertEquals(8, (r.getRawBytes()[0] >> 4) & 15, "mode indicator");
        }
        // version 40-L holds 7089 digits, automatic or forced, and not one more
        for (int mode : new int[] {-1, 1}) {
            enc = encoder('L', mode);
            // 7089 digits fill version 40 at level L exactly, whether the mode is automatic or
            // forced to numeric.
            symbol(enc, "7".repeat(7089).getBytes(StandardCharsets.ISO_8859_1));
            assertEquals(40, enc.getVersion());
            QrCodeWriter full = encoder('L', mode);
            // full is a new local because enc is reassigned in the loop, so it is not effectively
            // final and cannot be captured by the lambda. One digit more than the capacity must
            // fail with the writer's message.
            Exception e = assertThrows(BarcodeException.class, () -> full.encodeBits("7".repeat(7090).getBytes(StandardCharsets.ISO_8859_1)));
            assertEquals("Version number too small for that many data", e.getMessage());
        }
    }
}

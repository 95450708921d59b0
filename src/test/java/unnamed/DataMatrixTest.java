/*
 * Encodes text with the DataMatrix panel after setting its encodingMode and shape fields by
 * reflection, paints the symbol at 4 pixels a module and reads it back with ZXing. The tests cover
 * every mode in square and rectangular shapes, every ASCII character in C40 and TEXT, symbols
 * whose end-of-data unlatch falls near the symbol's end, symbols of one block and of several with
 * the codeword counts in the info text, and the encoder's refusal messages.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.rentalix.midp.barcode.BarcodeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class DataMatrixTest {
  /**
   * Indexed by mode number, 0 to 6. The first six names also appear in the info text as " in NAME
   * mode".
   */
  private static final String[] MODES = {"ASCII", "C40", "TEXT", "X12", "EDIFACT", "BASE256", "Automatic"};

  @Test
  void encodesTypedTextThatZxingReads() throws Exception {
    assertEquals("Hello, World! 123", TestSymbols.roundTrip("DataMatrix", "Hello, World! 123", BarcodeFormat.DATA_MATRIX));
  }

  /** The panel with mode and shape set as Options > Advanced leaves them, then encoded. */
  private static BarcodePreviewPanel encode(final String text, final int mode, final int shape) throws Exception {
    final BarcodePreviewPanel panel = new DataMatrixSymbology().createTool();
    for (final String[] field : new String[][] {{"encodingMode", "" + mode}, {"shape", "" + shape}}) {
      // getDeclaredField looks only at fields declared in DataMatrixPanel itself, and setInt needs
      // panel to be an instance of that class, which createTool's result must be.
      final Field f = DataMatrixPanel.class.getDeclaredField(field[0]);
      f.setAccessible(true);
      f.setInt(panel, Integer.parseInt(field[1]));
    }
    panel.encode(text);
    return panel;
  }

  /** ZXing's reading of the painted symbol, its bytes taken as UTF-8 as BarFun.toBytes wrote them. */
  private static String read(final BarcodePreviewPanel panel) throws Exception {
    final String text = TestSymbols.decode(TestSymbols.paint(panel, 4), BarcodeFormat.DATA_MATRIX);
    // Each char of ZXing's text is taken back as one ISO 8859-1 byte and the bytes are decoded as
    // UTF-8. For example, é, written as 0xC3 0xA9, comes back as the two chars Ã© and is joined
    // into é again.
    return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
  }

  @Test
  void eachModeInBothShapesDecodes() throws Exception {
    // 0 ASCII, 1 C40, 2 TEXT, 3 X12, 4 EDIFACT, 5 BASE256, 6 automatic; texts that the mode can hold
    final String any = "Hello, World! ~`{}|\t12345 \u00e9t\u00c9";
    // X12 and EDIFACT get texts limited to the characters those modes accept. Every other mode
    // gets the same text, with a tab and two accented letters.
    final String[] texts = {any, any, any, "X12*>\r 0123 ABC", "EDI:<>?@^[] 12 AB", any, any};
    for (int shape = 0; shape < 2; ++shape) {
      for (int mode = 0; mode < 7; ++mode) {
        final BarcodePreviewPanel panel = encode(texts[mode], mode, shape);
        assertEquals(texts[mode], read(panel), MODES[mode] + " shape " + shape);
        // Shape 0 must give a square symbol, and shape 1 one wider than it is tall.
        assertTrue(shape == 0 ? panel.columns == panel.rows : panel.columns > panel.rows, MODES[mode]);
        // Only the six forced modes are checked against the mode named in the info text.
        if (mode < 6) {
          assertTrue(panel.getDefaultText().contains(" in " + MODES[mode] + " mode"), panel.getDefaultText());
        }
      }
    }
  }

  @Test
  void c40AndTextTableHoldsEveryAsciiCharacter() throws Exception {
    final StringBuilder all = new StringBuilder();
    // Characters 1 to 127; NUL is not included.
    for (char c = 1; c < 128; ++c) {
      all.append(c);
    }
    // Modes 1 and 2 are C40 and TEXT.
    for (int mode = 1; mode <= 2; ++mode) {
      assertEquals(all.toString(), read(encode(all.toString(), mode, 0)), MODES[mode]);
    }
  }

  @Test
  void unlatchAtTheSymbolsEndIsDroppedOrKeptAsReadersNeed() throws Exception {
    // {mode, text}: X12 with two characters left over; EDIFACT ending on a full group or one
    // character past it, where the unlatch would fall in the last codewords of the symbol
    final String[][] cases = {{"3", "AB"}, {"3", "ABCDE"}, {"3", "ABCABCABC"}, {"4", "ABCD"}, {"4", "ABCDEFGHIJKLM"},
      {"4", "ABCDEFGH"}, {"1", "ABC"}, {"1", "ABCD"}, {"1", "ABCDEFG"}};
    for (final String[] c : cases) {
      assertEquals(c[1], read(encode(c[1], Integer.parseInt(c[0]), 0)), MODES[Integer.parseInt(c[0])]);
    }
  }

  @Test
  void symbolsOfOneAndOfSeveralBlocksDecodeAndReportTheirCodewords() throws Exception {
    // {digits, size, info}: 12x12 one block, 52x52 two blocks, 144x144 ten blocks of 156 and 155
    final Object[][] cases = {
      {10, 12, "12 x 12 and 1 region(s), encoding 10 bytes.  It contains 12 code words, of which 5 is data, 0 are pad(s), and 7 are"},
      {400, 52, "52 x 52 and 4 region(s), encoding 400 bytes.  It contains 288 code words, of which 200 is data, 4 are pad(s), and 84 are"},
      {3000, 144, "144 x 144 and 36 region(s), encoding 3000 bytes.  It contains 2178 code words, of which 1500 is data, 58 are pad(s), and 620 are"}};
    for (final Object[] c : cases) {
      final StringBuilder digits = new StringBuilder();
      // i * 7 % 10 runs through all ten digits (0 7 4 1 8 5 2 9 6 3), so the text is not one
      // repeated digit.
      for (int i = 0; i < (Integer) c[0]; ++i) {
        digits.append((char) ('0' + i * 7 % 10));
      }
      // Mode 6 is automatic. The counts show the digits packed two to a codeword: 10 digits give 5
      // data words, and 400 give 200.
      final BarcodePreviewPanel panel = encode(digits.toString(), 6, 0);
      assertEquals(c[1], panel.columns);
      assertEquals(digits.toString(), read(panel));
      assertTrue(panel.getDefaultText().contains((String) c[2]), panel.getDefaultText());
    }
    // 'a' in ASCII mode and shape 1 gives the 18 x 8 rectangle, with 1 data word, 4 pads and 7
    // check words, 12 in all.
    final BarcodePreviewPanel rect = encode("a", 0, 1);
    assertTrue(rect.getDefaultText().contains("18 x 8 and 1 region(s), encoding 1 bytes in ASCII mode.  It contains 12 code words, "
        + "of which 1 is data, 4 are pad(s), and 7 are"), rect.getDefaultText());
  }

  @Test
  void textAModeCannotHoldOrTooLongIsRefusedWithTheEncodersMessage() {
    // Lower case is outside the X12 set, and ~ outside EDIFACT.
    assertEquals("Cannot encode in X12", assertThrows(BarcodeException.class, () -> encode("abc", 3, 0)).getMessage());
    assertEquals("Cannot encode in EDIFACT", assertThrows(BarcodeException.class, () -> encode("a~", 4, 0)).getMessage());
    // In ASCII mode 1559 x's are one more than the 1558 data codewords of 144 x 144. In the
    // rectangle shape, 50 are already too many.
    assertEquals("Too much data", assertThrows(BarcodeException.class, () -> encode("x".repeat(1559), 0, 0)).getMessage());
    assertEquals("Too much data", assertThrows(BarcodeException.class, () -> encode("x".repeat(50), 0, 1)).getMessage());
  }
}

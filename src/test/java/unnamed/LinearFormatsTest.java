package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.CodaBarReader;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.oned.Code39Reader;
import com.rentalix.midp.barcode.BarcodeException;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The linear formats of the Bar type chooser, from the format to the painted symbol. */
class LinearFormatsTest {

  /** Code 11 elements (bar, space, bar, space, bar; 1 = wide) of "0123456789-", then start/stop. */
  private static final String[] CODE11 = {"00001", "10001", "01001", "11000", "00101", "10100", "01100",
      "00011", "10010", "10000", "00100", "00110"};
  /** The five bars of the digits in 2 of 5 (1 = wide). */
  private static final String[] TWO_OF_5 = {"00110", "10001", "01001", "11000", "00101", "10100", "01100",
      "00011", "10010", "01010"};
  /** PostNet bars of the digits (1 = tall), weights 7 4 2 1 0. */
  private static final String[] POSTNET = {"11000", "00011", "00101", "00110", "01001", "01010", "01100",
      "10001", "10010", "10100"};

  @Test
  void ucc128ReadsAsGs1WithItsCheckDigit() throws Exception {
    // 105 + 0 + 2*40 + 3*12 + 4*34 + 5*56 + 6*78 + 7*90 = 1735: check digit 5.
    final BufferedImage image = TestSymbols.paint(TestSymbols.encode("UCC-128", "(01)0401234567890"), 3);
    assertEquals("]C10104012345678905", read(image, new Code128Reader(), Map.of(DecodeHintType.ASSUME_GS1, true)));
  }

  @Test
  void codabarReadsWithItsStartAndStop() throws Exception {
    final BufferedImage image = TestSymbols.paint(TestSymbols.encode("Codabar", "B0123-$:/.+456789D"), 3);
    assertEquals("B0123-$:/.+456789D",
        read(image, new CodaBarReader(), Map.of(DecodeHintType.RETURN_CODABAR_START_END, true)));
  }

  @Test
  void code11BarsFollowTheStandard() throws Exception {
    // "123-45": C = (5*1 + 4*2 + 10*3 + 3*4 + 2*5 + 1*6) % 11 = 5. Ten characters add K:
    // "0123456789" gives C = 165 % 11 = 0 and K = 201 % 11 = 3.
    final String[][] cases = {{"123-45", "123-455"}, {"0123456789", "012345678903"}};
    for (final String[] c : cases) {
      final StringBuilder bars = new StringBuilder(modules(CODE11[11], 2, false));
      for (final char ch : c[1].toCharArray()) bars.append(modules(CODE11["0123456789-".indexOf(ch)], 2, false));
      bars.append(modules(CODE11[11], 2, false));
      assertEquals(bars.toString(), bits(TestSymbols.encode("Code 11", c[0])), c[0]);
    }
  }

  @Test
  void code25BarsFollowTheStandard() throws Exception {
    // "12345": 3*5 + 4 + 3*3 + 2 + 3*1 = 33, check digit 7.
    final StringBuilder bars = new StringBuilder(modules("110", 3, true));
    for (final char ch : "123457".toCharArray()) bars.append(modules(TWO_OF_5[ch - '0'], 3, true));
    bars.append(modules("101", 3, true));
    final BarcodePreviewPanel panel = TestSymbols.encode("Code 25", "12345");
    assertEquals(bars.toString(), bits(panel));
    assertEquals("123457", ((CaptionedPanel) panel).caption);
  }

  @Test
  void interleaved25ReadsWithItsCheckDigit() throws Exception {
    assertEquals("123457", TestSymbols.roundTrip("Code 25 Interleaved", "12345", BarcodeFormat.ITF));
  }

  @Test
  void code39ReadsWithItsCheckCharacterAlsoInTheCaption() throws Exception {
    // C 12 + O 24 + D 13 + E 14 + - 36 + 3 + 9 = 111, 111 % 43 = 25: 'P'.
    final BarcodePreviewPanel panel = TestSymbols.encode("Code 39", "CODE-39");
    assertEquals("CODE-39P", TestSymbols.decode(TestSymbols.paint(panel, 3), BarcodeFormat.CODE_39));
    assertEquals("CODE-39P", ((CaptionedPanel) panel).caption);
  }

  @Test
  void code39ExtendedReadsLowerCaseAndPunctuation() throws Exception {
    final String text = "Hi, you! (a+b=c; 50%) {~}";
    final BarcodePreviewPanel panel = TestSymbols.encode("Code 39 Extended", text);
    // Extended mode, and the check character verified and dropped.
    assertEquals(text, read(TestSymbols.paint(panel, 2), new Code39Reader(true, true), null));
    assertEquals(text + "F", ((CaptionedPanel) panel).caption); // check value 15
  }

  @Test
  void code93ReadsWithBothCheckCharactersVerified() throws Exception {
    assertEquals("CODE 93-$/+%.", TestSymbols.roundTrip("Code 93", "CODE 93-$/+%.", BarcodeFormat.CODE_93));
  }

  @Test
  void code93ExtendedReadsLowerCaseAndPunctuation() throws Exception {
    // Over 20 symbol characters, so both check weights wrap (C at 20, K at 15).
    final String text = "Ok? yes, 15+ chars! {a@b}";
    assertEquals(text, TestSymbols.roundTrip("Code 93 Extended", text, BarcodeFormat.CODE_93));
  }

  @Test
  void code128ReadsWithTheCaptionUnderTheBars() throws Exception {
    final String text = "Code 128: 0123456789 lower";
    final BarcodePreviewPanel panel = TestSymbols.encode("Code 128", text);
    final BufferedImage image = TestSymbols.paint(panel, 3);
    assertEquals(text, TestSymbols.decode(image, BarcodeFormat.CODE_128));
    assertEquals(text, ((CaptionedPanel) panel).caption);
    // The caption is painted in black below the bars (the paint centres them, 5 pixels up).
    final int barsBottom = (image.getHeight() + panel.rows * panel.moduleHeight) / 2 - 5;
    int black = 0, left = image.getWidth(), right = 0;
    for (int y = barsBottom + 1; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        if ((image.getRGB(x, y) & 0xffffff) == 0) {
          black++;
          left = Math.min(left, x);
          right = Math.max(right, x);
        }
      }
    }
    assertTrue(black > 100, "caption pixels under the bars: " + black);
    // centred under the bars, which are centred in the panel
    assertTrue(Math.abs(left + right - image.getWidth()) <= 4, left + " to " + right + " in " + image.getWidth());
  }

  @Test
  void postnetBarsFollowTheStandardFor5And9And11Digits() throws Exception {
    // Check digits: 15 -> 5, 45 -> 5, 46 -> 4.
    final String[][] cases = {{"12345", "123455"}, {"12345-6789", "1234567895"}, {"12345678901", "123456789014"}};
    for (final String[] c : cases) {
      // Top row: the frame bars and the tall bars, each bar followed by a space; bottom row: every bar.
      final StringBuilder top = new StringBuilder("10");
      for (final char ch : c[1].toCharArray()) {
        for (final char bar : POSTNET[ch - '0'].toCharArray()) top.append(bar).append('0');
      }
      final String bottom = "10".repeat(top.length() / 2) + "1";
      top.append('1');
      assertEquals(top + bottom, bits(TestSymbols.encode("PostNet", c[0])), c[0]);
    }
  }

  @Test
  void code128ChoosesCodeSetsForTheShortestSymbol() throws Exception {
    // Start C, 5 pairs, check, stop: 7 * 11 + 13 modules; B for "AB", then C for "1234".
    final String[][] lengths = {{"1234567890", "90"}, {"AB1234", "90"}, {"12345", "79"}};
    for (final String[] c : lengths) {
      assertEquals(Integer.parseInt(c[1]), TestSymbols.encode("Code 128", c[0]).columns, c[0]);
    }
    // Odd digits after start C, control characters (shift and code A), DEL, and bytes over 127 (FNC4).
    final String[] texts = {"12345", "1234a", "a\tb", "\t\r\nxy\u0001", "AB1234cd56789\u007f", "caf\u00e9 \u00e9t\u00e9"};
    for (final String text : texts) {
      final String expected = new String(text.getBytes(), StandardCharsets.ISO_8859_1);
      assertEquals(expected, TestSymbols.roundTrip("Code 128", text, BarcodeFormat.CODE_128), text);
    }
  }

  @Test
  void refusedInputShowsTheEncodersMessage() {
    final String[][] cases = {
        {"UCC-128", "0401234567890", "Application Identifier must prefix the code, enclosed between parenthesises."},
        {"Codabar", "12A34", "\"A\" (\\u0041) is not a valid character."},
        {"Code 11", "12a", "\"a\" (\\u0061) is not a valid character."},
        {"Code 25", "1.2", "\".\" (\\u002e) is not a valid character."},
        {"Code 25 Interleaved", "12 3", "\" \" (\\u0020) is not a valid character."},
        {"Code 39", "abc", "\"a\" (\\u0061) is not a valid character."},
        {"Code 39 Extended", "\u00e9", "\"\u00e9\" (\\u00e9) is not a valid character."},
        {"Code 93", "a", "\"a\" (\\u0061) is not a valid character."},
        {"Code 93 Extended", "\u00e9", "\"\u00e9\" (\\u00e9) is not a valid character."},
        {"PostNet", "1234", "Data must contain exactly 5, 9, or 11 digits."},
        {"PostNet", "12a45", "\"a\" (\\u0061) is not a valid character."}};
    for (final String[] c : cases) {
      assertEquals(c[2], assertThrows(BarcodeException.class, () -> TestSymbols.encode(c[0], c[1])).getMessage(), c[0]);
    }
  }

  /** Modules of elements given as narrow/wide flags: bars and spaces alternating, or bars only each
   * followed by a narrow space; a narrow space closes the character. */
  private static String modules(final String flags, final int wide, final boolean barsOnly) {
    final StringBuilder s = new StringBuilder();
    for (int i = 0; i < flags.length(); i++) {
      s.append(String.valueOf(barsOnly || i % 2 == 0 ? '1' : '0').repeat(flags.charAt(i) == '1' ? wide : 1));
      if (barsOnly) s.append('0');
    }
    return barsOnly ? s.toString() : s.append('0').toString();
  }

  private static String bits(final BarcodePreviewPanel panel) {
    final StringBuilder s = new StringBuilder();
    for (int i = 0; i < panel.barcode.remaining(); i++) s.append(panel.barcode.getBit(i) ? '1' : '0');
    return s.toString();
  }

  private static String read(final BufferedImage image, final Reader reader, final Map<DecodeHintType, ?> hints)
      throws Exception {
    return reader.decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))), hints).getText();
  }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;
import com.rentalix.midp.barcode.BarcodeException;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.charset.StandardCharsets;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

class AztecTest {

  @Test
  void typedTextDecodes() throws Exception {
    final String text = "Aztec 2024: mixed@case, ~~ & more!";
    assertEquals(text.replace("~~", "~"), TestSymbols.roundTrip("Aztec", text, BarcodeFormat.AZTEC));
  }

  @Test
  void eachTextModeDecodes() throws Exception {
    final String[] texts = { "UPPER CASE ONLY", "lower case only", "@\\^_`|\u007f\u001b", "!\"#$%&'()*+-/;<=>?[]{}",
        "0123456789 3.14 1,5", "\u0000\u0010\u0017", "Mixed 12 up. lo, 3: x\r\nY" };
    for (final String text : texts) {
      assertEquals(text, TestSymbols.roundTrip("Aztec", text, BarcodeFormat.AZTEC), text);
    }
  }

  @Test
  void layerChoicesGiveTheirSizes() throws Exception {
    final String text = "AZTEC CODE";
    // Item of "Number of layers", symbol size, layers as ZXing's encoder takes them (negative: compact).
    final int[][] cases = { { 1, 15, -1 }, { 2, 19, -2 }, { 3, 23, -3 }, { 4, 27, -4 }, { 5, 19, 1 }, { 9, 37, 5 },
        { 16, 67, 12 } };
    for (final int[] c : cases) {
      final AztecPanel panel = (AztecPanel) TestSymbols.encode("Aztec", text);
      advanced(panel, c[0], -1);
      panel.encode(text);
      assertEquals(c[1], panel.columns);
      assertEquals(text, TestSymbols.decode(TestSymbols.paint(panel, 4), BarcodeFormat.AZTEC));
      final String info = panel.getDefaultText();
      assertTrue(info.startsWith("Aztec symbol of " + c[1] + " x " + c[1] + " modules" + (c[2] < 0 ? ", in COMPACT" : ".")), info);
      assertTrue(info.contains(" over " + Math.abs(c[2]) + " layer(s) as "), info);
      if (c[1] < 67) {
        // Same modules as ZXing's encoder draws (mode message, check words, placement); at 67 ZXing leaves
        // out the outermost reference grid line.
        final BitMatrix expected = Encoder.encode(text.getBytes(StandardCharsets.US_ASCII), 0, c[2]).getMatrix();
        for (int i = 0; i < c[1] * c[1]; i++) {
          assertEquals(expected.get(i % c[1], i / c[1]), panel.barcode.getBit(i), "module " + i + " of " + c[1]);
        }
      }
    }
    assertTrue(automaticColumns(40) > automaticColumns(5));
    final AztecPanel panel = (AztecPanel) TestSymbols.encode("Aztec", text);
    advanced(panel, 2, -1);
    panel.encode(text);
    assertTrue(panel.getDefaultText().contains("as 40 x 6-bits codewords, of which 9 is data"), panel.getDefaultText());
  }

  private static int automaticColumns(final int slider) throws Exception {
    final String text = "Automatic size for the error correction slider";
    final AztecPanel panel = (AztecPanel) TestSymbols.encode("Aztec", text);
    advanced(panel, 0, slider);
    panel.encode(text);
    assertEquals(text, TestSymbols.decode(TestSymbols.paint(panel, 4), BarcodeFormat.AZTEC));
    return panel.columns;
  }

  @Test
  void escapesEncodeWhatTheyStandFor() throws Exception {
    assertEquals("~", TestSymbols.roundTrip("Aztec", "~~", BarcodeFormat.AZTEC));
    assertEquals("A\u00e9", TestSymbols.roundTrip("Aztec", "~d065~d233", BarcodeFormat.AZTEC));
    assertEquals("\u001dA1\u001dB", TestSymbols.roundTrip("Aztec", "~1A1~1B", BarcodeFormat.AZTEC));
    // ECI 7 is ISO 8859-5: byte 0xE0 is CYRILLIC SMALL LETTER ER.
    assertEquals("x\u0440", TestSymbols.roundTrip("Aztec", "x~7000007~d224", BarcodeFormat.AZTEC));
    // A leading "~3" (reader initialization) is left out of the data.
    assertTrue(TestSymbols.encode("Aztec", "~3AB").getDefaultText().contains("of which 2 is data"));
    for (final String bad : new String[] { "A~", "~x", "~d300", "~d2", "~d1x3", "~7123", "~712x456" }) {
      final Exception e = assertThrows(BarcodeException.class, () -> TestSymbols.encode("Aztec", bad), bad);
      assertTrue(e.getMessage().startsWith("Invalid escape sequence."), bad);
    }
  }

  @Test
  void tooMuchDataForTheLayersShowsTheMessage() throws Exception {
    // 20 capitals fill all 17 words of one compact layer, leaving no check word; 110 capitals need more
    // than the 64 data words a compact mode message can count; with "~3" its flag leaves room for 32.
    final String[] texts = { "ABCDEFGHIJKLMNOPQRST", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "ABCDEFGHIJ".repeat(11),
        "~3" + "ABCDEFGHIJ".repeat(6) };
    final int[] items = { 1, 1, 4, 4 };
    for (int i = 0; i < texts.length; i++) {
      final AztecPanel panel = (AztecPanel) TestSymbols.encode("Aztec", "A");
      advanced(panel, items[i], -1);
      final String text = texts[i];
      final Exception e = assertThrows(BarcodeException.class, () -> panel.encode(text), text);
      assertEquals("Data exceeds the maximum allowed for this configuration.", e.getMessage());
    }
  }

  /** Options > Advanced: picks an item of "Number of layers" and, when not negative, a slider value. */
  private static void advanced(final AztecPanel panel, final int item, final int slider) throws Exception {
    TestSymbols.advanced(panel, shown -> {
      final Choice choice = TestSymbols.find(shown, Choice.class);
      choice.select(item);
      for (final ItemListener l : choice.getItemListeners()) {
        l.itemStateChanged(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, choice.getSelectedItem(), ItemEvent.SELECTED));
      }
      if (slider >= 0) {
        TestSymbols.find(shown, JSlider.class).setValue(slider);
      }
    });
  }
}

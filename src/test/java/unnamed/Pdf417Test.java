package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.rentalix.midp.barcode.BarcodeException;
import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;

class Pdf417Test {

  @Test
  void pdf417DecodesToTheTypedText() throws Exception {
    final String text = "Invoice 17: 12345678901234567890123456789 EUR, paid.";
    assertEquals(text, TestSymbols.roundTrip("PDF 417", text, BarcodeFormat.PDF_417));
  }

  @Test
  void bcbpIsCompactWithFiveColumnsAndDecodes() throws Exception {
    final String pass = "M2DESMARAIS/LUC       EABC123 YULFRAAC 0834 326J001A0025 100"
        + "^164GIWVC5EH7JNT684FVNJ91W2QA4DVN5J8K4F0L0GE DEF456 FRAGVALH 3664 327C012C0002 12E2A0014987654321";
    final BarcodePreviewPanel panel = TestSymbols.encode("BCBP (IATA)", pass);
    assertEquals(pass, TestSymbols.decode(TestSymbols.paint(panel, 3), BarcodeFormat.PDF_417));
    // start, left row indicator, 5 data columns and a one-module stop: no right row indicator
    assertEquals(17 * 5 + 35, panel.columns);
    assertTrue(panel.getDefaultText().contains("FEC level of 3"), panel.getDefaultText());
  }

  /** The PDF 417 panel with the Advanced choices stored as showAdvancedDialog's listeners store them. */
  private static Pdf417Panel panel(final int mode, final int columns, final int level) throws Exception {
    final Pdf417Panel panel = (Pdf417Panel) new Pdf417Format().createTool();
    final Field modeField = Pdf417Panel.class.getDeclaredField("mode");
    modeField.setAccessible(true);
    modeField.setInt(panel, mode); // 1 text, 2 numeric, 0 byte
    panel.dataColumns = columns;
    panel.autoColumns = columns == 0;
    panel.eccLevel = level;
    panel.autoEcc = level == -1;
    return panel;
  }

  @Test
  void chosenModeColumnsAndLevelDecodeAndAreReported() throws Exception {
    final Object[][] cases = {
      // digits to numeric compaction, then byte shifts out of text and back into its submode
      {1, 1, 0, "Lot 12345678901234567890\u0001abc and \u001bmore"},
      {2, 5, 4, "31415926535897932384626433832795028841971693993751058209749445923"},
      // 18 rows of 30 columns at level 8 leave more pad codewords than the text has bytes
      {0, 30, 8, "Byte\tmode"},
    };
    for (final Object[] c : cases) {
      final int columns = (Integer) c[1];
      final int level = (Integer) c[2];
      final Pdf417Panel panel = panel((Integer) c[0], columns, level);
      panel.encode((String) c[3]);
      assertEquals(c[3], TestSymbols.decode(TestSymbols.paint(panel, 3), BarcodeFormat.PDF_417));
      assertEquals(17 * columns + 69, panel.columns);
      final String info = panel.getDefaultText();
      for (final String part : new String[] {"mode \"" + new String[] {"byte", "text", "numeric"}[(Integer) c[0]],
          "FEC level of " + level + ".", " in " + columns + " column", " over " + panel.rows + " row",
          " as " + columns * panel.rows + " codewords"}) {
        assertTrue(info.contains(part), info + " lacks " + part);
      }
    }
  }

  @Test
  void automaticLevelFollowsTheDataSizeAndColumnsKeepTheSymbolWide() throws Exception {
    // byte compaction: 2 + 5 codewords per 6 bytes, so 30, 120, 300 and 600 bytes give data of
    // up to 40, 160, 320 and more codewords
    final int[][] cases = {{30, 2}, {120, 3}, {300, 4}, {600, 5}};
    for (final int[] c : cases) {
      final Pdf417Panel panel = panel(0, 0, -1);
      panel.encode("x".repeat(c[0]));
      final String info = panel.getDefaultText();
      assertTrue(info.contains("FEC level of " + c[1] + "."), info);
      assertTrue(panel.rows <= 90 && panel.columns >= 4 * panel.rows, info);
    }
  }

  @Test
  void tooMuchDataGivesTheEncodersMessage() throws Exception {
    assertEquals("Data exceeds the maximum allowed for this configuration.",
        assertThrows(BarcodeException.class, () -> panel(1, 0, -1).encode("abcdefghij".repeat(190))).getMessage());
    // 512 error correction codewords cannot stand in 90 rows of one column
    assertEquals("Too many rows", assertThrows(BarcodeException.class, () -> panel(1, 1, 8).encode("A")).getMessage());
  }
}

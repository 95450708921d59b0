/*
 * Tests that typed text becomes a Micro QR symbol whose version, error level, mask and size BoofCV
 * reads back. Each check paints the panel, converts it to a grayscale image and runs one shared
 * detector on it. The decoded figures are compared with the same figures parsed from the panel's
 * info text. Error levels are changed through the Advanced dialog, which must happen before the
 * text is encoded.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import boofcv.abst.fiducial.MicroQrCodeDetector;
import boofcv.alg.fiducial.microqr.MicroQrCode;
import boofcv.factory.fiducial.FactoryFiducial;
import boofcv.struct.image.GrayU8;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MicroQrTest {
  /**
   * Shared by every read. Each read calls process before it looks at getDetections.
   */
  private static final MicroQrCodeDetector<GrayU8> READER = FactoryFiducial.microqr(null, GrayU8.class);

  /** Reads the panel's symbol with BoofCV: "text M<version>/<level> mask #<mask> <modules>". */
  private static String read(final BarcodePreviewPanel panel) {
    final BufferedImage image = TestSymbols.paint(panel, 4);
    final GrayU8 gray = new GrayU8(image.getWidth(), image.getHeight());
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        // The low byte of each RGB pixel, which is its blue channel, serves as the gray level.
        gray.set(x, y, image.getRGB(x, y) & 0xFF);
      }
    }
    READER.process(gray);
    assertEquals(1, READER.getDetections().size(), "one Micro QR symbol");
    final MicroQrCode q = READER.getDetections().get(0);
    // Drops the first character of the mask's name and reads the rest as binary digits, so a name
    // ending in "11" gives mask #3.
    return q.message + " M" + q.version + "/" + q.error + " mask #" + Integer.parseInt(q.mask.toString().substring(1), 2)
        + " " + panel.columns + "x" + panel.rows;
  }

  /** The same figures as the info area gives them; M1 carries error detection only. */
  private static String info(final BarcodePreviewPanel panel, final String text) {
    // (?s) lets the trailing .* run across lines, leaving only "M<version>/<level>" and "mask
    // #<n>". Repeating columns here, where read gives columns and rows, also checks that the
    // symbol is square.
    return text + " " + panel.getDefaultText().replaceAll("(?s)Micro QR code version (M\\d/.), (mask #\\d).*", "$1 $2")
        .replace("M1/L", "M1/DETECT") + " " + panel.columns + "x" + panel.columns;
  }

  /** Picks the error level item (0 L, 1 M, 2 Q) in the panel's Options > Advanced dialog. */
  private static void pickLevel(final BarcodePreviewPanel panel, final int item) throws Exception {
    TestSymbols.advanced(panel, shown -> {
      final Choice level = TestSymbols.all(shown, Choice.class).stream()
          .filter(c -> c.getItem(0).startsWith("Level")).findFirst().get();
      level.select(item);
      // Choice.select does not fire item listeners, so the event is sent by hand for the panel's
      // listener to store the level.
      level.dispatchEvent(new ItemEvent(level, ItemEvent.ITEM_STATE_CHANGED, level.getItem(item), ItemEvent.SELECTED));
    });
  }

  @Test
  void typedTextBecomesAMicroQrSymbol() throws Exception {
    final BarcodePreviewPanel panel = TestSymbols.encode("Micro QR Code", "MQR-2024");
    // level M by default; mask 3 has the best edge score of ISO/IEC 18004 for these bits
    assertEquals("MQR-2024 M3/M mask #3 15x15", read(panel));
    assertEquals(read(panel), info(panel, "MQR-2024"));
  }

  @Test
  void eachVersionAtEachLevelItHas() throws Exception {
    // {level item, text, symbol}: numeric, alphanumeric and byte texts at the capacity of each version and level
    final String[][] cases = {
        {"0", "12345", "M1/DETECT 11"}, {"0", "0123456789", "M2/L 13"}, {"0", "AB12CD", "M2/L 13"},
        {"0", "12345678901234567890123", "M3/L 15"}, {"0", "micro-qr!", "M3/L 15"},
        {"0", "HELLO WORLD 1234 ABCD", "M4/L 17"}, {"0", "Micro QR Code!!", "M4/L 17"},
        {"1", "12345", "M2/M 13"}, {"1", "AB1CD", "M2/M 13"}, {"1", "123456789012345678", "M3/M 15"},
        {"1", "micro-q", "M3/M 15"}, {"1", "Micro QR Code", "M4/M 17"},
        {"2", "1", "M4/Q 17"}, {"2", "micro-qr!", "M4/Q 17"}, {"2", "123456789012345678901", "M4/Q 17"},
    };
    final BarcodePreviewPanel panel = TestSymbols.encode("Micro QR Code", "1");
    String level = "";
    for (final String[] c : cases) {
      // The cases are grouped by level, so the dialog is opened only when the level changes.
      if (!c[0].equals(level)) {
        pickLevel(panel, Integer.parseInt(c[0]));
        level = c[0];
      }
      panel.encode(c[1]);
      final String seen = read(panel);
      // Drops the mask and the height so the case gives only version, level and width, for example
      // "M2/L 13".
      assertEquals(c[1] + " " + c[2], seen.replaceAll(" mask #\\d (\\d+)x\\d+", " $1"));
      assertEquals(seen, info(panel, c[1]));
    }
  }

  @Test
  void tooLongForM4ShowsTheEncodersMessage() throws Exception {
    final BarcodePreviewPanel panel = TestSymbols.encode("Micro QR Code", "1");
    pickLevel(panel, 0);
    for (final String text : new String[] {"123456789012345678901234567890123456", "Micro QR Code!!!"}) {
      assertEquals("Version number too small for that many data",
          assertThrows(Exception.class, () -> panel.encode(text)).getMessage());
    }
    // Item 2 is level Q. The 10-character text that follows fits M4 at L but not at Q.
    pickLevel(panel, 2);
    // fits M4 at level L, not at Q
    assertThrows(Exception.class, () -> panel.encode("micro-qr!!"));
  }
}

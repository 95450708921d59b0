package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.UPCEReader;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** EAN 13, EAN 8, UPC-A and UPC-E: from the Bar type chooser's format to the decoded symbol. */
class EanUpcTest {

  @Test
  void ean13() throws Exception {
    assertEquals("4006381333931", TestSymbols.roundTrip("EAN 13", "400638133393", BarcodeFormat.EAN_13));
  }

  @Test
  void ean8() throws Exception {
    assertEquals("12345670", TestSymbols.roundTrip("EAN 8", "1234567", BarcodeFormat.EAN_8));
  }

  @Test
  void upcA() throws Exception {
    assertEquals("036000291452", TestSymbols.roundTrip("UPC-A", "03600029145", BarcodeFormat.UPC_A));
  }

  @Test
  void upcE() throws Exception {
    assertEquals("042100005264", upcE("04210000526"));
  }

  /** The UPC-A number a UPC-E symbol stands for, as ZXing reads it (it checks the check digit). */
  private static String upcE(final String text) throws Exception {
    return UPCEReader.convertUPCEtoUPCA(TestSymbols.roundTrip("UPC-E", text, BarcodeFormat.UPC_E));
  }

  /** Every parity row: EAN-13's ten first digits, UPC-E's ten check digits in number systems 0 and 1. */
  @Test
  void parityRowsAndCheckDigits() throws Exception {
    for (int d = 0; d < 10; d++) {
      final String ean = d + "12345678901";
      assertEquals(ean, TestSymbols.roundTrip("EAN 13", ean, BarcodeFormat.EAN_13).substring(0, 12));
      for (int system = 0; system < 2; system++) {
        final String upc = system + "123400000" + d;
        assertEquals(upc, upcE(upc).substring(0, 11));
      }
    }
  }

  /** UPC-E's zero suppression: manufacturer ending in 000-200, 00, 0, or none. */
  @Test
  void upcEZeroSuppression() throws Exception {
    for (final String upc : new String[] {"01200000789", "11230000045", "01234000005", "01234500009"}) {
      assertEquals(upc, upcE(upc).substring(0, 11));
    }
  }

  /** Wrong length, a non-digit and a number system other than 0 or 1 give the encoder's message. */
  @Test
  void refusedInput() {
    final String[][] cases = {
      {"EAN 13", "40063813339", "Data must be exactly 12 characters long."},
      {"EAN 8", "123456a", "\"a\" (\\u0061) is not a valid character."},
      {"UPC-A", "036000291452", "Data must be exactly 11 characters long."},
      {"UPC-E", "0120000078", "Data must be exactly 11 characters long."},
      {"UPC-E", "21200000789", "System code can only be one of '1' or '0'"},
    };
    for (final String[] c : cases) {
      assertEquals(c[2], assertThrows(Exception.class, () -> TestSymbols.encode(c[0], c[1])).getMessage(), c[1]);
    }
  }

  /** The digit labels' white boxes sit under the digits only: the guards reach below the data bars. */
  @Test
  void labelsLeaveGuardsWhole() throws Exception {
    final String[][] cases = {{"EAN 13", "400638133393", "10:101 55:01010 102:101"}, {"UPC-E", "01200000789", "10:101 55:010101"}};
    for (final String[] c : cases) {
      final BarcodePreviewPanel panel = TestSymbols.encode(c[0], c[1]);
      final BufferedImage image = TestSymbols.paint(panel, 4);
      final int x0 = (image.getWidth() - panel.columns * 4) / 2;
      final int lastRow = (image.getHeight() - panel.moduleHeight) / 2 - 5 + panel.moduleHeight - 1;
      for (final String guard : c[2].split(" ")) {
        final int start = Integer.parseInt(guard.split(":")[0]);
        final String bars = guard.split(":")[1];
        for (int i = 0; i < bars.length(); i++) {
          final boolean black = (image.getRGB(x0 + (start + i) * 4 + 1, lastRow) & 0xFFFFFF) == 0;
          assertEquals(bars.charAt(i) == '1', black, c[0] + " guard module " + (start + i));
        }
      }
    }
  }
}

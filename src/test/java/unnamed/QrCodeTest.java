package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.rentalix.midp.barcode.BarcodeException;

import org.junit.jupiter.api.Test;

/** The "QR Code" format: typed text to the preview and the info area. Rules: QrLayoutTest. */
class QrCodeTest {
  @Test
  void encodesTypedTextAndReportsTheSymbol() throws Exception {
    final BarcodePreviewPanel panel = TestSymbols.encode("QR Code", "Hello, QR Code!");
    assertEquals("Hello, QR Code!", TestSymbols.decode(TestSymbols.paint(panel, 4), BarcodeFormat.QR_CODE));
    // version 2 at the panel's default level Q: 44 codewords, 22 of them data
    assertEquals("QRcode version 2/Q, mask #" + ((QrCodePanel.QrEncoder) panel.encoder).getMask()
        + ".  15 bytes, encoded as 44 codewords, of which 22 is data", panel.getDefaultText().split(", leading")[0]);
  }

  @Test
  void textTooLongForVersion40GivesTheEncodersMessage() {
    final Exception e = assertThrows(BarcodeException.class, () -> TestSymbols.encode("QR Code", "x".repeat(1664)));
    assertEquals("Version number too small for that many data", e.getMessage());
  }
}

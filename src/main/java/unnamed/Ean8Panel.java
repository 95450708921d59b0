/*
 * Wraps the library's EAN-8 writer for a four-label panel. After encoding it stores the module
 * count for getColumns and the check digit, then splits the digits between two labels. For input
 * 1234567 with check digit c, the second label is 1234 and the third is 567 followed by c.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.Ean8Writer;
import com.rentalix.midp.io.BitBuffer;

public final class Ean8Panel extends FourLabelPanel {
  @Override
  final BarcodeEncoder createEncoder() {
    return new Encoder();
  }

  final class Encoder extends com.rentalix.midp.barcode.Ean8Writer implements BarcodeEncoder {
    @Override
    public final BitBuffer encode(final String data) throws BarcodeException {
      final BitBuffer encoded = super.encodeEan8(data);
      moduleCount = encoded.remaining();
      checkDigit = getCheckDigit();
      secondLabel = data.substring(0, 4);
      thirdLabel = data.substring(4) + Integer.toString(checkDigit);
      return encoded;
    }

    @Override
    public final int getColumns() {
      return moduleCount;
    }
  }

  @Override
  public final String getDefaultText() {
    return "No infos yet available";
  }
}

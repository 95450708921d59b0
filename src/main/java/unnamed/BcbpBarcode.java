/*
 * Fixes the PDF 417 settings for the BCBP format. Creating the encoder sets error-correction level
 * 3 and 5 data columns, and every encode sets compact again before it delegates. The advanced
 * dialog is not offered.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.io.BitBuffer;

public final class BcbpBarcode extends Pdf417Panel {
  // Its settings are fixed, so Options > Advanced is not offered.
  @Override
  final boolean hasAdvancedSettings() {
    return false;
  }

  @Override
  final BarcodeEncoder createEncoder() {
    eccLevel = 3;
    dataColumns = 5;
    return new Encoder() {
      @Override
      public final BitBuffer encode(final String input) throws BarcodeException {
        compact = true;
        return super.encode(input);
      }
    };
  }
}

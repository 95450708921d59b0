/*
 * Wraps an EAN-13 encoder so that each encode also stores the bit count, check digit and three
 * label strings on the enclosing panel, and getColumns reports the count from the latest encode.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.Ean13Encoder;
import com.rentalix.midp.io.BitBuffer;

public final class Ean13Panel extends FourLabelPanel {
  @Override
  final BarcodeEncoder createEncoder() {
    return new Encoder();
  }

  final class Encoder extends com.rentalix.midp.barcode.Ean13Encoder implements BarcodeEncoder {
    @Override
    public final BitBuffer encode(final String data) throws BarcodeException {
      final BitBuffer encoded = super.encode(data);
      // Taken from the fresh buffer before it is returned, so getColumns matches this call.
      moduleCount = encoded.remaining();
      // Read after super.encode, so the digit belongs to this data.
      checkDigit = getCheckDigit();
      // EAN-13 labels are the first digit, the next six, then the rest plus the check digit:
      // 400638133393 with check 1 gives 4, 006381 and 333931.
      firstLabel = data.substring(0, 1);
      secondLabel = data.substring(1, 7);
      thirdLabel = data.substring(7) + (char) (checkDigit + '0');
      return encoded;
    }

    @Override
    public final int getColumns() {
      return moduleCount;
    }
  }

  @Override
  final String getDefaultText() {
    return "No infos yet available";
  }
}

/*
 * Wraps the library's Industrial 2 of 5 encoder. Each encode stores the encoded length for
 * getColumns and sets the caption to the input followed by its check digit. The check digit is
 * read from the encoder only after super.encode, so it belongs to the current input; e.g. input
 * 1234 with check digit 5 gives the caption 12345.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.Industrial2Of5Encoder;
import com.rentalix.midp.io.BitBuffer;

public final class Code25Barcode extends CaptionedPanel {
  private int encodedLength;
  private int checkDigit;

  @Override
  final BarcodeEncoder createEncoder() {
    return new Code25Encoder();
  }

  final class Code25Encoder extends com.rentalix.midp.barcode.Industrial2Of5Encoder implements BarcodeEncoder {
    @Override
    public final BitBuffer encode(final String input) throws BarcodeException {
      final BitBuffer encoded = super.encode(input);
      // Kept for getColumns, taken from remaining() of the fresh buffer.
      encodedLength = encoded.remaining();
      checkDigit = getCheckDigit();
      caption = input + Integer.toString(checkDigit);
      return encoded;
    }

    @Override
    public final int getColumns() {
      return encodedLength;
    }
  }

  @Override
  public final String getDefaultText() {
    return "No infos yet available";
  }
}

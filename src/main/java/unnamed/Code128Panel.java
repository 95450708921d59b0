/*
 * Wraps the library's Code 128 encoder for the preview panel. Each encode turns the text into
 * bytes with the platform's default charset, records the encoded length for getColumns and uses
 * the raw input as the caption. getColumns returns 0 until the first encode.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.Code128Base;
import com.rentalix.midp.io.BitBuffer;

public final class Code128Panel extends CaptionedPanel {
  private int encodedLength;

  @Override
  final BarcodeEncoder createEncoder() {
    return new Encoder();
  }

  final class Encoder extends com.rentalix.midp.barcode.Code128Base implements BarcodeEncoder {
    @Override
    public final BitBuffer encode(final String input) throws BarcodeException {
      final BitBuffer encoded = super.encode(input.getBytes());
      // Kept for getColumns, taken from remaining() of the fresh buffer.
      encodedLength = encoded.remaining();
      caption = input;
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

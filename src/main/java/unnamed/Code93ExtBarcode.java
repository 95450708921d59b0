/*
 * Wraps the library's Code 93 Extended encoder. Each encode records the encoded length, which
 * getColumns returns, and captions the bars with the input unchanged. getColumns returns 0 until
 * the first encode.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.io.BitBuffer;

public final class Code93ExtBarcode extends CaptionedPanel {
  private int encodedLength;

  @Override
  final BarcodeEncoder createEncoder() {
    return new Code93ExtEncoder();
  }

  final class Code93ExtEncoder extends com.rentalix.midp.barcode.Code93ExtendedEncoder implements BarcodeEncoder {
    @Override
    public final BitBuffer encode(final String input) throws BarcodeException {
      final BitBuffer encoded = super.encode(input);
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

/*
 * Wraps the library's POSTNET encoder. getColumns reports half the encoded bit count, and each
 * module is five times as tall as it is wide. For example, 20 encoded bits give 10 columns, and
 * module size 2 gives width 2 and height 10.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.PostnetEncoder;
import com.rentalix.midp.io.BitBuffer;

public final class PostNetPanel extends CaptionedPanel {
  private int halfLength;

  @Override
  final BarcodeEncoder createEncoder() {
    return new Encoder();
  }

  final class Encoder extends com.rentalix.midp.barcode.PostnetEncoder implements BarcodeEncoder {
    @Override
    public final BitBuffer encode(final String input) throws BarcodeException {
      final BitBuffer encoded = super.encode(input);
      halfLength = encoded.remaining() / 2;
      caption = input;
      return encoded;
    }

    @Override
    public final int getColumns() {
      return halfLength;
    }
  }

  @Override
  public final void setModuleSize(int size) {
    moduleWidth = size;
    moduleHeight = 5 * size;
  }

  @Override
  public final String getDefaultText() {
    return "No infos yet available";
  }
}

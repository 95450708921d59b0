/*
 * Previews Interleaved 2 of 5 barcodes, recording the encoded bit count as the column count and a
 * caption made of the text plus the encoder's check digit.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.Interleaved2Of5Encoder;
import com.rentalix.midp.io.BitBuffer;

public final class Interleaved25Panel extends CaptionedPanel {

	private int resultValue, checkDigit;

	@Override
	final BarcodeEncoder createEncoder() {
		return new Encoder();
	}

	@Override
	public final String getDefaultText() {
		return "No infos yet available";
	}

	final class Encoder extends Interleaved2Of5Encoder implements BarcodeEncoder {
		@Override
		public final BitBuffer encode(final String text) throws BarcodeException {
			final BitBuffer buf = super.encode(text);
			resultValue = buf.remaining();
			// Example: text "1234" with check digit 5 gives the caption "12345".
			checkDigit = getCheckDigit();
			caption = text + Integer.toString(checkDigit);
			return buf;
		}
		@Override
		public final int getColumns() {
			return resultValue;
		}
	}
}

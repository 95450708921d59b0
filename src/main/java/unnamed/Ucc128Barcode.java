package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.Gs1128Encoder;
import com.rentalix.midp.io.BitBuffer;

public final class Ucc128Barcode extends CaptionedPanel {

	private int resultValue;

	@Override
	final BarcodeEncoder createEncoder() {
		return new Encoder();
	}

	@Override
	public final String getDefaultText() {
		return "No infos yet available";
	}

	final class Encoder extends Gs1128Encoder implements BarcodeEncoder {
		@Override
		public final BitBuffer encode(final String text) throws BarcodeException {
			final BitBuffer buf = super.encode(text);
			// Stores the bit count and caption as side effects, so getColumns and caption
			// reflect only the most recent encode call.
			resultValue = buf.remaining();
			caption = text;
			return buf;
		}
		@Override
		public final int getColumns() {
			return resultValue;
		}
	}
}

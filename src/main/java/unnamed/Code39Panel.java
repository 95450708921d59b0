package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.Code39Writer;
import com.rentalix.midp.io.BitBuffer;

/**
 * Encoding scheme details panel for a format whose caption ends with its checksum.
 */
public final class Code39Panel extends CaptionedPanel {
    private int dataLength, checksum;

    final BarcodeEncoder createEncoder() {
        return new Encoder ();
    }

    /**
    * Pass-thru.
    */
    public final String getDefaultText() {
        return "No infos yet available";
    }


    /** Encoder. */
    final class Encoder extends Code39Writer implements
            BarcodeEncoder{
        public final  BitBuffer encode (String text)
                throws BarcodeException {
            // Encoding runs first so the checksum read below belongs to this text.
            BitBuffer result = super.encode (text, true);
            // The encoded length is kept for getColumns.
            dataLength = result.remaining ();
            checksum = getCheckDigit ();
            // The caption is the text followed by the check character, e.g. "ABC" and 42 give
            // "ABC%".
            caption = text + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt (checksum);
            return result;
        }

        public final int getColumns() {
            return dataLength;
        }
    }
}

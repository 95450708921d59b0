package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.UpcAWriter;
import com.rentalix.midp.io.BitBuffer;

public final class UpcAPanel extends FourLabelPanel {
	
    /**
     * Creates the encoder for this format.
     */
   final BarcodeEncoder createEncoder () { return new Encoder (); }
   
    /**
     * Info text shown under the bar code.
     */
   public final String getDefaultText () {
      return "No infos yet available";
   }

   /**
    * The encoder for this format.
    */
    final class Encoder extends UpcAWriter implements BarcodeEncoder {

      /** Encodes, then records the module count, check digit and caption labels. */
      public final BitBuffer encode (String text) throws BarcodeException
      {
         // The base encode runs first, so the check digit read below belongs to this text.
         BitBuffer result = super.encode (text);
         moduleCount = result.remaining ();
         checkDigit = getCheckDigit ();
         // Splits the caption as 1, 5 and the remaining characters, e.g. "01234567890" gives "0",
         // "12345" and "67890"; text shorter than 6 characters makes substring throw.
         firstLabel = text.substring (0, 1);
         secondLabel = text.substring (1, 6);
         thirdLabel = text.substring (6);
         fourthLabel = Integer.toString (checkDigit);
         return result;
      }

      /** Pass-thru. */
      public final int getColumns () { return moduleCount; }
   }
}

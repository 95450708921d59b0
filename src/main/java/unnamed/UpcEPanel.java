package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.UpcEEncoder;
import com.rentalix.midp.io.BitBuffer;

//===========================================================================
//    Preview panel for split label barcodes.
//===========================================================================
public final class UpcEPanel extends FourLabelPanel
{
	//-----------------------------------------------------------------------
	//    Creates the encoder of this tool panel.
	//-----------------------------------------------------------------------
	BarcodeEncoder createEncoder ()
	{
		// Each call builds a new inner calculator, which writes the label fields on this panel.
		return new Encoder();
	}

	//-----------------------------------------------------------------------
	//    Split label barcode format implementation.  Keeps the values
	//    needed for the layout and rendering of the labels.
	//-----------------------------------------------------------------------
	final class Encoder
		extends UpcEEncoder
		implements BarcodeEncoder
	{
		//-------------------------------------------------------------------
		//    Encodes the input text.  This method sets the number of
		//    modules, the check digit and the labels: the first character
		//    of the prefix, the rest of the prefix and the check digit.
		//-------------------------------------------------------------------
		public final BitBuffer encode (String input)
			throws BarcodeException
		{
			final BitBuffer buff = super.encode(input);
			moduleCount = buff.remaining();
			checkDigit  = super.getCheckDigit();
			final String caption = super.getPrefix();
			// The prefix must have at least one character, otherwise substring throws. For
			// example, "0123" gives "0" and "123".
			firstLabel = caption.substring(0, 1);
			secondLabel = caption.substring(1);
			// thirdLabel is never set here, so it stays null and is not drawn.
			fourthLabel = Integer.toString(checkDigit);
			return buff;
		}

		//-------------------------------------------------------------------
		//    Getter for the number of modules associated with this barcode.
		//-------------------------------------------------------------------
		public final int getColumns ()
		{
			return moduleCount;
		}
	}

	//-----------------------------------------------------------------------
	//    Computes the label areas with the layout of this barcode.
	//-----------------------------------------------------------------------
	final int[] layoutSegments (int x, int w, int s, int m)
	{
		// Uses the UpcEEncoder guard layout instead of the UPC/EAN one.
		return UpcEEncoder.computeGuardPositions(x, w, s, m);
	}

	//-----------------------------------------------------------------------
	//    Returns information on the barcode displayed.
	//-----------------------------------------------------------------------
	public final String getDefaultText ()
	{
		// This is a fixed text. No statistics are computed for this format.
		return "No infos yet available";
	}
}

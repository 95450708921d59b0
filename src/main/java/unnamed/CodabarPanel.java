package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.CodabarWriter;
import com.rentalix.midp.io.BitBuffer;

//===========================================================================
//    Preview panel for Codabar barcodes.
//===========================================================================
public final class CodabarPanel extends CaptionedPanel
{
	//-----------------------------------------------------------------------
	//    Creates the encoder of this tool panel.
	//-----------------------------------------------------------------------
	BarcodeEncoder createEncoder ()
	{
		// Each call builds a new inner calculator, which writes moduleCount and caption on this
		// panel.
		return new CodabarCalculator();
	}

	//-----------------------------------------------------------------------
	//    Codabar barcode format implementation.  Keeps the values needed
	//    for the layout and rendering of the Codabar barcode.
	//-----------------------------------------------------------------------
	final class CodabarCalculator
		extends CodabarWriter
		implements BarcodeEncoder
	{
		//-------------------------------------------------------------------
		//    Encodes the input text.  This method sets the field-level
		//    variable moduleCount and uses the input as caption.
		//-------------------------------------------------------------------
		public final BitBuffer encode (String input)
			throws BarcodeException
		{
			final BitBuffer buff = super.encodeCodabar(input);
			// The module count is taken from the buffer returned by this encode, before it is
			// handed back.
			moduleCount = buff.remaining();
			// Unlike Code39ExtendedPanel, the caption is the input unchanged, with no check digit
			// appended.
			caption = input;
			return buff;
		}

		//-------------------------------------------------------------------
		//    Getter for the number of modules associated with this barcode.
		//-------------------------------------------------------------------
		public final int getColumns ()
		{
			// Returns this panel's field, which is 0 until the first encode.
			return moduleCount;
		}
	}

	//-----------------------------------------------------------------------
	//    Returns information on the barcode displayed.
	//-----------------------------------------------------------------------
	public final String getDefaultText ()
	{
		return "No infos yet available";
	}

	//-----------------------------------------------------------------------
	//    Data member.
	//-----------------------------------------------------------------------
	private int moduleCount;
}

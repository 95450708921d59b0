package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.Code39ExtendedEncoder;
import com.rentalix.midp.io.BitBuffer;

//===========================================================================
//    Preview panel for a barcode whose caption is the input followed by
//    its check digit.
//===========================================================================
public final class Code39ExtendedPanel extends CaptionedPanel
{
	//-----------------------------------------------------------------------
	//    Creates the encoder of this tool panel.
	//-----------------------------------------------------------------------
	BarcodeEncoder createEncoder ()
	{
		// Each call builds a new inner calculator, and its encode writes moduleCount, checkDigit
		// and caption on this panel.
		return new Encoder();
	}

	//-----------------------------------------------------------------------
	//    Barcode format implementation.  Encodes the input with a check
	//    digit and keeps the values needed for the layout and rendering.
	//-----------------------------------------------------------------------
	final class Encoder
		extends Code39ExtendedEncoder
		implements BarcodeEncoder
	{
		//-------------------------------------------------------------------
		//    Encodes the input text with a check digit.  This method sets
		//    the number of modules, the check digit and the caption (the
		//    input followed by the check digit).
		//-------------------------------------------------------------------
		public final BitBuffer encode (String input)
			throws BarcodeException
		{
			final BitBuffer buff = super.encode(input, true);
			// The module count is taken from the buffer returned by this encode, before the buffer
			// is handed back.
			moduleCount = buff.remaining();
			// Read after encoding, so the check digit belongs to this input.
			checkDigit  = super.getCheckDigit();
			// The caption is the input followed by the check character. For example, "ABC"
			// with check value 42 gives "ABC%".
			caption = input + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(checkDigit);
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
	/**
	 * Written by Encoder.encode and only valid after an encode.
	 */
	private int checkDigit;
}

package unnamed;

//===========================================================================
//    The BarcodeFormat instance required for Code128.
//===========================================================================
public final class Code128Type implements BarcodeFormat
{
	//-----------------------------------------------------------------------
	//    Returns the name of this format.
	//-----------------------------------------------------------------------
	public final String getName ()
	{
		// This name identifies the format.
		return "Code 128";
	}

	//-----------------------------------------------------------------------
	//    Creates a new barcode tool panel for this barcode.
	//    @returns instance of this format's barcode tool and preview panel.
	//-----------------------------------------------------------------------
	public final BarcodePreviewPanel createTool ()
	{
		// Code 128 is drawn by a new Code128Panel for each call.
		return new Code128Panel();
	}
}

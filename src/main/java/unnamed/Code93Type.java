package unnamed;

//===========================================================================
//    The BarcodeFormat instance required for Code93.
//===========================================================================
public final class Code93Type implements BarcodeFormat
{
	//-----------------------------------------------------------------------
	//    Returns the name of this format.
	//-----------------------------------------------------------------------
	public final String getName ()
	{
		// This name identifies the format.
		return "Code 93";
	}

	//-----------------------------------------------------------------------
	//    Creates a new barcode tool panel for this barcode.
	//    @returns instance of this format's barcode tool and preview panel.
	//-----------------------------------------------------------------------
	public final BarcodePreviewPanel createTool ()
	{
		// Each call returns a new Code93Panel.
		return new Code93Panel();
	}
}

package unnamed;

//===========================================================================
//    The BarcodeFormat for Codabar.
//===========================================================================
public final class CodabarType implements BarcodeFormat
{
	//-----------------------------------------------------------------------
	//    Returns the name of this format.
	//-----------------------------------------------------------------------
	public final String getName ()
	{
		// This name identifies the format.
		return "Codabar";
	}

	//-----------------------------------------------------------------------
	//    Creates a new barcode tool panel for this barcode.
	//    @returns instance of this format's barcode tool and preview panel.
	//-----------------------------------------------------------------------
	public final BarcodePreviewPanel createTool ()
	{
		// Each call returns a new CodabarPanel. Tools are not shared.
		return new CodabarPanel();
	}
}

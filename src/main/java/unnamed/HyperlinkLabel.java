package unnamed;

import java.awt.Color;
import java.awt.Frame;

//===========================================================================
//    UI for hyperlinks.
//===========================================================================
final class HyperlinkLabel extends TextLabel
{
	//-----------------------------------------------------------------------
	//    Object created or hydrated using the constructor having all the data
	//    as input.
	//-----------------------------------------------------------------------
	HyperlinkLabel (final int x, final int y)
	{
		super(defaultLabel, defaultColor, x, y);
	}

	//--------------------------------------------------------------------
	//    Starts the dialog to edit the address and the label of the
	//    hyperlink.
	//--------------------------------------------------------------------
	final boolean edit ()
	{
		// The dialog constructor shows it. result, address and label are read once it returns.
		HyperlinkDialog dlg = new HyperlinkDialog(new Frame(""), address, text);
		dlg.requestFocusInWindow();
		dlg.dispose();
		dlg.getOwner().dispose();

		// Set the address and label if the user accepted the dialog.
		switch (dlg.result)
		{
			// 0 means accepted. The new address and label replace the old ones.
			case 0:
				address = dlg.address;
				text = dlg.label;
				return true;

			case 1:
				return false;

			// Any other result keeps the old values. It counts as edited only if an address
			// already exists.
			default:
				if (address == null)
					return false;
				break;
		}

		return true;
	}

	//-----------------------------------------------------------------------
	//    Returs the type name associated with this menu widget.
	//-----------------------------------------------------------------------
	final String getTypeName ()
	{
		// Example: text "Go" and address "page" give "HGo|page". A null address is appended as
		// "null".
		return 'H' + text + '|' + address;
	}

	//-----------------------------------------------------------------------
	//    Reads back the label and the address written by getTypeName.
	//-----------------------------------------------------------------------
	final void setText (String t)
	{
		int k = t.indexOf('|');
		text = t.substring(1, k);
		address = t.substring(k + 1);
	}

	//-----------------------------------------------------------------------
	//    Statics.
	//-----------------------------------------------------------------------
	static Color  defaultColor = new Color(100, 250, 220);
	/**
	 * Read once when the class is initialised.
	 */
	static String defaultLabel = Messages.getMessage("HLinkDefltLabel");

	//-----------------------------------------------------------------------
	//    Data member.
	//-----------------------------------------------------------------------
	String address;
}

package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

//===========================================================================
//    Dialog to edit the address and the label of a hyperlink.
//===========================================================================
final class HyperlinkDialog extends TextLabel.FormDialog
{
	//-----------------------------------------------------------------------
	//    Builds the dialog and shows it.
	//-----------------------------------------------------------------------
	HyperlinkDialog (final Frame parent, String http, String label)
	{
		super(parent, Messages.getMessage("HLinkDefltLabel"), http == null);

		// This panel contains two subpanels.
		contentPanel.setLayout(new BorderLayout());

		// This first sub-panel contains the labels of the fields.
		Panel pnl = new Panel();
		// Both sub-panels use three rows so each label lines up with its field.
		pnl.setLayout(new GridLayout(3, 1));
		pnl.add(new Label(Messages.getMessage("HLinkHttpAddrLabel")));
		pnl.add(new Label(Messages.getMessage("MenuLabelLabel")));
		contentPanel.add("West", pnl);

		// And this second sub-panel contains the fields' edit boxes.
		pnl = new Panel();
		pnl.setLayout(new GridLayout(3, 1));
		pnl.add(addressField = new TextField(30));
		pnl.add(labelField = new TextField(4));
		// A null address is shown as an empty field.
		addressField.setText(http == null ? "" : http);
		labelField.setText(label);
		contentPanel.add("Center", pnl);

		// Resize the dialog and show it.
		pack();
		// The constructor shows the dialog itself, so the fields must exist before this call.
		setVisible(true);
	}

	//-----------------------------------------------------------------------
	//    Validates and reads the fields when the user accepts the dialog.
	//-----------------------------------------------------------------------
	final void onAccept ()
		throws Exception
	{
		// The address is trimmed. An empty address throws with the InvalidHLink message and leaves
		// label unchanged.
		address = addressField.getText().trim();
		if (address.length() == 0)
			throw new Exception(Messages.getMessage("InvalidHLink"));

		// The cleaned label is written back so the field shows what will be stored.
		label = replacePipes(labelField);
		labelField.setText(label);
	}

	//-----------------------------------------------------------------------
	//    Data members.
	//-----------------------------------------------------------------------
	TextField addressField;
	TextField labelField;
	String address;
	String label;
}

/*
 * Dialog collecting an e-mail label's address, subject and short menu label in three rows of text
 * fields. The constructor fills the fields from the old values and shows the dialog. onAccept
 * validates the input and copies it into the string fields that EmailLabel.edit reads once the
 * constructor returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

final class EmailFormDialog extends TextLabel.FormDialog
{
   /**
    * The string fields are filled in by onAccept; shortLabel and subject are set only when the
    * address passes its check.
    */
   TextField addressField, shortLabelField, subjectField;
   String address, shortLabel, subject;
   
   EmailFormDialog (Frame host, String oldAddress, 
		    String oldShortLabel, String oldSubject)
   {
      // The last argument is true when no address was supplied yet.
      super (host, "e-Mail", oldAddress == null);
      contentPanel.setLayout (new BorderLayout ());
      Panel  left = new Panel ();
      left.setLayout (new GridLayout (3, 1));
      left.add (new Label (Messages.getMessage ("EMailAddrLabel")));
      left.add (new Label (Messages.getMessage ("EMailToSend")));
      left.add (new Label (Messages.getMessage ("MenuLabelLabel")));
      contentPanel.add (BorderLayout.WEST, left);
      Panel  right = new Panel ();
      right.setLayout (new GridLayout (3, 1));
      right.add (addressField = new TextField (10));
      right.add (subjectField = new TextField (40));
      right.add (shortLabelField = new TextField (4));
      // A null old address or subject becomes empty text.
      addressField.setText (oldAddress == null ? "" : oldAddress);
      shortLabelField.setText (oldShortLabel);
      subjectField.setText (oldSubject == null ? "" : oldSubject);
      contentPanel.add (BorderLayout.CENTER, right);
      pack ();
      setVisible (true);
   }
   
    final void onAccept ()
    throws Exception
    {
	 // The address is trimmed and rejected if empty or if it contains '|', since '|' separates
	 // fields in the EmailLabel type name.
	 address = addressField.getText().trim();
	    if (address.length() == 0 || address.indexOf ('|') >= 0)
		throw new Exception (Messages.getMessage ("InvalidEmail"));
	 shortLabel = replacePipes (shortLabelField);
	 subject = getMessageText (subjectField);
    }
}

/*
 * Label for an e-mail target that edits its label text, address and subject through
 * EmailFormDialog. It serializes them into one '|'-separated type name that setText parses back.
 */
package unnamed;

import java.awt.Color;
import java.awt.Frame;

final class EmailLabel extends TextLabel
{
   static Color bgColor = new Color (120, 200, 250);
   static String defaultLabel = Messages.getMessage ("EMailDefltLabel");
   
   String address, subject;
   
   EmailLabel (int x, int y)
   {
      super (defaultLabel, bgColor, x, y);
   }
     
   /**
   * Dialog used to input the e-mail data.
   * @return completion status
   */
   final boolean edit ()
   {
      EmailFormDialog dlg = new EmailFormDialog (new Frame(""), address, text, subject);
      dlg.requestFocusInWindow ();
      dlg.dispose ();
      dlg.getOwner ().dispose ();
      // Result 0 takes the dialog's values; 1 returns false; any other result returns false only
      // when no address has been set before.
      switch (dlg.result) {
         case 0:
            address = dlg.address;
            text = dlg.shortLabel;
            subject = dlg.subject;
            return true;
            
         case 1:
            return false;
            
         default:
            if (address == null)
               return false;
            break;
      }
      return true;
   }
   
   /** The internal generic text: 'E', then label, address and subject separated by '|'. */
    final String getTypeName ()
    {
        return 'E' + text + '|' + address + '|' + subject;
    }

    final void setText (String v)
    {
        // Inverse of getTypeName, skipping the leading character: "Emenu|addr|subj" gives text
        // "menu", address "addr" and subject "subj".
        int i = v.indexOf ('|');
        int i2 = v.indexOf ('|', i + 1);
        text = v.substring (1, i);
        address = v.substring (i + 1, i2);
        subject = v.substring (i2 + 1);
    }
}

/*
 * Palette label for an SMS entry that holds a menu label, a phone number and a message body. edit
 * runs an SmsDialog and copies its values when the result is 0. getTypeName and setText convert to
 * and from the string S<label>|<number>|<body>.
 */
package unnamed;

import java.awt.Color;
import java.awt.Frame;

/**
* Shape for an SMS entry within a custom barcode
*/
final class SmsLabel extends TextLabel {

    static Color FILL_COLOR = new Color(250, 220, 100);
    static String LABEL = Messages.getMessage("SmsDefltLabel");

    String number;
    String body;

    SmsLabel(int x, int y) {
        super(LABEL, FILL_COLOR, x, y);
    }

    @Override
    final boolean edit() {
        SmsDialog dialog = new SmsDialog(new Frame(""), number, text, body);
        dialog.requestFocusInWindow();
        dialog.dispose();
        dialog.getOwner().dispose();
        // Result 0 accepts the edits and 1 discards the label; any other result keeps the label
        // only if it was accepted before, shown by a non-null number.
        switch (dialog.result) {
            case 0 :
                number = dialog.phone;
                text = dialog.menuLabel;
                body = dialog.message;
                return true;
            case 1 : return false;
            default :
                return number != null;
        }
    }

    @Override
    final String getTypeName() {
        return 'S' + text + '|' + number + '|' + body;
    }

    @Override
    final void setText(final String str) {
        // Example: "SHi|555|a|b" gives text "Hi", number "555" and body "a|b", because only the
        // first two pipes split the string.
        int pos = str.indexOf('|');
        int pos2 = str.indexOf('|', pos + 1);
        text = str.substring(1, pos);
        number = str.substring(pos + 1, pos2);
        body = str.substring(pos2 + 1);
    }
}

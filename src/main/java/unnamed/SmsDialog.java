/*
 * Builds the SMS editing form, with a column of three labels beside text fields for the phone
 * number, message and menu label, filled in from the constructor arguments. The constructor packs
 * and shows the dialog. onAccept copies the field values into phone, menuLabel and message through
 * the inherited helpers.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
* Dialog for editing the phone number, message and menu label of an SMS shape.
*/
final class SmsDialog extends TextLabel.FormDialog {

    TextField phoneField;
    TextField menuLabelField;
    TextField messageField;

    String phone;
    String menuLabel;
    String message;

    SmsDialog(final Frame parent, final String phone, final String label, final String message) {
        // A null phone marks a label that has never been accepted, since SmsLabel keeps number
        // null until then.
        super(parent, "SMS", phone == null);

        contentPanel.setLayout(new BorderLayout());

        Panel panel = new Panel();
        panel.setLayout(new GridLayout(3, 1));
        panel.add(new Label(Messages.getMessage("SmsNoCalled")));
        panel.add(new Label(Messages.getMessage("SmsMessage")));
        panel.add(new Label(Messages.getMessage("MenuLabelLabel")));
        contentPanel.add("West", panel);

        panel = new Panel();
        panel.setLayout(new GridLayout(3, 1));
        panel.add(phoneField = new TextField(10));
        panel.add(messageField = new TextField(40));
        panel.add(menuLabelField = new TextField(4));

        // A null phone or message becomes an empty field; the label text is set as given.
        phoneField.setText(phone == null ? "" : phone);
        menuLabelField.setText(label);
        messageField.setText(message == null ? "" : message);

        contentPanel.add("Center", panel);

        pack();
        // SmsLabel.edit reads result and the value fields right after this constructor returns.
        setVisible(true);
    }

    @Override
    final void onAccept() throws Exception {
        // Fields are read in this order, so if a helper throws, the fields after it are left
        // unchanged.
        phone = getPhoneNumber(phoneField);
        menuLabel = replacePipes(menuLabelField);
        message = getMessageText(messageField);
    }
}

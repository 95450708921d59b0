/*
 * A form for a voice label's call number and menu label. The constructor fills both fields, places
 * them next to their localized captions and shows the dialog. onAccept reads the fields back into
 * callNo and menuLabel, which VoiceLabel.edit then copies.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

final class VoiceLabelDialog extends TextLabel.FormDialog {
  String callNo;
  String menuLabel;
  TextField callNoField;
  TextField menuLabelField;

  VoiceLabelDialog(final Frame parent, final String callNo1, final String menuLabel1) {
    // The third argument tells the base dialog whether the label has no call number yet.
    super(parent, VoiceLabel.defaultLabel, (callNo1 == null));
    
    contentPanel.setLayout(new BorderLayout());
    final Panel labelPanel = new Panel();
    // Each three-row grid holds only two entries, so the last row stays empty.
    labelPanel.setLayout(new GridLayout(3, 1));
    labelPanel.add(new Label(Messages.getMessage("CallNoCalled")));
    labelPanel.add(new Label(Messages.getMessage("MenuLabelLabel")));
    contentPanel.add(BorderLayout.WEST, labelPanel);

    final Panel fieldPanel = new Panel();
    fieldPanel.setLayout(new GridLayout(3, 1));
    callNoField = new TextField(10);
    fieldPanel.add(callNoField);
    menuLabelField = new TextField(4);
    fieldPanel.add(menuLabelField);
    // A null call number shows as an empty field.
    callNoField.setText(callNo1 == null ? "" : callNo1);
    menuLabelField.setText(menuLabel1);
    contentPanel.add(BorderLayout.CENTER, fieldPanel);
    pack();
    // The dialog is shown only after the fields are filled and packed; VoiceLabel.edit reads the
    // result once this constructor returns.
    setVisible(true);
  }

  @Override
  final void onAccept() throws Exception {
    callNo = getPhoneNumber(callNoField);
    // VoiceLabel.setText splits at the first '|', so a pipe in the label would shift that
    // split.
    menuLabel = replacePipes(menuLabelField);
    // Writes the returned label back, so the field shows exactly what will be stored.
    menuLabelField.setText(menuLabel);
  }
}

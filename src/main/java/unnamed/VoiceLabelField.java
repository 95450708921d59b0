package unnamed;

import java.awt.Color;
import java.awt.Frame;

final class VoiceLabelField extends TextLabel {
  String menuLabel;
  static Color background = Color.pink;
  static String defaultLabel = Messages.getMessage("VoiceDefltLabel");

  VoiceLabelField(final int width, final int height) {
    super(defaultLabel, background, width, height);
  }

  @Override
  final boolean isEditable() {
    // The field menuLabel holds the call number and text holds the menu label, so they are passed
    // in and read back crosswise.
    final VoiceLabelDialog dlg = new VoiceLabelDialog(new Frame(""), menuLabel, text);
    dlg.requestFocusInWindow();
    dlg.dispose();
    dlg.getOwner().dispose();
    switch (dlg.result) {
      case 0: { // accepted
        menuLabel = dlg.callNo;
        text = dlg.menuLabel;
        return true;
      }
      case 1: // cancelled
        return false;
      // For any other result, the field counts as edited only if a call number was already set.
      default: {
        if (menuLabel == null) return false;
        return true;
      }
    }
  }

  @Override
  final String getTypeName() {
    // Format is 'V', label, '|', call number; setText parses this same form.
    return 'V' + text + '|' + menuLabel;
  }

  @Override
  final void setText(String s) {
    // The first character is dropped and the string is split at the first '|'. With no '|', k is
    // -1 and substring throws.
    final int k = s.indexOf('|');
    text = s.substring(1, k);
    menuLabel = s.substring(k + 1);
  }
}

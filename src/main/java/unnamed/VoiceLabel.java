/*
 * A pink text label that also carries a call number. edit opens VoiceLabelDialog to change both
 * values. getTypeName and setText turn the pair into one string and back, e.g. VMenu|555, with V
 * as a type tag and the first pipe as the separator. The default label text is looked up once,
 * when the class loads, so later language changes do not affect it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Frame;

final class VoiceLabel extends TextLabel {
  String callNumber;
  static Color background = Color.pink;
  static String defaultLabel = Messages.getMessage("VoiceDefltLabel");

  VoiceLabel(final int x, final int y) {
    super(defaultLabel, background, x, y);
  }

  @Override
  final boolean edit() {
    // callNumber holds the call number and text the menu label.
    final VoiceLabelDialog dlg = new VoiceLabelDialog(new Frame(""), callNumber, text);
    dlg.requestFocusInWindow();
    dlg.dispose();
    dlg.getOwner().dispose();
    // Result 0 stores both fields and 1 cancels; any other result counts as a change only if a
    // call number already exists.
    switch (dlg.result) {
      case 0: { // accepted
        callNumber = dlg.callNo;
        text = dlg.menuLabel;
        return true;
      }
      case 1: // cancelled
        return false;
      default: {
        if (callNumber == null) return false;
        return true;
      }
    }
  }

  @Override
  final String getTypeName() {
    return 'V' + text + '|' + callNumber;
  }

  @Override
  final void setText(String s) {
    final int k = s.indexOf('|');
    // Skips the type character. s needs a '|' at index 1 or later, otherwise substring throws;
    // e.g. "VMenu|555" gives text Menu and call number 555.
    text = s.substring(1, k);
    callNumber = s.substring(k + 1);
  }
}

/*
 * Radio menu item labelled as a localized caption followed by a charset name in brackets; it joins
 * the given group and menu, and when it becomes selected it passes its charset to the owner's
 * setCharset, ignoring deselection.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

final class CharsetItem extends JRadioButtonMenuItem {
  private String charset;
  private final EditorMenuBar owner;
  CharsetItem (EditorMenuBar owner, JMenu parent, ButtonGroup bg, String locator, String charset) {
    super (locator + " (" + charset + ")");
    this.owner = owner;
    this.charset = charset;
    addItemListener (new ItemListener () {
        private final CharsetItem item = CharsetItem.this;
        public final void itemStateChanged (ItemEvent e) {
          if (e.getStateChange () == ItemEvent.SELECTED) item.owner.setCharset (item.charset);
        }
      });
    bg.add (this);
    parent.add (this);
  }
}

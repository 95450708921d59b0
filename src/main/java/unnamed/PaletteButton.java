/*
 * Abstract 18×18 button that calls activate on each click and sits alone in a one-cell panel with
 * a raised bevel border; callers add getContainer, not the button, to their layouts.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A listenable button, with an embedded icon, inside its own container.
 */
abstract class PaletteButton extends JButton {

  private JPanel wrapper;

  /**
   * To be overriden
   */
  abstract void activate ();
  
  PaletteButton (String iconName, String tooltip) {
    // A null icon name leaves the button without an icon so the caller can set one, such as a
    // colour swatch.
    if (iconName != null) setIcon (new ImageIcon (getClass ().getResource (iconName)));
    setPreferredSize (new Dimension (18, 18));
    setToolTipText (tooltip);
    addActionListener (new ActionListener () {
        private final PaletteButton button = PaletteButton.this;
        public final void actionPerformed (ActionEvent e) { button.activate (); }
      });
    wrapper = new JPanel (new GridLayout (1, 1, 0, 0), false);
    wrapper.add (this);
    wrapper.setBorder (BevelBorders.RAISED_BORDER);
  }

  final JComponent getContainer () { return wrapper; }
}

/*
 * Abstract 18×18 icon radio button, optionally in a ButtonGroup, placed in a one-cell panel whose
 * bevel shows its state: lowered when selected, raised otherwise. Becoming selected calls
 * activate; callers place getContainer in their layouts.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * ShapeRadioButton
 */
abstract class ShapeRadioButton extends JRadioButton {
  private JPanel wrapper;

  /**
   * to be overriden
   */
  abstract void activate ();
  
  ShapeRadioButton (String iconName, boolean selected, String tooltip, ButtonGroup bgroup) {
    super ((Icon) null, selected);
    setIcon (new ImageIcon (getClass ().getResource (iconName)));
    wrapper = new JPanel (new GridLayout (1, 1, 0, 0), false);
    setPreferredSize (new Dimension (18, 18));
    setHorizontalAlignment (JButton.CENTER);
    setToolTipText (tooltip);
    addItemListener (new ItemListener () {
        private final ShapeRadioButton button = ShapeRadioButton.this;
        public final void itemStateChanged (ItemEvent e) {
          // Only state changes raise events, so activate runs when the button becomes selected,
          // not when an already selected one is clicked again.
          switch (e.getStateChange ()) {
            case ItemEvent.SELECTED:
              button.activate (); 
              button.wrapper.setBorder (BevelBorders.LOWERED_BORDER);
              break;
            case ItemEvent.DESELECTED:
              button.wrapper.setBorder (BevelBorders.RAISED_BORDER);
              break;
          }
        }
      });
    if (bgroup != null) bgroup.add (this);
    wrapper.add (this);
    // The initial state is set before the listener exists, so the border must be set here, and
    // activate is not called for a button created selected.
    wrapper.setBorder (selected ? BevelBorders.LOWERED_BORDER : BevelBorders.RAISED_BORDER);
  }

  final JComponent getContainer () { return wrapper; }
}

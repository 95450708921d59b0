/*
 * Drop-down list that tells its BarcodePanel listener to activateType whenever an item becomes
 * selected.
 */
package unnamed;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TypeChooser extends Choice implements ItemListener {
    BarcodePanel listener;

    TypeChooser() {
        addItemListener(this);
    }

    @Override
    public final void itemStateChanged(ItemEvent ie) {
        // Deselection events are ignored, as is a selection when no listener is set.
        if (ie.getStateChange() == ItemEvent.SELECTED) {
            if (listener != null) {
                listener.activateType();
            }
        }
    }
}

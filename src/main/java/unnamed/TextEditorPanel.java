/*
 * Provides the text entry area for the barcode data: a word-wrapping text area under a localized
 * prompt, with its own undo history on Ctrl+Z and Ctrl+Y. The panel listens to its own caret and
 * asks the assigned controls to redraw the barcode on every caret change, which includes typing.
 * controls must be set from outside, and caret changes do nothing until it is.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

final class TextEditorPanel extends JPanel implements CaretListener {
  JTextArea textArea;
  BarcodePanel controls;
  JLabel prompt = new JLabel(Messages.getMessage("EnterText"));

  TextEditorPanel(final int rows, final int columns) {
    prompt.setForeground(Color.BLUE);
    setLayout(new BorderLayout());
    textArea = new JTextArea("", rows, columns);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);

    // Records every edit the document reports; setText replaces the text through the document, so
    // it ends up in the history too.
    final UndoManager undoManager = new UndoManager();
    textArea.getDocument().addUndoableEditListener(new UndoableEditListener() {
      @Override
      public final void undoableEditHappened(final UndoableEditEvent evt) {
        undoManager.addEdit(evt.getEdit());
      }
    });

    textArea.getActionMap().put("Undo", new AbstractAction("Undo") {
      @Override
      public final void actionPerformed(final ActionEvent ev) {
        try {
          // canUndo is checked first, so the message dialog appears only if the undo itself fails.
          if (undoManager.canUndo()) {
            undoManager.undo();
          }
        }
        catch (final CannotUndoException e) {
          JOptionPane.showMessageDialog(null, Messages.getMessage("NothingUnRedo"), "TextPanel", JOptionPane.INFORMATION_MESSAGE);
        }
      }
    });

    // Bound in the text area's default focused input map, so the keys work only while the area has
    // focus.
    textArea.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "Undo");

    textArea.getActionMap().put("Redo", new AbstractAction("Redo") {
      @Override
      public final void actionPerformed(final ActionEvent ev) {
        try {
          if (undoManager.canRedo()) {
            undoManager.redo();
          }
        }
        catch (final CannotRedoException e) {
          JOptionPane.showMessageDialog(null, Messages.getMessage("NothingToRedo"), "TextPanel", JOptionPane.INFORMATION_MESSAGE);
        }
      }
    });

    textArea.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "Redo");

    final JScrollPane scroller = new JScrollPane(textArea);
    scroller.setBorder(new EtchedBorder());
    add("North", prompt);
    add(scroller);

    textArea.addCaretListener(this);
  }

  /**
   * Reads EnterText again so the prompt follows a change of language.
   */
  public final void updatePrompt() {
    prompt.setText(Messages.getMessage("EnterText"));
  }

  @Override
  public final void caretUpdate(final CaretEvent e) {
    // Any caret move re-encodes, whether from typing or clicking; nothing happens before controls
    // is assigned.
    if (controls != null) {
      controls.updateBarcode();
    }
  }

  final String getText() {
    return textArea.getText();
  }

  final void setText(final String s) {
    textArea.setText(s);
  }
}

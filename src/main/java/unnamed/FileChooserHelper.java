/*
 * Provides the shared file-chooser steps for subclasses. createChooser shows a wait cursor on the
 * parent and builds the chooser. showChooser puts the cursor back once the file list fills, runs
 * the open or save dialog and checks the choice. confirmOverwrite asks before an existing file is
 * replaced. Call createChooser before showChooser, because only showChooser resets the wait
 * cursor.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicFileChooserUI;

class FileChooserHelper {
  private Component component;

  FileChooserHelper(final Component parent) {
    component = parent;
  }
  
  final JFileChooser createChooser(final File f, final String caption) {
    component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    final JFileChooser chooser = new JFileChooser(f);
    chooser.setDialogTitle(caption);
    return chooser;
  }

  final File showChooser(final JFileChooser chooser, final boolean saving, final String caption) {
    // restore the normal cursor once the chooser's file list has been filled
    ((BasicFileChooserUI) chooser.getUI()).getModel().addListDataListener(new ListDataListener() {
      @Override
      public final void contentsChanged(final ListDataEvent e) {
        component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }

      @Override
      public final void intervalAdded(final ListDataEvent e) {
      }

      @Override
      public final void intervalRemoved(final ListDataEvent e) {
      }
    });

    final int val;
    if (saving) {
      val = chooser.showSaveDialog(null);
    } else {
      val = chooser.showOpenDialog(null);
    }
    // Only cancel returns null here; any other result, an error included, goes on to read the
    // selected file.
    if (val == JFileChooser.CANCEL_OPTION) return null;
    final File f = chooser.getSelectedFile();
    // A missing file or one with an empty name shows the localized InvalidFileName error and gives
    // null.
    if (f == null || f.getName().equals("")) {
      JOptionPane.showMessageDialog(null, Messages.getMessage("InvalidFileName"), caption, JOptionPane.ERROR_MESSAGE);
      return null;
    }
    return f;
  }

  static File confirmOverwrite(File f, final String caption) {
    if (f != null && f.exists()) {
      final String str = Messages.formatMessage("ReplaceFile", new String[]{f.getAbsolutePath()});
      final int sel = JOptionPane.showConfirmDialog(null, str, caption, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      // Any answer other than Yes, including closing the dialog, turns the file into null.
      if (sel != JOptionPane.YES_OPTION) {
        f = null;
      }
    }
    return f;
  }

  static String getExtension(final File fi) {
    final String name = fi.getName();
    final int k = name.lastIndexOf('.');
    // Needs a dot after the first character and before the last: Photo.PNG gives png, while
    // .profile and file. both give an empty string.
    if (k > 0 && k < name.length() - 1) {
      return name.substring(k + 1).toLowerCase();
    }
    return "";
  }
}

/*
 * Chooses one file to open or save through the inherited steps. It limits selection to files,
 * shows the chooser and, only when saving, asks before overwriting. A null result means the user
 * cancelled, gave an invalid name or declined to overwrite.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

final class SaveOpenDialog extends FileChooserHelper {
  SaveOpenDialog(final Component parent) {
    super(parent);
  }
  
  final File chooseFile(File f, final boolean saving, final String caption) {
    final JFileChooser chooser = createChooser(f, caption);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    f = showChooser(chooser, saving, caption);
    if (f != null && saving) {
      f = confirmOverwrite(f, caption);
    }
    return f;
  }
}

package unnamed;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a link in the desktop's browser, for the program started on its own.
 */
final class LinkOpener {
  private LinkOpener() {
  }

  static void open(final String link) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(link));
      } else {
        new ProcessBuilder("xdg-open", link).start();
      }
    } catch (final Exception oops) {
      System.err.println("Link failed " + link + " " + oops);
    }
  }
}

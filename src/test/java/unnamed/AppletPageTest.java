/*
 * Shows an AppletPage on the event thread with BarcodeApplet.standalone cleared, then checks its
 * menus and language switching through the applet it holds. The page's showDocument is overridden
 * to record each URL, so the Help item can be checked without a browser. labels walks the content
 * pane to collect JLabel texts. The finally block puts back the English locale and the standalone
 * flag, which are static, and disposes the frame.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class AppletPageTest {

  /**
   * Recurses depth-first into every nested Container, so labels inside panels are found too. A
   * JLabel is itself a Container, so it is also searched for children.
   */
  private static List<String> labels(final Container c, final List<String> into) {
    for (final Component child : c.getComponents()) {
      if (child instanceof JLabel) into.add(((JLabel) child).getText());
      if (child instanceof Container) labels((Container) child, into);
    }
    return into;
  }

  @Test
  void pageStartsTheAppletAndSetLangSwitchesLabels() throws Exception {
    final boolean wasStandalone = BarcodeApplet.standalone;
    BarcodeApplet.standalone = false;
    final URL base = new File("target").getAbsoluteFile().toURI().toURL();
    final List<URL> shown = new ArrayList<>();
    final AppletPage page = new AppletPage("en_US", base) {
      @Override public void showDocument(final URL url, final String target) { shown.add(url); }
    };
    final JFrame[] frame = new JFrame[1];
    try {
      // The frame is handed out through a one-element array because a lambda cannot assign a local
      // variable.
      SwingUtilities.invokeAndWait(() -> frame[0] = page.show());
      final JMenu file = page.applet.getJMenuBar().getMenu(0);
      assertFalse(file.getItem(0).isEnabled(), "File > New is disabled in a page");
      SwingUtilities.invokeAndWait(() -> page.applet.getJMenuBar().getMenu(2).getItem(0).doClick());
      // Help's first item must ask to show help/index.html resolved against the page's base
      // directory, and nothing else.
      assertEquals(List.of(new URL(base + "help/index.html")), shown);

      // After French is set, the "Type de code :" label must be shown. The same text is still
      // expected after switching to "de".
      SwingUtilities.invokeAndWait(() -> page.applet.setLang("fr_FR"));
      assertTrue(labels(page.applet.getContentPane(), new ArrayList<>()).contains("Type de code :"));
      SwingUtilities.invokeAndWait(() -> page.applet.setLang("de"));
      assertTrue(labels(page.applet.getContentPane(), new ArrayList<>()).contains("Type de code :"));
    } finally {
      Messages.setLocale("en_US");
      BarcodeApplet.standalone = wasStandalone;
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }
  }
}

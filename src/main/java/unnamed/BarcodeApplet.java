/*
 * Runs the barcode tool either inside a browser or, through runAsFrame, as a desktop window.
 * runAsFrame marks the run as standalone, opens the preferences node, and calls init and start
 * before it puts the applet into a frame. The standalone flag decides where init reads the
 * language and how openLink resolves relative links. The frame's size and position are saved in
 * the preferences node when it closes and restored on the next run.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class BarcodeApplet extends javax.swing.JApplet {
  /**
   * True, wenn nicht in Browser eingebunden
   */
  static boolean standalone;

  FramedContainer preview;
  BarcodePanel controls;

  static String version = "0.0.0";
  static String build = "0";

  /**
   * Set only by runAsFrame; in the browser it stays null, and the frame's close listener writes to
   * it.
   */
  static Preferences prefs;

  public final void runAsFrame(final String title, final String prefsNode) {
    // Has to come before init, which would otherwise ask the applet context for the LANG
    // parameter.
    standalone = true;
    prefs = Preferences.userRoot().node(prefsNode);

    final JFrame frame = new JFrame(title);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public final void windowClosing(final WindowEvent e) {
        // Saved under WIDTH, HEIGHT, X0 and Y0 and read back further down on the next start.
        prefs.putInt("WIDTH", frame.getWidth());
        prefs.putInt("HEIGHT", frame.getHeight());
        prefs.putInt("X0", frame.getX());
        prefs.putInt("Y0", frame.getY());
        System.exit(0);
      }

      @Override
      public final void windowActivated(final WindowEvent e) {
        frame.repaint();
      }

      @Override
      public final void windowDeiconified(final WindowEvent e) {
        frame.repaint();
      }
    });
    init();

    start();
    frame.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("icon.png")));
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    frame.getContentPane().add(this, BorderLayout.CENTER);

    frame.setSize(prefs.getInt("WIDTH", 800), prefs.getInt("HEIGHT", 550));
    // An X0 of -1 means no position was saved, so the frame is centred on screen; a first run also
    // gets the 800 by 550 default size.
    if (-1 == prefs.getInt("X0", -1))
      frame.setLocationRelativeTo(null);
    else
      frame.setLocation(prefs.getInt("X0", -1), prefs.getInt("Y0", -1));
    frame.setVisible(true);
  }

  @Override
  public void init() {
    setBackground(Color.WHITE);
    final Color pastel = new Color(233, 239, 255);
    UIManager.put("Panel.background", pastel);
    UIManager.put("OptionPane.background", pastel);
    UIManager.put("Slider.background", pastel);
    getContentPane().setBackground(pastel);

    final String lang = standalone ? Locale.getDefault().toString() : getParameter("LANG");
    Messages.setLocale(lang);
  }

  public void setLang(final String lang) {
    Messages.setLocale(lang);
    preview.setTitle(Messages.getMessage("Preview"));
    controls.refreshLabels();
  }

  @Override
  public void destroy() {
    getContentPane().removeAll();
  }

  //Start the applet
  @Override
  public void start() {
    // controls is not assigned anywhere in this class, so it must be set before start runs.
    controls.setEnabled(true);
  }

  //Stop the applet
  @Override
  public void stop() {
    controls.setEnabled(false);
  }

  @Override
  public void processEvent(final AWTEvent e) {
    // Exits on the old AWT window-destroy id; every other event stops here and is not passed to
    // the superclass.
    if (e.getID() == Event.WINDOW_DESTROY)
      System.exit(0);
  }

  /**
   * Open a link from within the applet, using the browser from the page that launched the applet.
   * @param cmd relative URL of the link with optional #id reference
   */
  public final void openLink(final String cmd) {
    String link = cmd.trim();
    if (0 != link.toLowerCase().indexOf("http://")) {
      if (0 == link.indexOf("/")) {
        link = link.substring(1);
      }
      // When standalone, a link that names an existing local file becomes that file's URI, and any
      // other link is appended to the fixed help address; in the browser the link is resolved
      // against the applet's code base.
      if (standalone) {
        final File f = new File(link);
        if (f.exists()) link = f.toPath().toUri().toString();
        else link = "http://help.example/barshow/" + link;
      } else {
        link = getCodeBase().toString() + link;
      }
    }
    if (standalone) {
      LinkOpener.open(link);
    } else {
      URL url = null;
      try {
        url = new URL(link);
        // Opens in the browser window named help; a malformed URL or other failure is only printed
        // to standard error.
        getAppletContext().showDocument(url, "help");
      }
      catch (final Exception oops) {
        System.err.println("Link failed " + link + " " + oops.toString());
      }
    }
  }
}

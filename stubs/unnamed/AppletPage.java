package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import javax.swing.JFrame;

/**
 * Stand-in for the browser page that hosts BarFun as an applet: no machine here has a browser that
 * runs applets. It gives the applet a LANG parameter and a code base (the working folder), hands the
 * addresses of showDocument on to the desktop's browser, and calls init and start in a window.
 * Usage: AppletPage [LANG], for instance en_US.
 */
public class AppletPage implements AppletStub, AppletContext {
  private final String lang;
  private final URL codeBase;
  final BarFun applet = new BarFun();

  public AppletPage(final String lang, final URL codeBase) {
    this.lang = lang;
    this.codeBase = codeBase;
  }

  /** Starts the applet as a page would, in a window. */
  public final JFrame show() {
    applet.setStub(this);
    applet.init();
    applet.start();
    final JFrame frame = new JFrame("Barcode Editor (applet)");
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(applet);
    frame.setSize(800, 550);
    frame.setVisible(true);
    return frame;
  }

  public static void main(final String[] args) throws Exception {
    final URL base = new File(".").getAbsoluteFile().getParentFile().toURI().toURL();
    new AppletPage(args.length > 0 ? args[0] : "en_US", base).show();
  }

  @Override public boolean isActive() { return true; }
  @Override public URL getDocumentBase() { return codeBase; }
  @Override public URL getCodeBase() { return codeBase; }
  @Override public String getParameter(final String name) { return "LANG".equals(name) ? lang : null; }
  @Override public AppletContext getAppletContext() { return this; }
  @Override public void appletResize(final int width, final int height) { }

  @Override public AudioClip getAudioClip(final URL url) { return null; }
  @Override public Image getImage(final URL url) { return null; }
  @Override public Applet getApplet(final String name) { return null; }
  @Override public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
  @Override public void showDocument(final URL url) { showDocument(url, "_self"); }
  @Override public void showDocument(final URL url, final String target) { LinkOpener.open(url.toString()); }
  @Override public void showStatus(final String status) { }
  @Override public void setStream(final String key, final InputStream stream) { }
  @Override public InputStream getStream(final String key) { return null; }
  @Override public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}

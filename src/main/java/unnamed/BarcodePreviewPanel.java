/*
 * Abstract Swing panel that previews a barcode: a subclass supplies the encoder and default text,
 * encode turns a message into a bit grid of columns by rows, and paintComponent draws that grid
 * centred inside a quiet-zone frame. A DrawingController set through setRenderer paints with it
 * when present. Sizes are in pixels per module, and fitToWidth picks the largest whole module size
 * that fits a given width.
 */
package unnamed;

import com.rentalix.midp.io.BitBuffer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class BarcodePreviewPanel extends JPanel {
  BitBuffer barcode;
  DrawingController renderer;
  BarcodeEncoder encoder;
  int moduleWidth = 6;
  int moduleHeight = 6;
  int quietZoneModules = 5;
  int columns;
  int rows;
  int margin = 5;

  /**
   * Called from this constructor before subclass field initializers run, so implementations must
   * not rely on subclass instance fields.
   */
  abstract BarcodeEncoder createEncoder ();
  abstract String getDefaultText ();

  BarcodePreviewPanel () {
    encoder = createEncoder ();
  }

  boolean hasAdvancedSettings () { return false; }
  void showAdvancedDialog () { }

  final void setRenderer (DrawingController renderer) {
    this.renderer = renderer;
    renderer.attach (this);
  }

  final void encode (String src) throws Exception {
    if (src == null) {
      barcode = null;
      return;
    }
    // columns is read after encoding because it follows the encoded message; rows comes from the
    // bit count, e.g. 210 bits over 21 columns gives 10 rows.
    barcode = encoder.encode (src);
    if (barcode != null) {
      columns = encoder.getColumns ();
      rows = barcode.remaining () / columns;
    }
  }

  public void paintComponent (Graphics g) {
    super.paintComponent (g);
    if (barcode == null) {
      if (renderer != null) renderer.paint (g);
      return;
    }
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHints (new RenderingHints (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
    Rectangle bounds = getBounds ();
       int qzW = quietZoneModules * moduleWidth;
       int w = columns * moduleWidth;
       int h = rows * moduleHeight;
    // Centred and lifted 5 px for the signature, e.g. width 300 with 21 columns of 6 px gives x0 =
    // (300 - 126) / 2 = 87.
    int x0 = (bounds.width - w) / 2;
    int y0 = (bounds.height - h) / 2 - 5;
    g.setColor (Color.BLACK);
    g.fillRect (x0, y0, w, h);

    //----- the quiet zone
    if (renderer != null) {
      renderer.paint (g);
      g.setColor (renderer.getBackground ());
    }
    else {
      g.setColor (Color.WHITE);
    }
    g.fillRect (x0 - qzW, y0 - qzW, w + 2 * qzW, qzW);
    g.fillRect (x0 - qzW, y0 - qzW, qzW, h + 2 * qzW);
    g.fillRect (x0 + w, y0, qzW, h + qzW);
    g.fillRect (x0, y0 + h, w, qzW);

    //----- The printable area
    int ii = 0;
    for (int yb = 0, y = y0; yb < rows; yb += 1, y += moduleHeight) {
      for (int xb = 0, x = x0; xb < columns; xb += 1, x += moduleWidth) {
        // Bits are read row by row; a clear bit is filled with the quiet-zone colour still set,
        // and a set bit keeps the black fill.
        if (!barcode.getBit (ii++)) g.fillRect (x, y, moduleWidth, moduleHeight);
      }
    }

    //----- the selection rectangles...
    if (renderer != null) renderer.paintSelection (g);

    //----- the default signature...
    String msg = "www.example-vendor.example";
    // Font size follows the panel width, e.g. 300 px gives 20; the baseline sits one descent above
    // the bottom edge.
    Font font = g.getFont ().deriveFont (Font.BOLD, bounds.width / 15);
    FontMetrics dim = g.getFontMetrics (font);
    int length = dim.stringWidth (msg);
    g.setFont (font);
    g.setColor (new Color (0, 47, 94));
    g.drawString (msg, (bounds.width - length) / 2, bounds.height - dim.getDescent ());
  }

  public final int getQuietZone () { return quietZoneModules; }
  public final int getPreferredWidth () { return (2 * quietZoneModules + columns) * moduleWidth; }
  public final int getModuleWidth () { return moduleWidth; }
  public final int getScale () { return moduleWidth; }
  // The bars with margin modules each side: the width the captions and digit labels lay out in.
  public final int getBarcodeWidth () { return (2 * margin + columns) * moduleWidth; }
  public void setModuleSize (int size) { moduleWidth = moduleHeight = size; }
  public int fitToWidth (int width) {
    int desiredWidth = 0;
    if (columns != 0 && width != 0) {
      int modulesMin = 2 * getQuietZone () + this.columns;
      int modulesAre = 0;
      // Counts how many whole spans fit, e.g. quiet zone 5 and 43 columns give a span of 53, and
      // width 200 stops at 212 after 4 steps, so the size becomes 3 and the result 159; a width
      // below one span keeps the current size.
      while (desiredWidth <= width) { desiredWidth += modulesMin; modulesAre += 1; }
      if (modulesAre > 1) {
        setModuleSize (modulesAre - 1);
        desiredWidth = desiredWidth - modulesMin;
      }
      else {
        desiredWidth = getPreferredWidth ();
      }
      if (desiredWidth == 0) {
        JOptionPane.showMessageDialog (null, Messages.getMessage ("PreviewTooSmall"), "Barcode Editor", JOptionPane.INFORMATION_MESSAGE);
      }
      return desiredWidth;
    }
    return width;
  }
}

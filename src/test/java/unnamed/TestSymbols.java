package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Test helper: encodes through a format's own panel, paints it as the preview does, decodes with ZXing. */
final class TestSymbols {
  private TestSymbols() {
  }

  /** The panel of the format named as in the Bar type chooser, with text encoded. */
  static BarcodePreviewPanel encode(final String formatName, final String text) throws Exception {
    for (final unnamed.BarcodeFormat type : BarFun.FORMATS) {
      if (type.getName().equals(formatName)) {
        final BarcodePreviewPanel panel = type.createTool();
        panel.encode(text);
        return panel;
      }
    }
    throw new IllegalArgumentException(formatName);
  }

  /** Paints the panel at the given module size, through its own paintComponent. */
  static BufferedImage paint(final BarcodePreviewPanel panel, final int moduleSize) {
    panel.setModuleSize(moduleSize);
    final int width = panel.getPreferredWidth() + 40;
    final int height = panel.rows * panel.moduleHeight + 2 * panel.getQuietZone() * panel.getModuleWidth() + 120;
    panel.setSize(width, height);
    final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    final Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, width, height);
    panel.paintComponent(g);
    g.dispose();
    return image;
  }

  /** The text ZXing reads from the image, for the given ZXing format. */
  static String decode(final BufferedImage image, final BarcodeFormat format) throws Exception {
    final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    hints.put(DecodeHintType.POSSIBLE_FORMATS, List.of(format));
    final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
    return new MultiFormatReader().decode(bitmap, hints).getText();
  }

  /** Encodes, paints at module size 4 and decodes. */
  static String roundTrip(final String formatName, final String text, final BarcodeFormat format) throws Exception {
    return decode(paint(encode(formatName, text), 4), format);
  }

  /** Shows the panel's Options > Advanced dialog, lets pick set its controls, then closes it. */
  static void advanced(final BarcodePreviewPanel panel, final Consumer<Dialog> pick) throws Exception {
    final Thread dialog = new Thread(panel::showAdvancedDialog);
    dialog.start();
    Dialog shown = null;
    while (shown == null) {
      Thread.sleep(20);
      for (final Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing()) {
          shown = (Dialog) w;
        }
      }
    }
    pick.accept(shown);
    shown.dispose();
    dialog.join();
  }

  /** The first component of the type in c, searched depth first, or null. */
  static <T> T find(final Container c, final Class<T> type) {
    final List<T> found = all(c, type);
    return found.isEmpty() ? null : found.get(0);
  }

  /** The components of the type in c, depth first. */
  static <T> List<T> all(final Container c, final Class<T> type) {
    final List<T> found = new ArrayList<>();
    for (final Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        found.addAll(all((Container) child, type));
      }
    }
    return found;
  }
}

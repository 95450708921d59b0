/*
 * Drives QR Code encoding, and Micro QR encoding for MicroQrCodePanel instances. createEncoder
 * picks the layout and default error level, and showAdvancedDialog lets the user change the level
 * and the encoding mode. QrEncoder passes both to the writer and copies back the version, level,
 * mask and codeword counts the writer settled on. getDefaultText builds the info text from those
 * values, so it always describes the latest encode. The dialog listeners and the encoder share the
 * same fields.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.MicroQrLayout;
import com.rentalix.midp.barcode.QrCodeWriter;
import com.rentalix.midp.barcode.QrLayout;
import com.rentalix.midp.barcode.SymbolLayout;
import com.rentalix.midp.io.BitBuffer;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class QrCodePanel extends Barcode2DBase {
  /**
   * Holds L, M, Q or H; after each encode it is overwritten with the level the writer reports.
   */
  private char errorLevel;
  private int version;
  private boolean isMicro;
  private int mask;
  private int codewords;
  private int dataCodewords;
  private int byteCount;
  private int encodingMode;

  @Override
  final boolean hasAdvancedSettings() {
    return true;
  }

  @Override
  final BarcodeEncoder createEncoder() {
    // -1 means automatic. It is reset on every createEncoder, so an earlier mode choice does not
    // carry over.
    encodingMode = -1; // auto
    // MicroQrCodePanel instances become Micro QR with level M on a MicroQrLayout; all others are
    // full QR with level Q.
    if (this instanceof MicroQrCodePanel) {
      isMicro = true;
      errorLevel = 'M';
      return new QrEncoder(new MicroQrLayout());
    } else {
      isMicro = false;
      errorLevel = 'Q';
      return new QrEncoder(new QrLayout());
    }
  }

  @Override
  final void showAdvancedDialog() {
    final Choice c1 = new Choice();
    c1.add("Level L (low, 7%)");
    c1.add("Level M (standard, 15%)");
    c1.add("Level Q (quartile, 25%)");
    // Micro QR offers no level H, so its list has three entries.
    if (!isMicro) c1.add("Level H (high, 30%)");
    int item;
    switch (errorLevel) {
      case 'L':
        item = 0;
        break;
      case 'M':
        item = 1;
        break;
      case 'Q':
        item = 2;
        break;
      // H and any unknown level select the fourth entry.
      case 'H':
      default:
        item = 3;
        break;
    }
    c1.select(item);
    // The listeners write straight into the panel fields, so a choice applies to the next encode
    // however the dialog is closed.
    c1.addItemListener(new ItemListener() {
      @Override
      public final void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          final Choice c = (Choice) e.getSource();
          switch (c.getSelectedIndex()) {
            case 0:
              errorLevel = 'L';
              break;
            case 1:
              errorLevel = 'M';
              break;
            case 2:
              errorLevel = 'Q';
              break;
            case 3:
            default:
              errorLevel = 'H';
              break;
          }
        }
      }
    });

    final Choice c2 = new Choice();
    c2.add("Automatic");
    c2.add("Numeric");
    c2.add("Alphanumeric");
    c2.add("Byte");
    c2.add("Kanji");
    // mode values: -1 automatic, 1 numeric, 2 alphanumeric, 4 byte, 8 kanji
    switch (encodingMode) {
      case -1:
        item = 0;
        break;
      case 1:
        item = 1;
        break;
      case 2:
        item = 2;
        break;
      case 4:
        item = 3;
        break;
      // Mode 8 and any other value select Kanji.
      default:
        item = 4;
        break;
    }
    c2.select(item);
    c2.addItemListener(new ItemListener() {
      @Override
      public final void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          final Choice c = (Choice) e.getSource();
          switch (c.getSelectedIndex()) {
            case 0:
              encodingMode = -1;
              break;
            case 1:
              encodingMode = 1;
              break;
            case 2:
              encodingMode = 2;
              break;
            case 3:
              encodingMode = 4;
              break;
            default:
              encodingMode = 8;
              break;
          }
        }
      }
    });

    // Both labels report a fixed preferred size of 110 by 25, so the two rows line up.
    final JLabel label1 = new JLabel("Encoding mode: ") {
      @Override
      public final Dimension getPreferredSize() {
        return new Dimension(110, 25);
      }
    };
    label1.setSize(100, 15);
    final JPanel p1 = new JPanel();
    p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
    p1.add(label1);
    p1.add(c2);

    final JLabel label2 = new JLabel("Error correction: ") {
      @Override
      public final Dimension getPreferredSize() {
        return new Dimension(110, 25);
      }
    };
    final JPanel p2 = new JPanel();
    p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
    p2.add(label2);
    p2.add(c1);

    // Shows both rows in one plain message dialog titled QR Code and returns when it is closed.
    JOptionPane.showMessageDialog(null, new Object[]{p1, p2}, "QR Code", JOptionPane.PLAIN_MESSAGE);
  }

  final class QrEncoder extends QrCodeWriter implements BarcodeEncoder {
    QrEncoder(final SymbolLayout layout) {
      super(layout);
    }

    @Override
    public final BitBuffer encode(final String input) throws BarcodeException {
      // Mode and level are set before every encode, so changes made in the dialog since the last
      // encode take effect.
      setMode(encodingMode);
      setEcLevel(errorLevel);

      final BitBuffer encoded = super.encodeBits(BarFun.toBytes(input));

      // Read back after encoding, because the writer picks the version and mask and reports the
      // level it actually used.
      version = getVersion();
      errorLevel = getEcLevel();
      mask = getMask();
      codewords = getCodewordCount();
      dataCodewords = getDataBytes();
      // Counts the characters of the input string, not the bytes produced by BarFun.toBytes.
      byteCount = input.length();
      return encoded;
    }
  }

  @Override
  public final String getDefaultText() {
    String info = isMicro ? "Micro QR code version M" : "QRcode version ";
    info += version + "/" + errorLevel + ", ";
    // Automatic mode adds nothing to the text. Any other mode is named in quotes, and 4 or any
    // unlisted value shows as byte.
    if (encodingMode != -1) {
      info += "mode \"";
      switch (encodingMode) {
        default:
          info += "byte";
          break;
        case 1:
          info += "numeric";
          break;
        case 2:
          info += "alphanumeric";
          break;
        case 8:
          info += "kanji";
          break;
      }
      info += "\", ";
    }
    // The percentage is half the share of non-data codewords, in whole numbers: 26 codewords with
    // 16 of data give 10*100/26 = 38, halved to 19%.
    return info + "mask #" + mask + ".  "
        + byteCount + " bytes, encoded as " + codewords
        + " codewords, of which " + dataCodewords
        + " is data, leading to a FEC of "
        + ((codewords - dataCodewords) * 100 / codewords / 2)
        + "%.\nQR code is trademarked by Denso Wave, Inc.";
  }
}

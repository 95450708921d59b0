/*
 * PDF417 settings panel: the advanced dialog sets the encoding mode, a column count or automatic
 * columns, and an error-correction level or automatic level. The inner encoder passes these to
 * Pdf417Writer on each encode. Afterwards it overwrites mode, dataColumns and eccLevel with the
 * values the writer used and stores codeword counts, which getDefaultText reports. fitToWidth
 * picks the largest integer module size whose symbol width fits the container.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.Pdf417Writer;
import com.rentalix.midp.io.BitBuffer;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Pdf417Panel extends Barcode2DBase {
    /**
     * Mode codes are 1 for text, 2 for numeric and 0 for byte, matching the dialog's order Text,
     * Numeric, Byte.
     */
    private int mode;
    int dataColumns;
    private int rowCount;
    int eccLevel;
    /**
     * The auto flags survive encodes, so automatic settings stay automatic even after dataColumns
     * and eccLevel are replaced by the writer's actual values.
     */
    boolean autoColumns, autoEcc;
    private int byteCount, dataCodewords, totalCodewords, padCount;

    BarcodeEncoder createEncoder() {
        dataColumns = 2;
        mode = 1;
        autoEcc = true;
        autoColumns = true;
        return new Encoder ();
    }

    public final void setModuleSize (int module) {
        moduleWidth = module;
        // Rows are drawn four modules tall.
        moduleHeight = 4 * module;
    }

    public final int fitToWidth(int maxWidth) {
        int newWidth, pxCount;

        // Twice the quiet zone is added to the larger of the column count and four times the row
        // count, giving the width at module size 1.
        pxCount = 2 * getQuietZone ();
        if (columns == 0)
            return maxWidth;

        if (columns > 4 * rows)
            newWidth = pxCount + columns;
        else
            newWidth = pxCount + 4 * rows;

        pxCount = 0;
        int moduleCount = 0;
        // Counts the multiples of newWidth up to the first one past maxWidth: with maxWidth 250
        // and newWidth 100 the loop stops at 300 with moduleCount 3, so module size 2 and width
        // 200 result.
        while (pxCount <= maxWidth) {
            pxCount += newWidth;
            moduleCount++;
        }
        // When even module size 1 does not fit, the module size is left unchanged and the
        // preferred width is returned.
        if (moduleCount > 1) {
            setModuleSize (moduleCount - 1);
            pxCount -= newWidth; // 'pxCount' is now the final result.
        }
        else
            pxCount = getPreferredWidth ();
        return pxCount;
    }

    boolean hasAdvancedSettings () { return true; }

    final void showAdvancedDialog() {
           // Ask for PDF417-specific stuff:
        Choice ptMode = new Choice ();
        ptMode.add ("Text");
        ptMode.add ("Numeric");
        ptMode.add ("Byte");
        int sel;
        // Maps mode to the Choice index; the listener below maps back.
        switch (mode) {
            case 1: sel = 0; break;
            case 2: sel = 1; break;
            default: sel = 2; break;
        }
        ptMode.select (sel);
        ptMode.addItemListener (new ItemListener() {

            public final void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    switch (((Choice)event.getSource()).getSelectedIndex ()) {
                        case 0:
                            mode = 1;
                            break;
                        case 1:
                            mode = 2;
                            break;
                        default:
                            mode = 0;
                            break;
                    }
                }
            }
        });

            // Column count:
        Choice cvColumns = new Choice();
        cvColumns.add("Automatic");
        for (int i = 1; i <= 30; i++) {
            cvColumns.add(Integer.toString(i));
        }
        // Index 0 is "Automatic" and index n is n columns, so dataColumns doubles as the index and 0
        // means automatic.
        cvColumns.select(autoColumns ? 0 : dataColumns);
        cvColumns.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    dataColumns = ((Choice)event.getSource()).getSelectedIndex ();
                    autoColumns = dataColumns == 0;
                }
            }
        });

            // ECC level:
        Choice cvEcLevel = new Choice ();
        cvEcLevel.add ("Automatic");
        for (int i = 0; i < 9; i++) {
            cvEcLevel.add(Integer.toString(i));
        }
        // Index 0 is automatic and index n+1 is level n, so level 3 selects index 4; the listener
        // subtracts 1, giving -1 for automatic.
        cvEcLevel.select (autoEcc ? 0 : eccLevel + 1);
        cvEcLevel.addItemListener (new ItemListener() {

            public final void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    eccLevel = ((Choice)event.getSource()).getSelectedIndex () - 1;
                    autoEcc = eccLevel == -1;
                }
            }
        });

        JPanel p = new JPanel ();
        p.setLayout (new BoxLayout (p, BoxLayout.X_AXIS));
        p.add (new JLabel ("Encoding mode: ") {
            public final Dimension getPreferredSize() {
                return new Dimension (130, 25);
            }
        });
        p.add (ptMode);
        JPanel p2 = new JPanel ();
        p2.setLayout (new BoxLayout (p2, BoxLayout.X_AXIS));
        p2.add (new JLabel ("Number of columns: ") {
            public final Dimension getPreferredSize() {
                return new Dimension (130, 25);
            }
        });
        p2.add (cvColumns);
        JPanel p3 = new JPanel ();
        p3.setLayout (new BoxLayout (p3, BoxLayout.X_AXIS));
        p3.add (new JLabel ("Error correction: ") {
            public final Dimension getPreferredSize() {
                return new Dimension (130, 25);
            }
        });
        p3.add (cvEcLevel);

        JOptionPane.showMessageDialog (null, new Object[] { p, p2, p3 },
                "PDF417", JOptionPane.PLAIN_MESSAGE);
    }

    public final String getDefaultText() {
        String tx, tx2, tx3;
        switch (mode) {
            case 1: tx = "text"; break;
            case 2: tx = "numeric"; break;
            default: tx = "byte"; break;
        }
        // These are the plural suffixes for the column and row counts.
        tx2 = (dataColumns > 1) ? "s" : "";
        tx3 = (rowCount > 1) ? "s" : "";
        // FEC is the non-data share halved in integer arithmetic: 60 codewords with 40 data give
        // 20*100/60 = 33, then 16%.
        return  "PDF417, mode \""
                + tx
                + "\" and a FEC level of "
                + this.eccLevel
                + ".  "
                + this.byteCount
                + " bytes, encoded in "
                + this.dataColumns
                + " column"
                + tx2
                + " of data over "
                + this.rowCount
                + " row"
                + tx3
                + ", as "
                + this.totalCodewords
                + " codewords, of which "
                + dataCodewords
                + " is data -- including "
                + this.padCount
                + " pad(s).  FEC is "
                + ((this.totalCodewords - dataCodewords) * 100 / this.totalCodewords / 2)
                + "%.";
    }

    class Encoder extends Pdf417Writer implements
            BarcodeEncoder{

        public BitBuffer encode (String s) throws BarcodeException {
            setMode (mode);
            // Automatic columns pass 0 and automatic error correction passes -1.
            setColumns (autoColumns ? 0 : dataColumns);
            setEcLevel (autoEcc ? -1 : eccLevel);
            // Settings are applied before encoding, and the string goes through BarFun.toBytes
            // first.
            BitBuffer  ab = super.encode (BarFun.toBytes (s));

            // byteCount is the character count of the input string.
            byteCount = s.length ();
            padCount = getPadCount ();
            // Pad codewords are counted as data, and the total adds the error-correction
            // codewords.
            dataCodewords = getDataCodewords () + padCount;
            totalCodewords = getEccCount () + dataCodewords;
            mode = getMode ();
            // Columns are derived from the total: 60 codewords over 10 rows give 6.
            dataColumns = totalCodewords / getRowCount ();
            rowCount = getRowCount ();
            eccLevel = getEcLevel ();

            return ab;
        }
    }
}

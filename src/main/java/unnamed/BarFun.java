/*
 * Swing barcode editor. init loads version properties, builds the drawing controller and a preview
 * frame with a Ctrl+C copy action, installs the control panel through setFullFormatList, and then
 * installs a menu bar whose callbacks forward to whichever panel is current. setFullFormatList
 * switches between a panel over every format and a drop-canvas panel over four formats; both
 * panels forward focus to the preview and update the menu's advanced item. toBytes encodes text in
 * the charset chosen from the menu, falling back to the platform default.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class BarFun extends BarcodeApplet {

    /**
     * Each format object is created once when the class loads and is shared by every panel built
     * from this array.
     */
    final static BarcodeFormat[] FORMATS = {
        new Ean13Type(), new Ean8Format(), new UpcAFormat(), new UpcESymbology(), new Ucc128Symbology(),
        new CodabarType(), new Code11Symbology(), new Code25Symbology(), new Interleaved25Type(),
        new Code39Format(), new Code39ExtendedFormat(), new Code93Type(), new Code93ExtSymbology(),
        new Code128Type(), new PostNetType(), new QrCodeType(), new MicroQrCodeType(), new AztecSymbology(),
        new Pdf417Format(), new BcbpSymbology(), new DataMatrixSymbology()
    };

    final static BarcodeFormat[]SIMPLE_FORMATS = {
        new QrCodeType(), new AztecSymbology(), new Pdf417Format(), new DataMatrixSymbology()
    };

    DrawingController drawing;
    EditorMenuBar menuBar;

	/**
	 * Static, so it is shared by all instances; the menu's setCharset writes it and toBytes reads
	 * it.
	 */
	private static String charsetName;


    public void init() {
        super.init();

        // A missing resource makes props.load throw NullPointerException, which is caught and
        // printed, so version and build are left unset.
        try (InputStream in = getClass().getResourceAsStream("version.properties")) {
            Properties props = new Properties();
            props.load(in);
            version = props.getProperty("build.version");
            build = props.getProperty("build.no");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The drawing controller and preview must exist before setFullFormatList, which passes
        // preview.getContent() to the panel and attaches the drawing controller as its listener.
        drawing = new DrawingController();

        preview = new FramedContainer(Messages.getMessage("Preview")){
            public final int sizeFor(int lastSizePanelWidth) {
                // The preview's size is derived from the width of the control panel.
                return controls.fitToWidth(lastSizePanelWidth);
            }
            public final void onSizeChanged(int newSize,int oldSize){
                // Float division keeps the ratio fractional: growing from 200 to 300 zooms by 1.5.
                drawing.setZoom((float)newSize/oldSize);
            }
        };
        preview.bindKey("Copy",KeyStroke.getKeyStroke("control C"),new AbstractAction("Copy"){
            public void actionPerformed(ActionEvent e) {
                // The controls field is read when the key is pressed, so the copy uses whichever
                // panel is current after a switch.
                BufferedImage bi = controls.renderBarcodeImage();
                ImageFileHelper.copyToClipboard(bi, controls.getInputText());
            }
        });

        Container cont = getContentPane();
        cont.setLayout(new BorderLayout(10, 10));

        cont.add(preview);
        // Runs while menuBar is still null, which is why activateType checks it before use.
        setFullFormatList(true);

        cont.add(drawing.getCanvas(), BorderLayout.NORTH);

        menuBar = new EditorMenuBar(){
            public final BufferedImage getImage() {
                return controls.renderBarcodeImage();
            }
            public final String getInputText() {
                return controls.getInputText();
            }
            public final void readData(ObjectInputStream in) throws Exception {
                controls.readState(in);
            }
            public final void writeData(ObjectOutputStream out) throws Exception {
                controls.writeState(out);
            }
            public final void showHelp(){
                BarFun.this.openLink("help/index.html");
            }
            public final void setNativeEncoding(boolean mode) {
                // Switching mode replaces the whole panel through setFullFormatList.
                BarFun.this.setFullFormatList(mode);
            }
            public final void setCharset(String name) {
				// Set before the redraw so the new barcode is encoded in the new charset.
				charsetName = name;
                controls.updateBarcode();
            }
            public final void showAdvancedDialog() {
                controls.showAdvancedDialog();
            }

        };
        setJMenuBar(menuBar);
    }


    public final void setFullFormatList(boolean mode){
        Container cont = getContentPane();

        // Remove whatever panel is on right now.
        if (controls != null){
            // The old panel is removed so that only one panel sits in the WEST slot.
            cont.remove(controls);
        }

        if (mode){
            controls = new BarcodePanel(preview.getContent(), FORMATS){
                public final void onFocusChange(boolean focused) {
                    preview.setActive(focused);
                }
                public final void activateType(){
                    super.activateType();
                    if (menuBar != null){
                        menuBar.setAdvancedEnabled(controls.hasAdvancedSettings());
                    }
                }
            };
        } else {
            controls = new DropCanvasPanel(preview.getContent(), SIMPLE_FORMATS){
                public final void onFocusChange(boolean focused) {
                    preview.setActive(focused);
                }
                public final void activateType() {
                    super.activateType();
                    if (menuBar != null) {
                        menuBar.setAdvancedEnabled(controls.hasAdvancedSettings());
                    }
                }
            };
        }

        // Each new panel is given the same drawing controller as its listener.
        controls.setListener(drawing);

        cont.add(controls, BorderLayout.WEST);
        // The window may be showing: lay out the new panel and paint over the old one.
        cont.validate();
        cont.repaint();
        // QR Code appears in both format lists, so this selection works in either mode.
        controls.selectType("QR Code");
        controls.activateType();
    }


    /**
     * Getter for property appletInfo.
     * @return Value of property appletInfo.
     */
    public String getAppletInfo() {
        return Messages.getMessage("AppletInfoFun");
    }


	/**
	 * An unknown or unsupported charset name throws inside the try; the exception is swallowed and
	 * the platform default is used instead.
	 */
	static byte[] toBytes(String text) {
		byte[] bytes = null;
		if (charsetName != null) {
			try {
				bytes = text.getBytes(charsetName);
			} catch (Exception ex) {
				//leave bytes=null
			}
		}
		if (bytes == null) {
			bytes = text.getBytes();
		}
		return bytes;
	}

    static public void main(String[] args) {
        new BarFun().runAsFrame("Barcode Editor", "BarShow");
    }
}

package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

/**
 * Panel for editing the bar code data and choosing its encoding format.
 * Subclasses can override the hooks to preprocess the input text, restore
 * the input and add an extra component under the input field.
 */
class BarcodePanel extends JPanel {

   private Container container;
   private BarcodePreviewPanel barcode;
   private DrawingController listener;
   private BarcodeFormat[] types;
   private TextEditorPanel inputField;

   private TypeChooser typeChooser;
   private NumericTextField sizeChooser;
   private JTextArea infoArea;

   private JLabel infoLabel;
   private JLabel barTypeLabel;
   private JLabel barSizeLabel;
   private JLabel enterLabel;
   /**
    * Initializes the format and data editor panel.
    * @param barcodePreview root panel where the preview will show
    * @param knownTypes all supported bar code encoding formats.
    */
   public BarcodePanel (Container barcodePreview, BarcodeFormat[] knownTypes) 
   {
      container = barcodePreview;
      Color infoAreaBkcolor = new Color (247, 247, 153);

      enterLabel = new JLabel (Messages.getMessage ("EnterHyper"));
      infoLabel = new JLabel (Messages.getMessage ("LabelInfos"));
      barTypeLabel = new JLabel (Messages.getMessage ("LabelBarType"), 
	 JLabel.LEFT);
      barSizeLabel = new JLabel (Messages.getMessage ("LabelBarSize"), 
	 JLabel.LEFT);
      enterLabel.setForeground (Color.BLUE);
      infoLabel.setForeground (Color.BLUE);
      barTypeLabel.setForeground (Color.BLUE);
      barSizeLabel.setForeground (Color.BLUE);

      typeChooser = new TypeChooser ();
      typeChooser.listener = this;
      // Called only after typeChooser exists, because setTypes reads and refills it.
      setTypes (knownTypes);

      sizeChooser = new NumericTextField (4);
      sizeChooser.listener = this;

      inputField = new TextEditorPanel (6, 30);
      inputField.controls = this;
      infoArea = new JTextArea ("", 4, 30);
      infoArea.setBorder ( new EtchedBorder ());
      infoArea.setLineWrap (true);
      infoArea.setWrapStyleWord (true);
      infoArea.setEditable (false);
      infoArea.setBackground (infoAreaBkcolor);
      infoArea.setMaximumSize (new Dimension (1000, 150));

      SpringLayout layout = new SpringLayout ();
      setLayout (layout);
      add (inputField);
      add (barTypeLabel);
      add (typeChooser);
      add (barSizeLabel);
      add (sizeChooser);
      add (infoLabel);
      add (infoArea);

      layout.putConstraint (SpringLayout.WEST, inputField, 5, 
	 SpringLayout.WEST, this);
      layout.putConstraint (SpringLayout.EAST, this, 5, 
	 SpringLayout.EAST, inputField);
      layout.putConstraint (SpringLayout.WEST, barTypeLabel, 5, 
	 SpringLayout.WEST, this);
      layout.putConstraint (SpringLayout.WEST, typeChooser, 5,
	 SpringLayout.EAST, barTypeLabel);
      layout.putConstraint (SpringLayout.EAST, sizeChooser, -5,
	 SpringLayout.EAST, this);
      layout.putConstraint (SpringLayout.EAST, barSizeLabel, -5,
	 SpringLayout.WEST, sizeChooser);
      layout.putConstraint (SpringLayout.WEST, infoLabel, 5, 
	 SpringLayout.WEST, this);
      layout.putConstraint (SpringLayout.WEST, infoArea, 5, 
	 SpringLayout.WEST, this);

      layout.putConstraint (SpringLayout.NORTH, inputField, 5,
	 SpringLayout.NORTH, this);
      // The gap below the input stretches between 2 and 50 pixels, preferring 35.
      layout.putConstraint (SpringLayout.NORTH, barTypeLabel,
	 Spring.constant (2, 35, 50), SpringLayout.SOUTH, inputField);
      layout.putConstraint (SpringLayout.NORTH, typeChooser, -3,
	 SpringLayout.NORTH, barTypeLabel);
      layout.putConstraint (SpringLayout.NORTH, barSizeLabel, 0,
	 SpringLayout.NORTH, barTypeLabel);
      layout.putConstraint (SpringLayout.NORTH, sizeChooser, -3,
	 SpringLayout.NORTH, barTypeLabel);
      layout.putConstraint (SpringLayout.NORTH, infoLabel,
	 Spring.constant (2, 35, 50), SpringLayout.SOUTH, barTypeLabel);
      layout.putConstraint (SpringLayout.NORTH, infoArea, 1,
	 SpringLayout.SOUTH, infoLabel);
      layout.putConstraint (SpringLayout.SOUTH, this, 5,
	 SpringLayout.SOUTH, infoArea);

      // This runs inside the constructor, so an override sees subclass fields before the subclass
      // constructor has set them.
      Component more = getExtraComponent ();
      if (more != null) {
	 add (enterLabel);
	 add (more);
	 layout.putConstraint (SpringLayout.NORTH, enterLabel,
	    Spring.constant (2, 35, 50), SpringLayout.SOUTH, inputField);
	 layout.putConstraint (SpringLayout.NORTH, more, 1,
	    SpringLayout.SOUTH, enterLabel);
	 // This replaces the earlier NORTH anchor of barTypeLabel, so the type row moves below the
	 // extra component.
	 layout.putConstraint (SpringLayout.NORTH, barTypeLabel,
	    Spring.constant (2, 35, 50), SpringLayout.SOUTH, more);
	 layout.putConstraint (SpringLayout.WEST, enterLabel, 5,
	    SpringLayout.WEST, this);
	 layout.putConstraint (SpringLayout.WEST, more, 5,
	    SpringLayout.WEST, this);
      }
   }

   /** When the encoding scheme name is known */
   public final void selectType (String typeName)
   {
      typeChooser.select (typeName);
   }
    
   /** Registers a list of encoding schemes */
   public final void setTypes (BarcodeFormat[] knownTypes)
   {
      types = knownTypes;
      // The selection is kept across the refill and picked again by name.
      String oldOne = typeChooser.getSelectedItem ();
      typeChooser.removeAll ();
      for (int i = 0; i < knownTypes.length; i++)
	 typeChooser.add (knownTypes [i].getName ());
      if (oldOne != null)
	 typeChooser.select (oldOne);
   }

   /**
    * Renders the current preview at its on-screen size; activateType must have run, and a zero
    * width or height makes BufferedImage throw.
    */
   public final BufferedImage renderBarcodeImage ()
   {
      Rectangle rc = barcode.getBounds ();
      BufferedImage bi = new BufferedImage (rc.width, rc.height,
							 BufferedImage.TYPE_INT_RGB);
      // Get the image's graphics context:
      Graphics g = bi.createGraphics();
      barcode.paint (g);
      g.dispose ();
      
      return bi;
   }
    
   public final String getInputText ()
   {
      return inputField.getText ();
   }

   public final boolean hasAdvancedSettings ()
   {
      return barcode.hasAdvancedSettings ();
   }

   /** Runs the format's settings hook, then re-encodes. */
   public final void showAdvancedDialog ()
   {
      barcode.showAdvancedDialog ();
      updateBarcode ();
   }
   
   /** Restores the input text and the listener state from a stream. */
   public final void readState (ObjectInputStream inputStream) throws Exception
   {
      // The text is read before the listener state, the same order writeState writes them.
      if (inputStream == null) clearInput ();
      else setInput (inputStream.readUTF ());
      if (listener != null) listener.load (inputStream);
      updateBarcode ();
   }
    
   /** Save our widgets and listener state. */
   final void writeState (ObjectOutputStream destination) throws Exception
   {
      // The preprocessed text is stored, so readState restores that form rather than the raw
      // input.
      destination.writeUTF (preprocess (inputField.getText ()));
      if (listener != null) listener.save (destination);
   }
   
   /** Supply a data listener for the current encoder on the panel. */
   public final void setListener (DrawingController ear)
   {
      listener = ear;
   }

   /**
    * Modify the bar width to match the container width, shrinking in excess.
    *
    * @param maxWidth maximum drawing width, in pixels, to fit barcode in
    */
   public final int fitToWidth (int maxWidth)
   {
      // Before any type is activated, the width is returned unchanged.
      if (barcode == null) return maxWidth;
      int resultingBarWidth = barcode.fitToWidth 

    (maxWidth);
      // Keeps the size field in step with the module width the fit chose.
      sizeChooser.setValue (barcode.getModuleWidth ());
      return resultingBarWidth; // width that shall now be used in rendering
   }

   /**
    * Error handler: put exception text in the report area.
    */
   public final void showError (Exception problem)
   {
      problem.printStackTrace ();
      if (barcode != null) {
	 // Encoding null is the same reset used for empty input; its own failure is ignored so the
	 // original error still gets reported.
	 try { barcode.encode ((String) null); } catch (Exception ignored) {}
	 barcode.repaint ();
      }
      infoArea.setForeground (Color.red);
      infoArea.setText (problem.toString ());
   }

   /** Some of our visible strings may have changed. */
   public void refreshLabels ()
   {
      inputField.updatePrompt ();
      enterLabel.setText (Messages.getMessage ("EnterHyper"));
      infoLabel.setText (Messages.getMessage ("LabelInfos"));
      barTypeLabel.setText (Messages.getMessage ("LabelBarType"));
      barSizeLabel.setText (Messages.getMessage ("LabelBarSize"));
      if (listener != null) {
	 listener.refresh ();
      }
   }

   /** Event hook. */
   public void onFocusChange (boolean recipient)
   {
   }

   /**
    * Activates the format selected in the type chooser.
    */
   public void activateType ()
   {
      try {
	 // The index addresses types, so the chooser entries must stay in the order setTypes added
	 // them.
	 int selCode = typeChooser.getSelectedIndex ();

	    // Throw all barcode building stuff away:
	 container.removeAll ();
	    
	    // Create new barcode building stuff:
	 barcode = types [selCode].createTool ();
	 barcode.addFocusListener (new FocusListener()
	 {
	    public final void focusGained (FocusEvent event)
	    {
	       onFocusChange (true);
	    }
	       
	    public final void focusLost (FocusEvent event)
	    {
	       onFocusChange (false);
	    }
	 });
	 container.add (barcode);
	 // Only a tool created here gets the listener; setListener alone does not reach the current
	 // tool.
	 if (listener != null)
	    barcode.setRenderer (listener);
	    
	    // Layout container:
	 container.validate ();

	    // Refresh the UI:
	 sizeChooser.setValue (0);
	 // The size field is zeroed first; updateBarcode then fits to the container width and writes
	 // the real module width back.
	 updateBarcode ();
      }
      catch (Exception exc) {
	 showError (exc);
      }
   }
    
   /**
    * Encodes the input data into the proper barcode format. Optionally
    * subclass can preprocess the data before encoding, to sanitize 
    * or format it.
    */
   public final void updateBarcode ()
   {
      try {
	 String text = preprocess (inputField.getText ());
	 // Empty text after preprocessing is not encoded; the info area shows the no-data message in
	 // red.
	 if (text.length () > 0) {
	    barcode.encode (text);
	    fitToWidth (container.getWidth ()); // barcode to fit our size.
	    infoArea.setForeground (Color.black);
	    infoArea.setText (barcode.getDefaultText ());
	 }
	 else {
	    barcode.encode ((String) null);
	    infoArea.setForeground (Color.red);
	    infoArea.setText (Messages.getMessage ("NoDataToEncode"));
	 }
      }
      catch (Exception problem) {
	 showError (problem);
      }
      // Repaints on both the success and the error path.
      barcode.repaint ();
   }
    
   /** Applies the module size of the size chooser to the bar code. */
   public final void applySize ()
   {
      // Uses the size field as is; no fit to the container width follows.
      barcode.setModuleSize (sizeChooser.value);
      barcode.repaint ();
   }
    
   /** Hook */
   public String preprocess (String rawText)
   {
      return rawText;
   }
    
   /** Hook */
   public void clearInput ()
   {
      inputField.setText ("");
   }
    
   /** Hook */
   public void setInput (String rawText)
   {
      inputField.setText (rawText);
   }
    
   /** Layout extension hook: return null or a component which will
    * appear under the input text, after a label and before the other
    * controls. */
   public Component getExtraComponent ()
   {
      return null;
   }
}

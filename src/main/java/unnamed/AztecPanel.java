/*
 * Aztec settings panel: createEncoder sets defaults and builds the error-correction slider, the
 * advanced dialog edits the layer choice and that percentage, and the inner encoder hands them to
 * AztecWriter on every encode. The encoder then copies the writer's codeword statistics and the
 * layer count it used into the panel's fields. getDefaultText formats those fields, so the text
 * describes the last encode.
 */
package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.AztecWriter;
import com.rentalix.midp.io.BitBuffer;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Encoding scheme details panel, with Aztec.
 */
public final class AztecPanel extends Barcode2DBase {

   /**
    * compactMode is 0 for automatic sizing, 1 for compact and 2 for full-range; layers counts
    * layers within that mode.
    */
   private int layers, compactMode, eccPercent;
   private JSlider eccSlider;
   private int byteCount, dataCodewords, codewordBits, codewordCount;

   /** Creates the encoder, with the error correction slider set up. */
   final BarcodeEncoder createEncoder ()
   {
      compactMode = 0;
      layers = 4;
      eccPercent = 23;
      // The slider position is half of eccPercent, so the default 23 shows as 11.
      eccSlider = new JSlider (JSlider.HORIZONTAL, 0, 50, eccPercent / 2);
      eccSlider.addChangeListener (new ChangeListener() {
	 public final void stateChanged(ChangeEvent event)
	 {
	    JSlider slider = (JSlider) event.getSource ();
	    // Only a released position is stored, and it is doubled: releasing at 15 sets eccPercent
	    // to 30.
	    if (!slider.getValueIsAdjusting ())
	       eccPercent = 2 * slider.getValue ();
	 }
      });
      eccSlider.setMajorTickSpacing (10);
      eccSlider.setMinorTickSpacing (1);
      eccSlider.setPaintTicks (true);
      eccSlider.setPaintLabels (true);
      eccSlider.setBorder (BorderFactory.createEmptyBorder (0,0,20,0));
      return new AztecEncoder ();
   }
   
   final boolean hasAdvancedSettings ()
   {
      return true;
   }

   /**
    * Ask for Aztec-specific stuff:
    */
   final void showAdvancedDialog ()
   {
      Choice layerCountChoser = new Choice ();
      layerCountChoser.add ("Automatic");
      // Index 0 is automatic, 1–4 are compact counts 1–4 and 5–36 are full-range counts 1–32; the
      // switch below and the listener convert between the index and the fields.
      for (int i = 1; i <= 4; i++)
	 layerCountChoser.add (Integer.toString (i) + " compact");
      for (int i = 1; i <= 32; i++)
	 layerCountChoser.add (Integer.toString (i));

      int v;
      switch (compactMode) {
	 case 0:
	    v = 0;
	    break;
	    
	 case 1:
	    v = layers;
	    break;
            
	 default:
	    v = layers + 4;
	    break;
      }
      layerCountChoser.select (v);

      layerCountChoser.addItemListener (new ItemListener()
      {
	 public final void itemStateChanged(ItemEvent event)
	 {
	    if (event.getStateChange () == ItemEvent.SELECTED) {
	       layers = ((Choice) event.getSource ()).getSelectedIndex ();
	       // Automatic sizing enables and shows the slider's enclosing panel; a fixed count
	       // disables and hides it.
	       if (layers == 0) {
		  compactMode = 0;
		  eccSlider.setEnabled (true);
		  eccSlider.getParent ().setVisible (true);
	       }
	       else {
		  eccSlider.setEnabled (false);
		  eccSlider.getParent ().setVisible (false);
		  // Indices above 4 are full-range: index 7 gives compactMode 2 and 3 layers.
		  if (layers <= 4)
		     compactMode = 1;
		  else {
		     compactMode = 2;
		     layers -= 4;
		  }
	       }
	    }
	 }
      });
      boolean showEccSlider = compactMode == 0;
      eccSlider.setValue (eccPercent / 2);
      eccSlider.setEnabled (showEccSlider);
      
      JPanel p = new JPanel ();
      p.setLayout (new BoxLayout (p, BoxLayout.X_AXIS));
      p.add (new JLabel ("Number of layers: ") {
	 public final Dimension getPreferredSize ()
	 {
	    return new Dimension (110, 25);
	 }
      });
      p.add (layerCountChoser);
      JPanel ep = new JPanel ();
      ep.setLayout (new BoxLayout (ep, BoxLayout.Y_AXIS));
      JLabel  el = new JLabel ("Minimal percent of error correction");
      el.setBorder (BorderFactory.createEmptyBorder (20, 0, 0, 0));
      el.setAlignmentX (0.5F);
      ep.add (el);
      ep.add (eccSlider);
      ep.setVisible (showEccSlider);
      JOptionPane.showMessageDialog (null, new Object[] { p, ep },
	 "Aztec", JOptionPane.PLAIN_MESSAGE);
   }

   /** Get type-specific info about the produced bar code. */
   public final String getDefaultText () 
   {
      StringBuffer buf = new StringBuffer (200);
      buf.append ("Aztec symbol of " + columns + " x " + rows + " modules");
      if (compactMode == 1)
	 buf.append (", in COMPACT mode");
      // The FEC figure is the non-data share halved in integer arithmetic: 40 codewords with 30
      // data give 10*100/40 = 25, then 12%.
      buf.append (".  " + byteCount + " bytes, encoded "
	    + " over " + layers
	    + " layer(s) as " + codewordCount
	    + " x " + codewordBits + "-bits codewords, of which "
	    + dataCodewords + " is data, leading to a FEC of "
	    + ((codewordCount - dataCodewords) * 100 / codewordCount / 2)
	    + "%."
	 );
      return buf.toString ();
   }

   /** The output device. */
   final class AztecEncoder extends AztecWriter implements BarcodeEncoder
   {
      /** {@inheritDoc} */
      public final BitBuffer encode (String s) 
      throws BarcodeException
      {
	 // Settings must reach the writer before encodeBytes is called.
	 setLayers (layers);
	 setMode (compactMode);
	 setMinEccPercent (eccPercent);
	 BitBuffer ab = encodeBytes (BarFun.toBytes (s));
	 
	 dataCodewords = getDataCodewords ();
	 codewordBits = getCodewordBits ();
	 codewordCount = getCodewordCount ();
	 // The writer's layer count replaces the field, so automatic sizing reports a concrete number
	 // while compactMode stays 0 and the next dialog still selects Automatic.
	 layers = getLayers ();
	 // This is the character count of the input string.
	 byteCount = s.length ();
	 return ab;
      }
   }
}

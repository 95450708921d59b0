package unnamed;

import com.rentalix.midp.barcode.BarcodeException;
import com.rentalix.midp.barcode.DataMatrixEncoder;
import com.rentalix.midp.barcode.DataMatrixSymbolInfo;
import com.rentalix.midp.io.BitBuffer;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

//===========================================================================
//    Class for shape/mode selection and preview panel for Datamatrix barcode.
//===========================================================================
public final class DataMatrixPanel extends Barcode2DBase
{
	//-----------------------------------------------------------------------
	//    Creates the encoder of this tool panel.
	//-----------------------------------------------------------------------
	BarcodeEncoder createEncoder ()
	{
		// Each new format resets to automatic mode (6) and square shape (0).
		encodingMode = 6;
		shape = 0;
		return new DataMatrixCalculator();
	}

	//-----------------------------------------------------------------------
	//    DataMatrix has advanced settings.
	//-----------------------------------------------------------------------
	final boolean hasAdvancedSettings ()
	{
		return true;
	}

	//-----------------------------------------------------------------------
	//    DataMatric barcode format implementation.  Does all the real work and
	//    is the engine for the calculation needed to compute margins, sizes and
	//    all the other critical topics for layout and rendering of DataMatric.
	//-----------------------------------------------------------------------
	final class DataMatrixCalculator
		extends DataMatrixEncoder
		implements BarcodeEncoder
	{
		//-------------------------------------------------------------------
		//    Encodes the input text according to the selected mode and shape.
		//-------------------------------------------------------------------
		public final BitBuffer encode (String input)
			throws BarcodeException
		{
			// The current dialog choices are pushed into the encoder before every encode, so
			// changes take effect on the next encode.
			setShape(shape);
			setEncodingMode(encodingMode);
			final BitBuffer buff = super.encode(BarFun.toBytes(input));
			// Counts the characters of input, not the bytes produced by BarFun.toBytes.
			dataLength  = input.length();
			padCount    = super.getPadCount();
			// Shape and size index are read back from the encoder after encoding, so
			// getDefaultText reports what it returns.
			shape       = super.getShape();
			sizeIndex   = super.getSizeIndex();
			return buff;
		}
	}

	//-----------------------------------------------------------------------
	//    Shows a dialog to select the shape and the encoding mode.
	//-----------------------------------------------------------------------
	final void showAdvancedDialog ()
	{
		final Choice shp = new Choice();
		shp.add("Square");
		shp.add("Rectangle");
		// Any nonzero shape selects Rectangle.
		shp.select(shape == 0 ? 0 : 1);
		shp.addItemListener(new ItemListener()
		{
			public final void itemStateChanged (ItemEvent evt)
			{
				if (evt.getStateChange() == ItemEvent.SELECTED)
				{
					if (((Choice)evt.getSource()).getSelectedIndex() == 0)
						shape = 0;
					else
						shape = 1;
				}
			}
		});

		final Choice mode = new Choice();
		mode.add("Automatic");
		mode.add("ASCII");
		mode.add("C40");
		mode.add("TEXT");
		mode.add("X12");
		mode.add("EDIFACT");
		mode.add("BASE256");
		// The 6 is the BASE256 entry, reached for encodingMode 5. Mode 6 maps to entry 0 and modes
		// 0 to 4 map to entries 1 to 5.
		int index = 6;
		switch (encodingMode)
		{
			case 6:
				index = 0;
				break;
			case 0:
				index = 1;
				break;
			case 1:
				index = 2;
				break;
			case 2:
				index = 3;
				break;
			case 3:
				index = 4;
				break;
			case 4:
				index = 5;
				break;
		}
		mode.select(index);
		mode.addItemListener(new ItemListener()
		{
			public final void itemStateChanged (ItemEvent evt)
			{
				if (evt.getStateChange() == ItemEvent.SELECTED)
					switch (((Choice)evt.getSource()).getSelectedIndex())
					{
						case 0:
							encodingMode = 6;
							break;
						case 1:
							encodingMode = 0;
							break;
						case 2:
							encodingMode = 1;
							break;
						case 3:
							encodingMode = 2;
							break;
						case 4:
							encodingMode = 3;
							break;
						case 5:
							encodingMode = 4;
							break;
						default:
							encodingMode = 5;
							break;
					}
			}
		});

		// Enclose labels and choices in a JPanel.
		final JPanel modeBox = new JPanel();
		modeBox.setLayout(new BoxLayout(modeBox, BoxLayout.X_AXIS));
		modeBox.add(new JLabel("Encoding mode: ")
		{
			// Make the label bigger for nice alignment.
			public final Dimension getPreferredSize ()
			{
				// Both labels share this fixed size so the two choices line up.
				return new Dimension(110, 25);
			}
		});
		modeBox.add(mode);

		// The same for the second choice.
		final JPanel shapeBox = new JPanel();
		shapeBox.setLayout(new BoxLayout(shapeBox, BoxLayout.X_AXIS));
		shapeBox.add(new JLabel("Type: ")
		{
			// Make the label bigger for nice alignment.
			public final Dimension getPreferredSize ()
			{
				return new Dimension(110, 25);
			}
		});
		shapeBox.add(shp);

		// All these controls go into a JOptionPane's panel.
		Object[] msg = new Object[] { modeBox, shapeBox };
		// The listeners have already changed the fields. Closing the dialog applies them and there
		// is no cancel.
		JOptionPane.showMessageDialog(null, msg, "Datamatrix (ECC 200)", JOptionPane.PLAIN_MESSAGE);
	}

	//-----------------------------------------------------------------------
	//    Returns brief statistics on the barcode displayed.
	//    @return statistics about the current barcode selected.
	//-----------------------------------------------------------------------
	public final String getDefaultText ()
	{
		// sizeIndex comes from the last encode and is 0 before any encode.
		int wd = DataMatrixSymbolInfo.getSize(sizeIndex);
		int ht = DataMatrixSymbolInfo.getHeight(sizeIndex);
		int rg = DataMatrixSymbolInfo.getRegionCount(sizeIndex);
		int data = DataMatrixSymbolInfo.getDataCodewords(sizeIndex);
		int code = DataMatrixSymbolInfo.getCodewordCount(sizeIndex);

		String info = "Datamatrix #" + sizeIndex + ", " + wd + " x " + ht + " and " + rg + " region(s), encoding " + dataLength + " bytes";
		// Automatic mode (6) names no mode.
		if (encodingMode != 6)
		{
			info += " in ";
			switch (encodingMode)
			{
				case 0:
					info += "ASCII";
					break;
				case 1:
					info += "C40";
					break;
				case 2:
					info += "TEXT";
					break;
				case 3:
					info += "X12";
					break;
				case 4:
					info += "EDIFACT";
					break;
				case 5:
					info += "BASE256";
					break;
			}
			info += " mode";
		}

		// Integer arithmetic throughout. For example, with 18 code words and 8 data words, FEC is
		// (10*100)/18/2 = 55/2 = 27%.
		info += ".  It contains " + code + " code words, of which " + (data - padCount) + " is data, " + padCount + " are pad(s), and " + (code - data) + " are for error correction.  FEC is " + (((code - data) * 100) / code / 2) + "%";

		return info;
	}

	//-----------------------------------------------------------------------
	//    Data members.
	//    encodingMode: 0 ASCII, 1 C40, 2 TEXT, 3 X12, 4 EDIFACT, 5 BASE256,
	//                  6 automatic.
	//    shape: 0 square, 1 rectangle.
	//-----------------------------------------------------------------------
	private int encodingMode;
	private int shape;
	private int sizeIndex;
	private int dataLength;
	private int padCount;
}

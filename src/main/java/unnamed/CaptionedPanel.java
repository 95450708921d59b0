package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

//===========================================================================
//    This panel displays one string under the barcode as its caption.
//===========================================================================
public abstract class CaptionedPanel extends SizedBarcodeBase
{
	//-----------------------------------------------------------------------
	//    Method inherited from Component and overridden here to paint the
	//    caption under the barcode.
	//-----------------------------------------------------------------------
	public void paintComponent (Graphics gfx)
	{
		// Let the panel paint the background.
		super.paintComponent(gfx);

		// The sizes have to be initialized first.
		if (barcode == null)
			return;

		// If there is no caption to paint, get out.
		if (caption == null)
			return;

		// Do everything at 10 points.  This way, the captions look as uniform as possible.
		gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, 10*getScale()));
		final FontMetrics fm = gfx.getFontMetrics();
		final int fmHeight = fm.getHeight();

		// Now that the dimensions are computed, do the painting.
		final Rectangle dim = getBounds();
		final int avWidth = getBarcodeWidth();
		// As in FourLabelPanel, the box is centred on the bars, margin modules wider each side.
		final int left    = (dim.width - avWidth) / 2;
		// Example: with height 200, computeSize 100 and margin 10, the caption box starts at 300/2
		// - 10 = 140.
		final int bottom  = (int)((dim.height + computeSize()) / 2) - margin;

		// The rectangle surrounding the caption is the full width of the barcode.

		// Then, paint a white area where the caption is to be exposed.
		gfx.setColor(Color.WHITE);
		// The white box is as wide as the barcode. A longer caption gets a negative offset and
		// extends past both sides.
		gfx.fillRect(left, bottom, avWidth, fmHeight);

		// Compute the location of the caption in its rectangle.  Put it in the middle.
		final int xpos = left + ((avWidth -  fm.stringWidth(caption)) / 2);

		// Place the baseline of the label relative to the bottom of the white box.
		final int baseline = bottom + (fmHeight - fm.getDescent());

		// Paint the caption in black.
		gfx.setColor(Color.BLACK);
		gfx.drawString(caption, xpos, baseline);
	}

	//-----------------------------------------------------------------------
	//    Data member.
	//-----------------------------------------------------------------------
	String caption;
}

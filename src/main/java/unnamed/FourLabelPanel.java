package unnamed;

import com.rentalix.midp.barcode.UpcEanWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

//=======================================================================
//    Class to layout the four labels (prefix, digits, check digit) under
//    a barcode.
//=======================================================================
abstract class FourLabelPanel extends SizedBarcodeBase
{
	//-----------------------------------------------------------------------
	//    Method inherited from Component and overridden here to paint the
	//    four labels under the barcode.
	//-----------------------------------------------------------------------
	public void paintComponent (Graphics gfx)
	{
		// Let the panel paint the background.
		super.paintComponent(gfx);

		// The sizes have to be initialized first.
		if (barcode == null)
			return;

		// Do everything at 10 points.  This way, the labels look as uniform as possible.
		gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, 10*getScale()));
		final FontMetrics fm = gfx.getFontMetrics();
		final int fmHeight = fm.getHeight();

		// Now that the dimensions are computed, do the painting.
		final Rectangle dim = getBounds();
		final int avWidth = getBarcodeWidth();
		final int left    = (dim.width - avWidth) / 2;
		// Example: with height 200, computeSize 100, margin 10 and font height 12, the top of the
		// label boxes is 300/2 - 10 - 12 = 128.
		final int bottom  = (int)((dim.height + computeSize()) / 2) - margin - fmHeight;

		// First, compute the areas where the labels should go.
		int[] limit = layoutSegments(left, getBarcodeWidth(), getScale(), margin*getScale());

		// Then, paint a white area where the labels are to be exposed.
		gfx.setColor(Color.WHITE);
		// limit holds four (x, width) pairs, so layoutSegments must return at least eight entries.
		gfx.fillRect(limit[0], bottom, limit[1], fmHeight);
		gfx.fillRect(limit[2], bottom, limit[3], fmHeight);
		gfx.fillRect(limit[4], bottom, limit[5], fmHeight);
		gfx.fillRect(limit[6], bottom, limit[7], fmHeight);

		// Place the baseline of the label relative to the bottom of the white box.
		final int baseline = bottom + (fmHeight - fm.getDescent());

		// Paint everything in black.  Place every label
		// in the middle of the rectangle protecting it.
		gfx.setColor(Color.BLACK);
		// First, third and fourth labels may be null and are then skipped. secondLabel is always
		// drawn, so it must be set once barcode is.
		if (firstLabel != null)
			gfx.drawString(firstLabel,   limit[0] + (limit[1] - fm.stringWidth(firstLabel))  / 2, baseline);
		gfx.drawString(secondLabel, limit[2] + (limit[3] - fm.stringWidth(secondLabel)) / 2, baseline);
		if (thirdLabel != null)
			gfx.drawString(thirdLabel,   limit[4] + (limit[5] - fm.stringWidth(thirdLabel))  / 2, baseline);
		if (fourthLabel != null)
			gfx.drawString(fourthLabel,  limit[6] + (limit[7] - fm.stringWidth(fourthLabel)) / 2, baseline);
	}

	//-----------------------------------------------------------------------
	//    Computes the position and width of each of the four label areas,
	//    as pairs (x, width).
	//-----------------------------------------------------------------------
	int[] layoutSegments (int x, int w, int s, int m)
	{
		// Subclasses override this when their guard layout differs from UPC/EAN.
		return UpcEanWriter.computeGuardPositions(x, w, s, m);
	}

	//-----------------------------------------------------------------------
	//    Data members.
	//-----------------------------------------------------------------------
	int checkDigit;
	int moduleCount;
	String	firstLabel;
	String	secondLabel;
	String	thirdLabel;
	String	fourthLabel;
}

package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

//===========================================================================
//    Basic barcodes are drawn from rectangles.  Instances of this class
//    represent the bars to draw in a barcode where each bar has its height
//    and its width.
//===========================================================================
class BarShape implements Serializable
{
	//-----------------------------------------------------------------------
	//    Constructor.
	//-----------------------------------------------------------------------
	public BarShape (int w, int h)
	{
		// The base values are kept so every rescale starts from the originals instead of
		// compounding rounding.
		baseWidth = w;
		baseHeight = h;
		this.width = w;
		this.height = h;
		scaleFactor = 1.0f;
	}

	//-----------------------------------------------------------------------
	//    Paints this shape.  Does nothing here; subclasses override it.
	//-----------------------------------------------------------------------
	public void paint (Graphics gfx)
	{
	}

	//-----------------------------------------------------------------------
	//    Installs the x/y coordinates and the color of this shape.  At the
	//    same time, the base information is initialized.
	//-----------------------------------------------------------------------
	public void setPositionAndColor (int left, int top, Color c)
	{
		// Resets x and y to unscaled values even when scaleFactor is not 1. The next applyScale
		// scales them again.
		this.baseX = left;
		this.baseY = top;
		this.x = left;
		this.y = top;
		color = c;
	}

	//-----------------------------------------------------------------------
	//    Multiplies the current scale by the factor passed in input and
	//    recomputes the width, height and position from the base values.
	//-----------------------------------------------------------------------
	public void applyScale (float s)
	{
		// Factors accumulate. applyScale(2) then applyScale(1.5) gives 3, and a base width of 5
		// becomes 15. Results are truncated, so a base of 3 at 1.5 gives 4.
		scaleFactor = scaleFactor * s;
		// Apply the current scaling factor to each and every piece of data
		// needed to paint this shape.
		this.width	= (int)(baseWidth * scaleFactor);
		this.x		= (int)(baseX * scaleFactor);
		this.height = (int)(baseHeight * scaleFactor);
		this.y		= (int)(baseY * scaleFactor);
	}

	//-----------------------------------------------------------------------
	//    Data members.
	//-----------------------------------------------------------------------
	int baseWidth;
	int baseHeight;

	int baseX;
	int baseY;

	int width;
	int height;

	int x;
	int y;

	float scaleFactor;

	public java.awt.Color color;
}

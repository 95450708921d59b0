package unnamed;

import java.awt.Graphics;

/**
 * Draws a rectangle.
 */
class RectangleDrawer extends BarShape
{
    
   /** Creates a new rectangle shape specified by coordinates  */
   public RectangleDrawer (int x, int y)
   { 
      super (x, y);
   }
    
    
   /** Paint the rectangle by drawing its borders. */
   public void paint (Graphics g)
   {
      g.setColor (color);
      // width and height hold the opposite corner, so drawRect gets corner differences; the branch
      // picks which corner is the origin.
      if (baseWidth > baseX && baseHeight > baseY)
	 g.drawRect (x, y, width - x, height - y);
      else
	 g.drawRect (width, height, x - width, y - height);
   }
}

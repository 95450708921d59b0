package unnamed;

import java.awt.Graphics;

class RoundRect extends BarShape {
  public RoundRect(int x, final int y) {
    super(x, y);
  }

  @Override
  public void paint(final Graphics g) {
    g.setColor(color);
    if (wd <= xEnd && ht <= yEnd) {
      // Outlines the rectangle spanned by (x,y) and (xp,yp) with 25-pixel corner arcs.
      g.drawRoundRect(x, y, xp - x, yp - y, 25, 25);
    } else {
      g.drawRoundRect(xp, yp, x - xp, y - yp, 25, 25);
    }
  }
}

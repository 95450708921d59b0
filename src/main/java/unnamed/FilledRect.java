package unnamed;

import java.awt.Graphics;

final class FilledRect extends RectangleDrawer {
  public FilledRect(final int x, final int y) {
    super(x, y);
  }

  @Override
  public final void paint(final Graphics g) {
    g.setColor(color);
    // Fills the rectangle spanned by (x,y) and (xp,yp); the test picks the origin corner.
    if (wd <= xEnd && ht <= yEnd) {
      g.fillRect(x, y, xp - x, yp - y);
    } else {
      g.fillRect(xp, yp, x - xp, y - yp);
    }
  }
}

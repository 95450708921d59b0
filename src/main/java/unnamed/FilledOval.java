package unnamed;

import java.awt.Graphics;

final class FilledOval extends OvalShape {
  public FilledOval(final int x, final int y) {
    super(x, y);
  }

  @Override
  public final void paint(final Graphics g) {
    g.setColor(color);
    // Fills the oval spanned by (x,y) and (xp,yp); the test picks the origin corner.
    if (wd <= xEnd && ht <= yEnd) {
      g.fillOval(x, y, xp - x, yp - y);
    } else {
      g.fillOval(xp, yp, x - xp, y - yp);
    }
  }
}

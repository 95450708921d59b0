package unnamed;

import java.awt.Graphics;

final class FilledRect extends RectangleDrawer {
  public FilledRect(final int x, final int y) {
    super(x, y);
  }

  @Override
  public final void paint(final Graphics g) {
    g.setColor(color);
    // Fills the rectangle spanned by (x,y) and (width,height); the test picks the origin corner.
    if (baseWidth > baseX && baseHeight > baseY) {
      g.fillRect(x, y, width - x, height - y);
    } else {
      g.fillRect(width, height, x - width, y - height);
    }
  }
}

package unnamed;

import java.awt.Graphics;

class RoundRect extends BarShape {
  public RoundRect(int x, final int y) {
    super(x, y);
  }

  @Override
  public void paint(final Graphics g) {
    g.setColor(color);
    if (baseWidth > baseX && baseHeight > baseY) {
      // Outlines the rectangle spanned by (x,y) and (width,height) with 25-pixel corner arcs.
      g.drawRoundRect(x, y, width - x, height - y, 25, 25);
    } else {
      g.drawRoundRect(width, height, x - width, y - height, 25, 25);
    }
  }
}

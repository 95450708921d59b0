package unnamed;

import java.awt.Graphics;

final class FilledOval extends OvalShape {
  public FilledOval(final int x, final int y) {
    super(x, y);
  }

  @Override
  public final void paint(final Graphics g) {
    g.setColor(color);
    // Fills the oval spanned by (x,y) and (width,height); the test picks the origin corner.
    if (baseWidth > baseX && baseHeight > baseY) {
      g.fillOval(x, y, width - x, height - y);
    } else {
      g.fillOval(width, height, x - width, y - height);
    }
  }
}

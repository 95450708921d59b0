package unnamed;

import java.awt.Graphics;

/**
 * A filled rectangle with rounded corners.
 */
final class RoundRectShape extends RoundRect {

  public RoundRectShape (int xs, int ys) {
    super (xs, ys);
  }

  /**
   * Paints the filled RoundRect, ordering the corners according to the
   * base coordinates.
   * @param g   the graphics context on which the RoundRect is to be painted
   */
  public final void paint (Graphics g) {
    g.setColor (color);
    if (baseWidth > baseX || baseHeight > baseY) {
      g.fillRoundRect (x, y, width - x, height - y, 25, 25);
    }
    else {
      g.fillRoundRect (width, height, x - width, y - height, 25, 25);
    }
  }
}

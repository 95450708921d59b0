package unnamed;

import java.awt.Color;
import java.awt.Graphics;

/**
 * PolygonShape is composed of line segments connected to Points. It uses
 * StringBuffers for storing points so that it can be easily serialized.
 */
class PolygonShape extends BarShape {

  StringBuffer  xCoords = new StringBuffer ();
  StringBuffer  yCoords = new StringBuffer ();
  
  transient int xPoints[];
  transient int yPoints[];
  boolean _closed;

  public PolygonShape (int xs, int ys) {
    super (0, 0);
    xCoords.append ((char) xs);
    yCoords.append ((char) ys);
  }

  /**
   * Applies the new scale factor and drops the scaled points.
   * @param scaleBy the new scale factor.
   */
  public final void applyScale (float scaleBy) {
    scaleFactor *= scaleBy;
    xPoints = null;
  }

  /**
   * Adds a point and sets the line color.
   * @param xs  the x-coord coord.
   * @param ys  the y-coord coord.
   * @param color   the line color.
   */
  public final void setPositionAndColor (int xs, int ys, Color color) {
    xCoords.append ((char) xs);
    yCoords.append ((char) ys);
    xPoints = null; yPoints = null;
    this.color = color;
  }

  /**
   * Closes the Polygon by joining the last point to the first.
   */
  final void close () {
    _closed = true;
  }

  /**
   * scales Polygon Coordinates according to the scale factor.
   */
  final void computePoints () {
    if (xPoints == null) {
      int pointsNumber = xCoords.length ();
      xPoints = new int[pointsNumber];
      yPoints = new int[pointsNumber];
      for (int pp = 0; pp < pointsNumber; pp += 1) {
        xPoints[pp] = (int) (((int) xCoords.charAt (pp)) * scaleFactor);
        yPoints[pp] = (int) (((int) yCoords.charAt (pp)) * scaleFactor);
      }
    }
  }

  /**
   * Paints the Polygon according to a closed status.
   * @param g the graphics context on which the polygon is to be painted
   */
  public void paint (Graphics g) {
    g.setColor (color);
    computePoints ();
    if (!_closed) {
      g.drawPolyline (xPoints, yPoints, xPoints.length);
      return;
    }
    g.drawPolygon (xPoints, yPoints, xPoints.length);
  }
}

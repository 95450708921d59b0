/*
 * Paints a PolygonShape in its colour, as an open polyline until _closed is set and as a filled
 * polygon afterwards.
 */
package unnamed;

import java.awt.Graphics;

/**
* A polyline shape, filled as a polygon when closed
*/
final class PolylineShape extends PolygonShape {

    public PolylineShape(int aX, int aY) {
        super(aX, aY);
    }

    @Override
    public final void paint(final Graphics gr) {
         gr.setColor(color);
        // Refreshes xPoints and yPoints, which both draw calls read.
        computePoints();
        if (!_closed) {
            gr.drawPolyline(xPoints, yPoints, xPoints.length);
        }
        else {
            gr.fillPolygon(xPoints, yPoints, xPoints.length);
        }
    }
}

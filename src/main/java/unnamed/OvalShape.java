/*
 * Paints a BarShape as an oval outline in the box spanned by its two corner points.
 */
package unnamed;

import java.awt.Graphics;

/**
* An oval shape
*/
class OvalShape extends BarShape {

    public OvalShape(int aX, int aY) {
        super(aX, aY);
    }

    @Override
    public void paint(Graphics gr) {
        gr.setColor(color);
        // When baseWidth and baseHeight do not exceed baseX and baseY, (width, height) is the top
        // left corner; otherwise (x, y) is.
        if (baseWidth <= baseX && baseHeight <= baseY) {
            gr.drawOval(width, height, x - width, y - height);
        } else {
            gr.drawOval(x, y, width - x, height - y);
        }
    }
}

/*
 * Paints a BarShape as a single line from (width, height) to (x, y) in its colour.
 */
package unnamed;

import java.awt.Graphics;

/**
* A line shape
*/
final class LineShape extends BarShape
{
    public LineShape(int aX, int aY)
    {
        super(aX, aY);
    }

    @Override
    public final void paint(final Graphics gr)
    {
        gr.setColor(color);
        gr.drawLine(width, height, x, y);
    }
}

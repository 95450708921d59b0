/*
 * Holds one image placed on the drawing. The user moves it by dragging its inside and resizes it
 * by dragging the frame drawn around it while it is active. beginDrag records the pointer and the
 * four edges and picks a handle with hitTest. dragHandle then moves the edges that handle controls
 * by the pointer offset, and endDrag stores the new edges as unscaled base values. handleAt lets
 * the caller choose a hover cursor using the same hit rules.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Movable, resizable image; handle codes equal the java.awt.Cursor constants, so they are passed
 * straight to new Cursor(...). The inherited width and height hold the left and top edges, x and
 * y the right and bottom ones, so that BarShape.applyScale scales the corners.
 */
final class ImageSelection extends BarShape {
    private Image image;
    private int imageWidth;
    private int imageHeight;
    private int dragStartX;
    private int dragStartY;
    private int startLeft;
    private int startTop;
    private int startRight;
    private int startBottom;
    private int handle;
    private boolean active;
    private Rectangle bounds;

    public ImageSelection(Image img, int x, int y) {
        super(x, y);
        image = img;
        imageWidth = img.getWidth(null);
        imageHeight = img.getHeight(null);
        // The right and bottom edges are the left and top edges plus the image size; for example,
        // left 150 and width 100 give right 250.
        setPositionAndColor(baseWidth + imageWidth, baseHeight + imageHeight, null);
        // Reused by hitTest so that each test avoids allocating a new rectangle.
        bounds = new Rectangle(baseWidth, baseHeight, imageWidth, imageHeight);
    }

    public final boolean isActive() {
        return active;
    }

    public final void beginDrag(Point p) {
        dragStartX = p.x;
        dragStartY = p.y;
        // The edges are recorded so that dragHandle computes from the start position rather than
        // adding up per-event steps.
        startLeft = width;
        startTop = height;
        startRight = x;
        startBottom = y;
        handle = hitTest(p);
        // Only a press on the image, or on its frame while already active, makes it active; a
        // press elsewhere deactivates it.
        active = (handle != Cursor.DEFAULT_CURSOR);
    }

    public final int endDrag() {
        if (active) {
            // Divides the on-screen edges by scaleFactor to get unscaled base values; for example,
            // at factor 2 a right edge of 300 stores baseX 150.
            baseWidth = (int) (width / scaleFactor);
            baseX = (int) (x / scaleFactor);
            baseHeight = (int) (height / scaleFactor);
            baseY = (int) (y / scaleFactor);
        }
        return handle;
    }

    public final void dragHandle(Point p) {
        // Each case shifts only the edges its handle controls, by the pointer offset, and MOVE
        // shifts all four; for example, an E handle dragged 20 pixels right from a right edge of
        // 250 gives x 270.
        switch (handle) {
            case Cursor.SW_RESIZE_CURSOR:
                y = startBottom + (p.y - dragStartY);
                width = startLeft + (p.x - dragStartX);
                break;
            case Cursor.SE_RESIZE_CURSOR:
                x = startRight + (p.x - dragStartX);
                y = startBottom + (p.y - dragStartY);
                break;
            case Cursor.NW_RESIZE_CURSOR:
                height = startTop + (p.y - dragStartY);
                width = startLeft + (p.x - dragStartX);
                break;
            case Cursor.NE_RESIZE_CURSOR:
                height = startTop + (p.y - dragStartY);
                x = startRight + (p.x - dragStartX);
                break;
            case Cursor.N_RESIZE_CURSOR:
                height = startTop + (p.y - dragStartY);
                break;
            case Cursor.S_RESIZE_CURSOR:
                y = startBottom + (p.y - dragStartY);
                break;
            case Cursor.W_RESIZE_CURSOR:
                width = startLeft + (p.x - dragStartX);
                break;
            case Cursor.E_RESIZE_CURSOR:
                x = startRight + (p.x - dragStartX);
                break;
            case Cursor.MOVE_CURSOR:
                width = startLeft + (p.x - dragStartX);
                height = startTop + (p.y - dragStartY);
                x = startRight + (p.x - dragStartX);
                y = startBottom + (p.y - dragStartY);
                break;
        }
    }

    public final int handleAt(Point p) {
        return hitTest(p);
    }

    public final int getHandle() {
        return handle;
    }

    private int hitTest(Point p) {
        // bounds is rebuilt from the current edges because drags and scaling change them.
        bounds.x = width;
        bounds.y = height;
        bounds.width = x - width;
        bounds.height = y - height;
        if (bounds.contains(p)) {
            return Cursor.MOVE_CURSOR;
        }
        // Frame handles exist only while the selection is active, in a 10-pixel margin around the
        // image.
        if (active) {
            bounds.x -= 10;
            bounds.y -= 10;
            bounds.width += 20;
            bounds.height += 20;
            if (bounds.contains(p)) {
                // Points more than 4 pixels from both top and bottom edges fall on the west or
                // east strip, and points more than 4 pixels from both left and right fall on the
                // north or south strip. The rest are corners; for example, with left 100 and top
                // 50, the point (95, 52) is NW.
                if (p.y > height + 4 && p.y < y - 4) {
                    if (p.x < width) {
                        return Cursor.W_RESIZE_CURSOR;
                    }
                    return Cursor.E_RESIZE_CURSOR;
                } else if (p.x > width + 4 && p.x < x - 4) {
                    if (p.y < height) {
                        return Cursor.N_RESIZE_CURSOR;
                    }
                    return Cursor.S_RESIZE_CURSOR;
                } else if (p.y <= height + 4) {
                    if (p.x <= width + 4) {
                        return Cursor.NW_RESIZE_CURSOR;
                    }
                    return Cursor.NE_RESIZE_CURSOR;
                } else if (p.x <= width + 4) {
                    return Cursor.SW_RESIZE_CURSOR;
                }
                return Cursor.SE_RESIZE_CURSOR;
            }
        }
        return Cursor.DEFAULT_CURSOR;
    }

    @Override
    public final void paint(Graphics forImage) {
        // Scales the whole image into the current edges and uses the Graphics color for
        // transparent pixels.
        forImage.drawImage(image, width, height, x, y, 0, 0, imageWidth, imageHeight, forImage.getColor(), null);
        if (active) {
            // The frame sits 5 pixels outside the image on every side, within the 10-pixel grab
            // margin.
            FramedContainer.drawFrameBorder(forImage, width - 5, height - 5, x - width + 10, y - height + 10, FramedContainer.DARK_BLUE, FramedContainer.BLUE, false);
        }
    }

    @Override
    public final void setPositionAndColor(int x, int y, Color c) {
        // Sets the base and current right/bottom values together, so the position is unscaled at
        // the moment it is set.
        baseX = x;
        baseY = y;
        this.x = x;
        this.y = y;
        color = c;
    }

}

package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
* Drag-n-drop canvas for different barcode shapes
*/
final class DropCanvas extends Canvas implements MouseListener, MouseMotionListener {

    /**
     * Fill color for the upper drop area; the bottom 40 pixels are painted gray instead.
     */
    final static Color BACKGROUND_COLOR = new Color(0xd9f1ff);

    Vector shapes;
    BarcodePanel owner;

    TextLabel selectedShape;
    Rectangle bounds;
    Cursor dropCursor;
    Cursor noDropCursor;
    Dimension size;
    String text;

    DropCanvas() {
        super();
        addMouseListener(this);
        loadText();
        // Palette shapes present from the start
        shapes = new Vector();
        // The first four shapes are the palette. The help text is painted only while the vector
        // holds no more than these four.
        shapes.addElement(new SmsLabel(40, 80));
        shapes.addElement(new VoiceLabel(120, 80));
        shapes.addElement(new HyperlinkLabel(200, 80));
        shapes.addElement(new EmailLabel(280, 80));
        // getMinimumSize and getMaximumSize return this same object, so a layout keeps the canvas
        // at 330x100.
        size = new Dimension(330, 100);
        setSize(size);
        // The second argument is the hotspot, the pixel of the cursor image that marks the pointer
        // position.
        this.noDropCursor = Toolkit.getDefaultToolkit().createCustomCursor(Toolkit.getDefaultToolkit().getImage(getClass().getResource("nodrop.gif")), new Point(10, 10), "nodrop");
        this.dropCursor = Toolkit.getDefaultToolkit().createCustomCursor(Toolkit.getDefaultToolkit().getImage(getClass().getResource("dodrop.gif")), new Point(1, 3), "dodrop");
    }

    @Override
    public final Dimension getMaximumSize() { return this.size; }
    @Override
    public final Dimension getMinimumSize() { return this.size; }

    public final void loadText() {
        this.text = Messages.getMessage("DropTextLines"); // lines separated by a '|'
        repaint();
    }

    /**
    *  Called to repaint a dirty region.
    *  @param graphics The graphics context to use for this update
    */
    @Override
    public final void paint(final Graphics graphics)
    {
        // bounds is recomputed on every paint and reused by mouseDragged as the drop area. The
        // gray bottom strip is left out, so a 100-high canvas gives a 60-high drop area.
        bounds = getBounds();
        int wide = bounds.width;
        int high = bounds.height;
        bounds.height -= 40;

        // Draw top of panel in barcode background color, bottom part in gray
        graphics.setColor(BACKGROUND_COLOR);
        graphics.fillRect(0, 0, wide, high - 40);
        graphics.setColor(Color.gray);
        graphics.fillRect(0, high - 40, wide, 40);
		
        //=====================================
        // Draw all the shapes added so far
        //=====================================
        for (int i = 0; i < shapes.size(); i++) {
            ((TextLabel) shapes.elementAt(i)).draw(graphics);
        }
        /*
         * draw the help text while only the palette shapes are present
         */
        if (shapes.size() <= 4) {
            graphics.setColor(Color.blue);
            // Splits the text on '|' and draws one line every 15 pixels from y=20. For example,
            // "a|b" draws "a" at 20 and "b" at 35.
            for (int i = 0, y = 20;;) {
                int pos = text.indexOf('|', i);
                String line = (pos == -1) ? text.substring(i) : text.substring(i, pos);
                graphics.drawString(line, 10, y);
                if (pos == -1) {
                    break;
                }
                i = pos + 1;
                y += 15;
            }
        }
        
        // Draw beveled input frame
        graphics.setColor(new Color(0xb2b2b2));
        graphics.drawRect(0, 0, wide-2, bounds.height-1);
        graphics.setColor(Color.white);
        graphics.drawLine(0, high-1, wide, high-1);
        graphics.drawLine(wide-1, 0, wide-1, high-1);
    }

    @Override
    public final void mouseClicked(final MouseEvent event) {}

    @Override
    public final void mousePressed(final MouseEvent event) {
        int aX = event.getX();
        int aY = event.getY();

        //=============================================
        // iterate through all the shapes
        //=============================================
        int size = shapes.size();
        // Shapes are hit-tested in insertion order and the first match wins, so a palette shape
        // takes precedence over a placed shape that overlaps it.
        for (int i = 0; i < size; i++) {
            TextLabel shape = (TextLabel) shapes.elementAt(i);
            if (shape.contains(aX, aY)) {

                // Found it!
                addMouseMotionListener(this);
                // Drag tracking is attached only while a press landed on a shape; mouseReleased
                // detaches it again.
                if (shape.isFinished()) {
                    // select this one
                    selectedShape = shape;
                }
                else {
                    /*
                     * Selected a fresh type: make a copy and add it to the
                     * shapes so we have a new "mouse fixture" while continuing
                     * to show the "resting" object in the palette.
                    */
                    selectedShape = (TextLabel) shape.clone();
                    // The clone goes to the end of the vector, so it is painted after, and
                    // therefore over, every other shape.
                    shapes.addElement(selectedShape);
                }
                selectedShape.setHighlighted(true);

                // Since the selected shape was changed, repaint
                repaint();
                event.consume();
                return;
            }
        }
    }

    @Override
    public final void mouseReleased(final MouseEvent event) {
        removeMouseMotionListener(this);
        // The cursor lives on the grandparent container; null makes it inherit its parent's cursor
        // again.
        getParent().getParent().setCursor(null);

        //  cleans up if a drag was taking place
        if (selectedShape != null) {
            // edit opens the label's dialog. A false result discards the shape, including one
            // that was already placed.
            if (!selectedShape.edit()) {
                shapes.removeElement(selectedShape);
            }
            else {
                selectedShape.setHighlighted(false);
            }

            // owner is set only when the canvas is created by DropCanvasPanel.
            if (owner != null) {
                owner.updateBarcode();
            }
            selectedShape = null;
        }
        repaint();
        event.consume();
    }

    @Override
    public final void mouseEntered(final MouseEvent event) {}

    @Override
    public final void mouseExited(final MouseEvent event) {}

    @Override
    public final void mouseDragged(final MouseEvent event) {
        // Selected an item on the palette before dragging=> selectedShape
        if (selectedShape != null) {
            int parx = event.getX();
            int pary = event.getY();

            // The shape follows the mouse only while it fits the drop area. Otherwise it stays at
            // its last valid spot and the no-drop cursor is shown.
            if (!selectedShape.fitsIn(bounds, parx, pary)) {
                getParent().getParent().setCursor(noDropCursor);
            } else {
                getParent().getParent().setCursor(dropCursor);
                selectedShape.setCenter(parx, pary);
                repaint();
            }
            event.consume();
        }
    }

    @Override
    public final void mouseMoved(final MouseEvent event) {}

    /**
    * @return the type strings of all shapes placed on the canvas
    */
    public final Vector getShapeStrings() {
        Vector strings = new Vector();
        // Iterate through all the shapes
        for (int i = 0, size = shapes.size(); i < size; i++) {
            // get a shape
            TextLabel shape = (TextLabel) shapes.elementAt(i);
            // Unfinished shapes are skipped. These are the palette entries that mousePressed
            // clones instead of moving.
            if (shape.isFinished()) {
                strings.add(shape.getTypeName());
            }
        }
        return strings;
    }

    public final void loadShapes(final Vector strings) {
        // Shapes are laid out left to right from x=2 with a 2-pixel gap. Widths 60 and 70 put them
        // at x=2 and x=64. An unknown type letter throws, and shapes added before it remain.
        for (int x = 2, i = 0; i < strings.size(); i++) {
            String str = (String) strings.elementAt(i);
            TextLabel ts;
            switch (str.charAt(0)) {
            case 'S':
                ts = new SmsLabel(20, 20);
                break;
            case 'V':
                ts = new VoiceLabel(20, 20);
                break;
            case 'E':
                ts = new EmailLabel(20, 20);
                break;
            case 'H':
                ts = new HyperlinkLabel(20, 20);
                break;
            default:
                throw new RuntimeException("File is unreadable");
            }
            ts.place(str, x, 2);
            shapes.addElement(ts);
            x += ts.getBounds().width + 2;
        }
        repaint();
    }

    public final void removePlacedLabels() {
        // Removes every finished shape and leaves the palette. Decrementing i and size keeps the
        // scan on the element that slid into the removed slot.
        for (int i = 0, size = shapes.size(); i < size; i++) {
            TextLabel shape = (TextLabel) shapes.elementAt(i);
            if (shape.isFinished()) {
                // remove this one
                shapes.removeElementAt(i);
                i--;
                size--;
            }
        }
        repaint();
    }
}

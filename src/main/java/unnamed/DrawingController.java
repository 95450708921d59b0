/*
 * Keeps a drawing made of shapes plus one optional floating image, and turns mouse and key events
 * on the panel given to attach into edits of it. A mouse press goes to the image selection first.
 * If the press hits no handle, it starts a shape chosen by mode and filled. That shape follows the
 * mouse through lastX and lastY while painting, and is stored in shapes on release, or on
 * double-click for polygons. Undo moves the newest shape onto redoStack, and redo moves it back.
 * save and load write and read shapes and background in the same order, and attach must run before
 * load, undo, redo or setBackground because it sets panel and creates redoStack.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class DrawingController {

    //===[owner component and its main subcomponent]===

    //The component responsible for displaying controller.
    private JPanel panel;

    //Panel created for this controller, returned by getCanvas().
    private StylePalettePanel canvas = new StylePalettePanel(this);


    //===[variables used both in drawing and selection mode]===

    //An image placed on the panel that can be moved and resized.
    private ImageSelection selection;


    //===[variables used only in drawing mode]===

    //Shapes drawn on the panel, in drawing order
    private Vector shapes = new Vector();

    //Non-empty redoStack indicates that stacked actions were undone
    private Stack redoStack;

    //Current graphic primitive
    private BarShape currentShape;

    //Polygon or polyline shape, which is drawn point by point, being started
    //on mouse press and finished on double-click
    private PolygonShape pendingPolygon;

    //Color of the outline
    private Color penColor;

    //Color of the background
    private Color background;

    //drawing mode: line, rectangle, oval, polygon/polyline, roundRect
    private int mode;

    //draw simple or filled primitive
    private boolean filled;

    //last mouse position, used for rubber-band drawing
    private int lastX;
    private int lastY;

    //===[deserialization method]===

    public final void load(ObjectInputStream is) throws Exception {
        // Empties the current drawing first, which needs attach to have run because clearAll uses
        // panel and redoStack.
        clearAll();
        // A null stream gives an empty drawing with a white background.
        if (is == null) {
            background = Color.WHITE;
        } else {
            // The filter must be set before the first readObject so that checkDrawingClass checks
            // every class in the stream.
            is.setObjectInputFilter(DrawingController::checkDrawingClass);
            // Read order must match save: the shape Vector first, then the background Color.
            shapes = (Vector) is.readObject();
            background = (Color) is.readObject();
        }
        panel.setBackground(background);
    }

    //a drawing consists of a Vector of the program's shapes and AWT colors
    private static ObjectInputFilter.Status checkDrawingClass(ObjectInputFilter.FilterInfo info) {
        Class<?> c = info.serialClass();
        // A null class means the check concerns stream limits rather than a class, so no decision
        // is made here.
        if (c == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        // Arrays are judged by their element type; for example, Color[][] is checked as Color and
        // allowed under java.awt.
        while (c.isArray()) {
            c = c.getComponentType();
        }
        String name = c.getName();
        // The package prefix includes the trailing dot, so a package whose name merely starts with
        // the same letters does not match.
        if (c.isPrimitive() || c == Vector.class
                || name.startsWith(DrawingController.class.getPackage().getName() + ".")
                || name.startsWith("java.lang.") || name.startsWith("java.awt.")) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    }

    //===[serialization method]===

    public final void save(ObjectOutputStream os) throws Exception {
        // Neither the selection image nor the redo stack is written, so load does not restore
        // them.
        os.writeObject(shapes);
        os.writeObject(background);
    }

    //===[selection operations]===

    final void setSelectionImage(Image img) {
        int pwidth = 0;
        int pheight = 0;
        int iwidth;
        int iheight;

        // A null image removes the selection.
        if (img == null) {
            selection = null;
        } else {
            pwidth = panel.getWidth();
            pheight = panel.getHeight();
            iwidth = img.getWidth(panel);
            iheight = img.getHeight(panel);

            // Centers the image in the panel; for example, a 400x300 panel and a 100x50 image put
            // its top-left corner at (150, 125).
            selection = new ImageSelection(img, (pwidth - iwidth) / 2, (pheight - iheight) / 2);
        }
    }

    //===[drawing operations]===

    public final JPanel getCanvas() {
        return canvas;
    }

    public final void refresh() {
        canvas.updateToolTips();
    }

    final void attach(JPanel p) {
        panel = p;
        // Only keyTyped acts; key presses and releases are ignored.
        p.addKeyListener(new KeyListener() {
            @Override
            public final void keyPressed(KeyEvent e) {
            }

            @Override
            public final void keyReleased(KeyEvent e) {
            }

            @Override
            public final void keyTyped(KeyEvent e) {
                //Ctrl+Y redoes, Ctrl+Z undoes
                if (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                    char c = e.getKeyChar();
                    if (c == '\u0019') {
                        redo();
                    } else if (c == '\u001a') {
                        undo();
                    }
                    // Any character typed with Ctrl alone is consumed, whether or not it triggers
                    // undo or redo.
                    e.consume();
                }
            }
        });
        new MouseHoldRunner(p) {
            @Override
            public final void mousePressed(MouseEvent e) {
                boolean handlerFound = false;

                // Takes focus so that the key listener receives the Ctrl+Z and Ctrl+Y that follow.
                panel.requestFocus();
                int cursor = Cursor.CROSSHAIR_CURSOR;
                // The selection gets the press first; if the press hits the image or its frame,
                // the handle code doubles as the cursor and no shape is started.
                if (selection != null) {
                    selection.beginDrag(e.getPoint());
                    if (selection.isActive()) {
                        cursor = selection.getHandle();
                        handlerFound = true;
                    }
                }
                panel.setCursor(new Cursor(cursor));
                if (!handlerFound) {
                    beginShape(e.getX(), e.getY());
                }
                panel.repaint();
            }

            @Override
            public final void mouseReleased(MouseEvent e) {
                boolean handlerFound = false;
                // An active selection ends its drag here. Otherwise a pending polygon is left
                // open, since polygons finish on double-click, and any other shape is completed at
                // the release point.
                if (selection != null && selection.isActive()) {
                    selection.endDrag();
                    handlerFound = true;
                    panel.setCursor(new Cursor(selection.getHandle()));
                }
                if (!handlerFound && pendingPolygon == null) {
                    endShape(e.getX(), e.getY());
                }
            }

            @Override
            public final void mouseDragged(MouseEvent e) {
                boolean handlerFound = false;
                if (selection != null && selection.isActive()) {
                    selection.dragHandle(e.getPoint());
                    handlerFound = true;
                }
                if (!handlerFound) {
                    // Stores the pointer position for paint, which stretches the in-progress shape
                    // to it as a rubber band.
                    lastX = e.getX();
                    lastY = e.getY();
                }
                panel.repaint();
            }

            @Override
            public final void onSingleClick(MouseEvent e) {
                if (pendingPolygon != null) {
                    // While a polygon is pending, each single click passes its point to the
                    // polygon through updateShape.
                    updateShape(e.getX(), e.getY());
                }
            }

            @Override
            public final void onDoubleClick() {
                if (pendingPolygon != null) {
                    finishPolygon();
                }
            }

            @Override
            public final void mouseMoved(MouseEvent e) {
                // Crosshair unless over the selection; an active selection shows its handle
                // cursor, or the default outside it.
                int cursor;
                if (selection == null || (cursor = selection.handleAt(e.getPoint())) == Cursor.DEFAULT_CURSOR
                        && !selection.isActive()) {
                    cursor = Cursor.CROSSHAIR_CURSOR;
                }
                panel.setCursor(new Cursor(cursor));
            }

            @Override
            public final void onRelease() {
                // Forgets any pending polygon, so the next press starts a new one, and resets the
                // cursor.
                pendingPolygon = null;
                panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        };
        background = Color.WHITE;
        p.setBackground(background);
        redoStack = new Stack();
        p.repaint();
    }

    public final void beginShape(int x, int y) {
        // A mode outside 1 to 5 matches no case and leaves currentShape as it was; filled picks
        // the variant class for modes 2 to 5.
        switch (mode) {
            case 1:    //line
                currentShape = new LineShape(x, y);
                break;
            case 2:    //rectangle
                currentShape = filled ? new FilledRect(x, y) : new RectangleDrawer(x, y);
                break;
            case 3:    //oval
                currentShape = filled ? new FilledOval(x, y) : new OvalShape(x, y);
                break;
            case 4:    //polygon
                // Presses made while a polygon is pending keep the existing polygon instead of
                // starting another.
                if (pendingPolygon == null) {
                    pendingPolygon = filled ? new PolylineShape(x, y) : new PolygonShape(x, y);
                    currentShape = pendingPolygon;
                }
                break;
            case 5:    //round rectangle
                currentShape = filled ? new RoundRectShape(x, y) : new RoundRect(x, y);
                break;
        }
        // Seeds the rubber-band point so the first paint draws the shape at its start point.
        lastX = x;
        lastY = y;
    }

    public final void endShape(int x, int y) {
        // Does nothing when no shape is in progress, for example after a press in an unknown mode.
        if (currentShape != null) {
            lastX = x;
            lastY = y;
            currentShape.setPositionAndColor(x, y, penColor);
            // The shape is appended last, so it paints on top of earlier shapes and is the first
            // one undo removes.
            shapes.add(currentShape);
            currentShape = null;
            panel.repaint();
        }
    }

    public final void updateShape(int x, int y) {
        lastX = x;
        lastY = y;
        // Assumes a shape is in progress; in the shown callers it is the pending polygon.
        currentShape.setPositionAndColor(x, y, penColor);
        panel.repaint();
    }

    private void finishPolygon() {
        // The polygon is also currentShape, so it is stored once and both references are cleared.
        shapes.add(currentShape);
        currentShape = null;
        pendingPolygon.close();
        pendingPolygon = null;
        panel.repaint();
    }

    private void paintShapes(Graphics g1) {
        BarShape shape;
        int size = shapes.size();

        // Paints in list order, so later shapes cover earlier ones.
        for (int i = 0; i < size; i++) {
            shape = (BarShape) shapes.elementAt(i);
            shape.paint(g1);
        }
    }

    public final void paint(Graphics g) {
        paintShapes(g);
        if (currentShape != null) {
            // On each paint the in-progress shape is moved to the last mouse position and drawn
            // above the stored shapes.
            currentShape.setPositionAndColor(lastX, lastY, penColor);
            currentShape.paint(g);
        }
    }

    public final void paintSelection(Graphics g) {
        if (selection != null) {
            // The Graphics color is set to the background because ImageSelection.paint passes the
            // current color as the drawImage background, so transparent image pixels show the
            // drawing background.
            g.setColor(background);
            selection.paint(g);
        }
    }

    public final void setZoom(float factor) {
        BarShape shape;
        int size = shapes.size();

        // Scales every stored shape and the selection by the same factor; the in-progress shape is
        // not scaled.
        for (int i = 0; i < size; i++) {
            shape = (BarShape) shapes.elementAt(i);
            shape.applyScale(factor);
        }
        if (selection != null) {
            selection.applyScale(factor);
        }
    }

    public final void setMode(int i) {
        mode = i;
    }

    public final void setFilled(boolean b) {
        filled = b;
    }

    public final void setPenColor(Color c) {
        penColor = c;
    }

    public final void setBackground(Color c) {
        background = c;
        panel.setBackground(background);
        panel.repaint();
    }

    public final Color getBackground() {
        return background;
    }

    public final void undo() {
        BarShape shape;
        if (shapes.isEmpty()) {
            // With nothing to undo, a dialog says so and no state changes.
            JOptionPane.showMessageDialog(null, Messages.getMessage("NothingToUndo"), "Decorator", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // Moves the newest shape onto redoStack; for example, shapes [A, B] become [A] with B
            // on the stack, and redo then restores [A, B].
            shape = (BarShape) shapes.lastElement();
            shapes.remove(shapes.size() - 1);
            redoStack.push(shape);
        }
        panel.repaint();
    }

    public final void redo() {
        BarShape shape;
        if (redoStack.isEmpty()) {
            JOptionPane.showMessageDialog(null, Messages.getMessage("NothingToRedo"), "Decorator", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // Puts the most recently undone shape back at the end of shapes.
            shape = (BarShape) redoStack.pop();
            shapes.add(shape);
        }
        panel.repaint();
    }

    private void clearAll() {
        // Clears finished, in-progress and undone shapes; pendingPolygon and selection are kept.
        shapes.removeAllElements();
        currentShape = null;
        redoStack.clear();
        panel.repaint();
    }
}

/*
 * Base for a boxed text label drawn centered on a point and sized from its text, using the font
 * metrics of the last Graphics any label drew on. A label starts unmeasured with width -1, so
 * contains rejects every point until it is measured with known metrics. place sets its text and
 * turns the given corner point into its center. Subclasses supply setText, getTypeName and edit.
 * FormDialog is a modal dialog with accept, suppress and cancel buttons; its onAccept step either
 * succeeds and closes the dialog, or throws and keeps it open with the error shown.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class TextLabel implements Cloneable {
    /**
     * Shared by all labels and set by each draw, so measuring needs some label to have been drawn
     * at least once.
     */
    private static FontMetrics fontMetrics;

    //center coordinates, when initially the object is "seeded" at mouse position,
    //it is changed (at place phase) to give a rectangle its upper left corner
    //at that position;
    private int centerX;
    private int centerY;

    //rectangle bounds
    private int width;
    private int height;

    private Color fillColor;

    //set when the label is placed or cloned
    private boolean finished;

    private boolean highlighted;

    //text shown in the label
    String text;

    TextLabel(String s, Color bg, int x0, int y0) {
        text = s;
        fillColor = bg;
        centerX = x0;
        centerY = y0;
        // -1 marks the label as not yet measured.
        width = -1;
    }

    abstract void setText(String s);

    abstract String getTypeName();

    abstract boolean edit();

    //true once the label has been placed or cloned
    final boolean isFinished() {
        return finished;
    }

    //x and y of the rectangle are the label's center
    final Rectangle getBounds() {
        return new Rectangle(centerX, centerY, width, height);
    }

    //highlighted labels are filled white
    final void setHighlighted(boolean b) {
        highlighted = b;
    }

    final boolean contains(int x, int y) {
        // An unmeasured label covers no point.
        if (width == -1) {
            return false;
        }
        // Uses half sizes around the center; for example, center (100, 50) and size 60x20 accept x
        // from 70 to 130 and y from 40 to 60.
        return (x >= centerX - width / 2 && x <= centerX + width / 2) && (y >= centerY - height / 2 && y <= centerY + height / 2);
    }

    //returns true if there is enough room for the label box centered at x1,y1
    //in a bounding area of the size of area
    public final boolean fitsIn(Rectangle area, int x1, int y1) {
        // Checks only against the area size and ignores area.x and area.y; for example, width 60
        // in an area 200 wide allows x1 from 31 to 170.
        return (x1 > width / 2 && x1 <= area.width - width / 2) && (y1 > height / 2 && y1 <= area.height - height / 2);
    }

    final void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    //===[class logic]===

    private void measure() {
        // Without metrics the old size is kept, which may still be the unmeasured -1.
        if (fontMetrics != null)
        {
            // Adds 10 pixels of horizontal and 4 of vertical padding, half on each side.
            width = 10 + fontMetrics.stringWidth(text);
            height = 4 + fontMetrics.getHeight();
        }
    }

    public final void draw(Graphics g) {
        // Captures this Graphics' metrics so that the size matches the font used to paint.
        fontMetrics = g.getFontMetrics();
        measure();
        g.setColor(highlighted ? Color.white : fillColor);
        g.fillRect(centerX - width / 2, centerY - height / 2, width, height);
        g.setColor(Color.black);
        // The outline is one pixel smaller so that it stays inside the filled area.
        g.drawRect(centerX - width / 2, centerY - height / 2, width - 1, height - 1);
        // The text starts 5 pixels in from the left, and its top sits 2 pixels below the box top,
        // with the ascent moving the baseline down.
        g.drawString(text, centerX - (width - 10) / 2, centerY - (height - 4) / 2 + fontMetrics.getAscent());
    }

    abstract static class FormDialog extends Dialog implements ActionListener {
        //0 accepted, 1 suppressed, 2 cancelled
        int result;

        Button acceptButton;
        Button cancelButton;
        Button suppressButton;
        Panel contentPanel;

        //must be set for input fields
        Label messageLabel;

        abstract void onAccept() throws Exception;

        FormDialog(Frame parent, String title, boolean disableSuppress) {
            // true makes the dialog modal, so showing it blocks until a button hides it.
            super(parent, title, true);
            setLayout(new BorderLayout());
            add("North", messageLabel = new Label(""));
            messageLabel.setForeground(Color.red);
            contentPanel = new Panel();
            add("Center", contentPanel);
            add("South", createButtons(disableSuppress));

            Dimension d = getToolkit().getScreenSize();
            // Puts the top-left corner a quarter of the way across and a third of the way down the
            // screen.
            setLocation(d.width / 4, d.height / 3);
        }

        final Panel createButtons(boolean disableSuppress) {
            Panel p = new Panel();
            p.setLayout(new FlowLayout());

            p.add(acceptButton = new Button(Messages.getMessage("Accept")));
            acceptButton.addActionListener(this);
            p.add(suppressButton = new Button(Messages.getMessage("Suppress")));
            // With disableSuppress the button is shown but disabled, and this dialog never listens
            // to it.
            if (!disableSuppress) {
                suppressButton.addActionListener(this);
            } else {
                suppressButton.setEnabled(false);
            }

            p.add(cancelButton = new Button(Messages.getMessage("Cancel")));
            cancelButton.addActionListener(this);
            return p;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            if (ae.getSource() == acceptButton) {
                try {
                    // result is set only after onAccept returns, so a throwing onAccept leaves the
                    // dialog open with the old result.
                    onAccept();
                    result = 0;
                    setVisible(false);
                } //invalid input: show the error in the dialog
                catch (Exception e) {
                    e.printStackTrace();
                    messageLabel.setText(e.toString());
                    // pack resizes the dialog to fit the error text.
                    pack();
                }
            } else if (ae.getSource() == suppressButton) {
                result = 1;
                setVisible(false);
            } else if (ae.getSource() == cancelButton) {
                result = 2;
                setVisible(false);
            }
        }

        //a phone number must not contain '|'
        public static String getPhoneNumber(TextField lp) throws Exception {
            String s = lp.getText().trim();
            // Throws with a localized message, which actionPerformed shows in the dialog.
            if (s.indexOf('|') >= 0) {
                throw new Exception(Messages.getMessage("InvalidPhoneNo"));
            }
            return s;
        }

        public static String replacePipes(TextField mt) {
            String s = mt.getText().trim();
            // Swaps each '|' for '!' and writes the trimmed text back into the field, so the user
            // sees the value that will be used.
            if (s.indexOf('|') >= 0) {
                char[] c = s.toCharArray();
                for (int i = 0; i < c.length; i++) {
                    if (c[i] == '|') {
                        c[i] = '!';
                    }
                }
                s = new String(c);
            }
            mt.setText(s);
            return s;
        }

        public static String getMessageText(TextField mt) {
            String s = mt.getText().trim();
            // An empty entry is replaced by the localized NoMessage text, which is written back to
            // the field.
            if (s.length() == 0) {
                s = Messages.getMessage("NoMessage");
                mt.setText(s);
            }
            return s;
        }
    }

    @Override
    public Object clone() {
        try {
            // The copy shares text and fillColor with this label and is always marked finished,
            // even if this label is not.
            TextLabel l = (TextLabel) super.clone();
            l.centerX = centerX;
            l.centerY = centerY;
            l.width = width;
            l.height = height;
            l.fillColor = fillColor;
            l.text = text;
            l.finished = true;
            return l;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new InternalError();
        }
    }

    final void place(String message, int xInFrame, int yInFrame) {
        // The subclass's setText runs before measure, so the size is taken after the text changes.
        setText(message);
        finished = true;
        measure();
        // Turns the given point into the top-left corner; for example, (100, 50) with size 60x20
        // gives center (130, 60).
        centerX = xInFrame + width / 2;
        centerY = yInFrame + height / 2;
    }
}

/*
 * Hosts one resizable, maximizable internal frame that cannot be closed or iconified, and keeps it
 * centred as a square. The square's edge is the smaller content dimension, clipped to this
 * container. Container resizes, changes to the frame's maximum property and mouse releases on an
 * unmaximized frame all lead to updateLayout. updateLayout asks sizeFor for the final edge,
 * reports it through onSizeChanged and then sets the frame bounds. drawFrameBorder paints the
 * frame's border in colours that setActive switches between a blue pair and a gray pair.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
*
* Container that keeps a square internal frame with a bevelled border
* centred within its bounds.
*/
class FramedContainer extends Container {

    /**
     * Border and highlight colours used after setActive(true); the gray pair below is used
     * otherwise and from construction.
     */
    final static Color DARK_BLUE = new Color(0x223388);
    final static Color BLUE = new Color(0x3355cc);
    final static Color DARK_GRAY = new Color(0x666666);
    final static Color LIGHT_GRAY = new Color(0x999999);

    /**
     * frameSize is the square content edge; frameInset and frameInsetY are the frame's width and
     * height minus its content pane's, with -1 meaning not yet measured.
     */
    JInternalFrame frame;
    int frameX, frameY, frameSize, frameInset, frameInsetY;
    Color borderColor, borderHighlight;

	/**
	 * Hook for subclasses to adjust the square edge; the default keeps the largest size that fits.
	 */
	public int sizeFor(int maxSize) {
		return maxSize;
	}
	/**
	 * Hook called with the new and the previous edge before frameSize is overwritten, so both can
	 * be compared.
	 */
	public void onSizeChanged(int newSize, int oldSize) { }

    // called when the user or other classes want to change the title
    public final void setTitle(String title)
    {
        frame.setTitle(title);
    }

	/**
	 * The key is bound for WHEN_IN_FOCUSED_WINDOW, so the action fires whenever the frame's window
	 * has focus, not only the frame itself.
	 */
	public final void bindKey(final String id, final KeyStroke key, final AbstractAction action) {
		frame.getActionMap().put(id, action);
		frame.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, id);
	}
	
    public final void setActive(boolean activityFlag)
    {
        if (activityFlag) {
            borderColor = DARK_BLUE;
            borderHighlight = BLUE;
        }
        else {
            borderColor = DARK_GRAY;
            borderHighlight = LIGHT_GRAY;
        }
        // Invalidate and repaint so the border is redrawn with the new colours.
        frame.invalidate();
        frame.repaint();
    }

    FramedContainer(String title) {
        setLayout(new SizeLayout());

        // Starting geometry, used until the first resize runs updateLayout; frameInset of -1
        // defers measuring the decorations until the content pane has a real size.
        frameX = 32;
        frameY = 18;
        frameSize = 350;
        frameInset = -1;
        frameInsetY = 0;
        borderColor = DARK_GRAY;
        borderHighlight = LIGHT_GRAY;

        // set up the frame with a custom bevel border
        frame = new JInternalFrame(title, true, false, true, false);
        frame.setBounds(frameX, frameY, frameSize, frameSize);
        frame.setFrameIcon(null);
        frame.setFocusable(true);
        // The empty border reserves 5 pixels on each side for drawFrameBorder to paint into;
        // isMaximum switches its outer band from white to the highlight colour.
        frame.setBorder(new EmptyBorder(5, 5, 5, 5) {
            @Override
            public final void paintBorder(final Component c, final Graphics g, final int x, final int y, final int w, final int h) {
                drawFrameBorder(g, x, y, w, h, borderColor, borderHighlight, frame.isMaximum());
            }
        });
        // Maximizing or restoring changes the content size, so the square is recomputed.
        frame.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public final void propertyChange(final PropertyChangeEvent evt) {
                if ("maximum".equals(evt.getPropertyName())) {
                    updateLayout();
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public final void componentResized(final ComponentEvent e) {
                updateLayout();
            }
        });
        // A release on the frame, such as the end of a resize drag, re-centres it unless it is
        // maximized.
        frame.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseReleased(final MouseEvent e) {
				if (!frame.isMaximum()) {
		            updateLayout();
				}
            }
        });

        add(frame);
        // A JInternalFrame starts invisible, so it must be shown after being added.
        frame.show();
    }

    /**
     * Draws three layers in a w by h box: two-pixel bands at offsets 2 and 3 in white (or the
     * highlight when maximized), outlines in borderColor at the outer edge and at offset 4, and
     * highlight segments that stop 14 pixels short of each corner.
     */
    public static void drawFrameBorder(final Graphics g, final int x, final int y, final int w, final int h, final Color borderColor, final Color borderHighlight, final boolean isMax) {
        g.setColor(isMax ? borderHighlight : Color.white);
        g.drawLine(x + 2, y + 2, x + w - 3, y + 2);
        g.drawLine(x + 2, y + 3, x + w - 3, y + 3);
        g.drawLine(x + 2, y + 2, x + 2, y + h - 3);
        g.drawLine(x + 3, y + 2, x + 3, y + h - 3);
        g.drawLine(x + w - 3, y + 2, x + w - 3, y + h - 3);
        g.drawLine(x + w - 4, y + 2, x + w - 4, y + h - 3);
        g.drawLine(x + 2, y + h - 3, x + w - 3, y + h - 3);
        g.drawLine(x + 2, y + h - 4, x + w - 3, y + h - 4);
        g.setColor(borderColor);
        g.drawLine(x + 1, y, x + w - 2, y);
        g.drawLine(x, y + 1, x + w, y + 1);
        g.drawLine(x + 4, y + 4, x + w - 5, y + 4);
        g.drawLine(x, y + 1, x, y + h - 2);
        g.drawLine(x + 1, y, x + 1, y + h);
        g.drawLine(x + 4, y + 4, x + 4, y + h - 5);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
        g.drawLine(x + w - 2, y, x + w - 2, y + h);
        g.drawLine(x + w - 5, y + 4, x + w - 5, y + h - 5);
        g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
        g.drawLine(x, y + h - 2, x + w, y + h - 2);
        g.drawLine(x + 4, y + h - 5, x + w - 5, y + h - 5);
        // Overdraws the middle of each inner band, leaving 14 pixel corners in the first colour.
        g.setColor(borderHighlight);
        g.drawLine(x + 14, y + 2, x + w - 14, y + 2);
        g.drawLine(x + 2, y + 14, x + 2, y + h - 14);
        g.drawLine(x + w - 3, y + 14, x + w - 3, y + h - 14);
        g.drawLine(x + 14, y + h - 3, x + w - 14, y + h - 3);
        g.drawLine(x + 14, y + 3, x + w - 14, y + 3);
        g.drawLine(x + 3, y + 14, x + 3, y + h - 14);
        g.drawLine(x + w - 4, y + 14, x + w - 4, y + h - 14);
        g.drawLine(x + 14, y + h - 4, x + w - 14, y + h - 4);
    }

    // content pane of the internal frame
    final Container getContent() {
        // Callers add their components here rather than to this container, whose SizeLayout places
        // no children.
        return frame.getContentPane();
    }

    // re-centres the frame as a square that fits within this container
    private void updateLayout() {
        int appWide = getWidth();
        int appHeight = getHeight();
        Container content = frame.getContentPane();

        // only lay out once the container has a size
        if (appWide > 0 && appHeight > 0) {
            // get the current content width & height
            int currentWide = content.getWidth();
            int currentHigh = content.getHeight();
			// Decoration sizes are measured once, on the first layout with a real size, and reused
			// afterwards.
			if (frameInset == -1) {
                frameInset = frame.getWidth() - currentWide;
                frameInsetY = frame.getHeight() - currentHigh;
			}

			// take the smaller content dimension
            int frameTotal = currentWide > currentHigh ? currentHigh : currentWide;

            // make sure it doesn't go bigger than the container
            if (appWide < frameTotal) {
                // Clamps the edge so the square never exceeds the container's width or height.
                frameTotal = appWide;
            }
            if (appHeight < frameTotal) {
                frameTotal = appHeight;
            }
			
			int calcSize = sizeFor(frameTotal);
			// Called before frameSize changes, so the hook receives the previous edge as oldSize.
			onSizeChanged(calcSize, frameSize);
			frameSize = calcSize;
			
            // reset the frame's position, including insets
            frameX = (appWide - (frameSize + frameInset)) / 2;
            // Example: container 500 by 400, content 340 by 330, insets 10 and 30 give frameTotal
            // 330, frameX (500-340)/2 = 80 and frameY (400-360)/2 = 20.
            frameY = (appHeight - (frameSize + frameInsetY)) / 2;
            // The bounds add 10 pixels of height that the frameY centring above does not include.
            frame.setBounds(frameX, frameY, frameSize + frameInset, frameSize + frameInsetY + 10);
        }
    }
}

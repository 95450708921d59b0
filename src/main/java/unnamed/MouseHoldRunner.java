/*
 * Turns clicks on a component into deferred single-click or double-click callbacks, using a helper
 * thread that is started on each mouse enter. The thread waits for a click, then waits up to 300
 * ms for a second one before calling onDoubleClick or onSingleClick. Mouse exit clears holdThread,
 * wakes the thread so it returns, and calls onRelease.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class MouseHoldRunner implements Runnable, MouseListener, MouseMotionListener {

    private Thread holdThread;
	private int clickCount;
	private MouseEvent lastEvent;

	@Override
	public void mousePressed(final MouseEvent e) { }
	@Override
	public void mouseReleased(final MouseEvent e) { }
	public void onSingleClick(final MouseEvent e) { }
	public void onDoubleClick() { }
	@Override
	public void mouseMoved(final MouseEvent e) { }
	@Override
	public void mouseDragged(final MouseEvent e) { }
	public void onRelease() { }

	public MouseHoldRunner(final Component source) {
        source.addMouseListener(this);
		source.addMouseMotionListener(this);
    }

	@Override
	public final void mouseEntered(final MouseEvent e) {
		holdThread = new Thread(this);
		holdThread.start();
	}
	@Override
	public final void mouseExited(final MouseEvent e) {
		synchronized(this) {
			holdThread = null;
			notify();
		}
		onRelease();
	}
	@Override
	public void mouseClicked(final MouseEvent e) {
		synchronized(this) {
			lastEvent = e;
			clickCount = e.getClickCount();
			notify();
		}
	}
    @Override
    public void run() {
        final Thread thisThread = Thread.currentThread();
		// Each thread runs only while holdThread still refers to it; an exit or a newer enter
		// replaces it.
		while (holdThread == thisThread) {
			synchronized(this) {
				try {
					// Checked again under the lock, so an exit just after the loop test is not missed.
					if (holdThread == thisThread) wait();
				}
				catch (InterruptedException e) { }
				if (holdThread != thisThread) {
					return;
				}
				// wait for a possible second click
				try {
					// A second click during this wait calls notify with clickCount 2, ending the
					// wait early.
					wait(300);
				}
				catch (InterruptedException e) { }
				if (clickCount == 2) {
					onDoubleClick();
				} else {
					onSingleClick(lastEvent);
				}
				clickCount = 0;
			}
		}
    }
}

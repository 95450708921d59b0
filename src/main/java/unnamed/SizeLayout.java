/*
 * Layout manager that places no children and reports a fixed 350 by 350 preferred size and a 10 by
 * 10 minimum, so the owner must set child bounds itself, as FramedContainer does for its frame.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

final class SizeLayout implements LayoutManager {

	int prefWidth = 350;
	int prefHeight = 350;

	@Override
	public final void addLayoutComponent(final String name, final Component comp) { }
	@Override
	public final void layoutContainer(final Container parent) { }
	@Override
	public final Dimension minimumLayoutSize(final Container parent) {
		return new Dimension(10, 10);
	}
	@Override
	public final Dimension preferredLayoutSize(final Container parent) {
		return new Dimension(prefWidth, prefHeight);
	}
	@Override
	public final void removeLayoutComponent(final Component comp) { }
}

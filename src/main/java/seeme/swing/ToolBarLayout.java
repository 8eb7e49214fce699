/*
 * A BoxLayout that, after the normal layout, stretches every child across the cross axis to the
 * largest child's size and aligns all children to the container's inset on that side.
 */
package seeme.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BoxLayout;

public class ToolBarLayout extends BoxLayout {

	private static final long serialVersionUID = 1600947780420213088L;
	/**
	 * Kept because layoutContainer branches on it; other axis values leave BoxLayout's result
	 * untouched.
	 */
	private int axis;

	public ToolBarLayout(Container target, int axis) {
		super(target, axis);
		this.axis = axis;
	}

   public void layoutContainer(Container target) {
		super.layoutContainer(target);
		// Holds the largest height for horizontal axes but the largest width for vertical ones.
		int h = 0;

		if (axis == BoxLayout.X_AXIS || axis == BoxLayout.LINE_AXIS) {
			// For heights 20, 24 and 22, every component becomes 24 high and starts at the top
			// inset.
			for (int i = 0; i < target.getComponentCount(); i++)
				h = Math.max(h, target.getComponent(i).getHeight());

			for (int i = 0; i < target.getComponentCount(); i++) {
				Component component = target.getComponent(i);

				component.setSize(component.getSize().width, h);
				component.setLocation(component.getLocation().x, target
						.getInsets().top);
			}
		} else if (axis == BoxLayout.Y_AXIS || axis == BoxLayout.PAGE_AXIS) {

			for (int i = 0; i < target.getComponentCount(); i++)
				h = Math.max(h, target.getComponent(i).getWidth());

			for (int i = 0; i < target.getComponentCount(); i++) {

				Component component = target.getComponent(i);

				component.setSize(h, component.getSize().height);

				component.setLocation(target.getInsets().left, component
						.getLocation().y);
			}
		}
	}
}

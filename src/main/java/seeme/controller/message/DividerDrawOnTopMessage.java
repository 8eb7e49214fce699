package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Divider;
import seeme.model.structure.Model;

/**
 * Draws a divider above or below the elements.
 */
public class DividerDrawOnTopMessage extends Message {
	private static final long serialVersionUID = -8061449218237795302L;

	private final Divider divider;
	private final boolean onTop;

	/**
	 * @param aDivider the divider
	 * @param aOnTop true draws it above the elements
	 */
	public DividerDrawOnTopMessage(Divider aDivider, boolean aOnTop) {
		Validate.notNull(aDivider, "Parameter 'aDivider' must not be null.");
		divider = aDivider;
		onTop = aOnTop;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		divider.setDrawOnTop(onTop);
	}
}

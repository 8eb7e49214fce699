package seeme.controller.message;

import seeme.model.structure.BasicModifier;
import seeme.model.structure.Model;

/**
 * Creates a free-standing modifier at a position of the canvas; it is
 * embedded in the element at that position if possible.
 */
public class CreateBasicModifierMessage extends ElementCreationMessage {
	private static final long serialVersionUID = 5160930437812278440L;

	private final double x;
	private final double y;

	public CreateBasicModifierMessage(double aX, double aY) {
		x = aX;
		y = aY;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		setCreatedElement(new BasicModifier(model, x, y));
	}
}

package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Model;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;

/**
 * Creates a scribble (a freehand drawing) on the canvas from strokes given
 * in document coordinates.
 */
public class CreateScribbleMessage extends ElementCreationMessage {
	private static final long serialVersionUID = 5281406395722174913L;

	/** the drawing in document coordinates */
	private final Scribble absoluteScribble;

	/**
	 * @param anAbsoluteScribble the drawing in document coordinates (at least
	 *            one point)
	 */
	public CreateScribbleMessage(Scribble anAbsoluteScribble) {
		Validate.notNull(anAbsoluteScribble, "Parameter 'anAbsoluteScribble' must not be null.");
		absoluteScribble = anAbsoluteScribble;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		setCreatedElement(ScribbleContainer.create(model.getCanvasConnector(), absoluteScribble));
	}
}

package seeme.controller.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Aligns elements to an edge, a corner or the centre of their parent. The
 * action codes 9..17 stand for top left, top centre, top right, right centre,
 * bottom right, bottom centre, bottom left, left centre and centre; minus 8
 * they are the alignment values 1..9 of the elements.
 */
public class AlignElementsMessage extends Message {
	private static final long serialVersionUID = 7461123093390214565L;

	/** Action code of the first alignment (top left). */
	private static final int FIRST_ACTION = 9;

	private final List<Element> elements;
	private final short action;

	/**
	 * @param aElements the elements to align
	 * @param aAction the action code, 9 (top left) .. 17 (centre)
	 */
	public AlignElementsMessage(Collection<Element> aElements, short aAction) {
		Validate.notNull(aElements, "Parameter 'aElements' must not be null.");
		elements = new ArrayList<Element>(aElements);
		action = aAction;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		int alignment = action - FIRST_ACTION + 1;
		List<Element> moved = new ArrayList<Element>();
		for (Element e : elements) {
			Element parent = e.getParent();
			if (parent == null || ElementTypes.isCanvasConnector(parent)) {
				continue;
			}
			double x;
			switch (alignment) {
				case 1:
				case 7:
				case 8:
					x = parent.getX();
					break;
				case 3:
				case 4:
				case 5:
					x = parent.getX() + parent.getWidth() - e.getWidth();
					break;
				default:
					x = parent.getX() + (parent.getWidth() - e.getWidth()) / 2;
					break;
			}
			double y;
			switch (alignment) {
				case 1:
				case 2:
				case 3:
					y = parent.getY();
					break;
				case 5:
				case 6:
				case 7:
					y = parent.getY() + parent.getHeight() - e.getHeight();
					break;
				default:
					y = parent.getY() + (parent.getHeight() - e.getHeight()) / 2;
					break;
			}
			e.setAlignment(alignment);
			e.move(x - e.getX(), y - e.getY());
			moved.add(e);
		}
		model.updateAfterMove(moved);
	}
}

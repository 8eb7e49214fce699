package seeme.model.structure.positionable;

import seeme.model.structure.Element;

/**
 * Positions of vagueness mouseholes: the mousehole sits at the bottom centre
 * of its parent (computed by PresentationOfVaguenessMousehole), so it can
 * neither be moved nor resized by the user; its TextContainer follows it.
 */
public class PositionableComponentOfVaguenessMousehole extends PositionableComponentOfInnerMousehole {

	private static final long serialVersionUID = -2236712006337405529L;

	public PositionableComponentOfVaguenessMousehole(Element kompositum) {
		super(kompositum);
	}
}

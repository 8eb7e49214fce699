package seeme.controller.message;

import java.awt.geom.Point2D;

import org.apache.commons.lang.Validate;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;

/**
 * Moves an anchor point of a relation to a position and anchors it to the
 * element there (on its outline, with the matching angle, side and
 * "specified" state), or to the canvas if there is no element.
 */
public class MoveAnchorPointToPositionMessage extends Message {
	private static final long serialVersionUID = -5575212096513208904L;

	private final AnchorPoint anchorPoint;
	private final double x;
	private final double y;

	/**
	 * @param aAnchorPoint the anchor point
	 * @param aX x of the new position
	 * @param aY y of the new position
	 */
	public MoveAnchorPointToPositionMessage(AnchorPoint aAnchorPoint, double aX, double aY) {
		Validate.notNull(aAnchorPoint, "Parameter 'aAnchorPoint' must not be null.");
		anchorPoint = aAnchorPoint;
		x = aX;
		y = aY;
	}

	/**
	 * @return the moved anchor point
	 */
	public AnchorPoint getMovedAnchorPoint() {
		return anchorPoint;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Point2D.Double p = new Point2D.Double(x, y);
		Element hit = null;
		for (Element el : model.getAllElementOnTarget(x, y, ElementSet.getElementSet_ParentsOfAnchorPoint())) {
			if (el != anchorPoint && el != anchorPoint.getRelation()) {
				hit = el;
				break;
			}
		}
		AnchorPoint2D onOutline = (hit == null) ? null : hit.getAnchorPoint(p);
		if (onOutline == null) {
			anchorPoint.embed(model.getCanvasConnector(), x, y);
		} else {
			Point2D.Double pos = new Point2D.Double(onOutline.getX(), onOutline.getY());
			anchorPoint.setAnchorAngle(hit.getAnchorAngle(p));
			anchorPoint.embed(hit, pos.x, pos.y);
			anchorPoint.setSpecified(hit.isBorderHit(p));
			if (anchorPoint.isSpecified()) {
				anchorPoint.setAlignment(hit.whichAlignmentSide(pos));
			} else {
				Point2D next = anchorPoint.getNextRelationPoint().getPosition();
				anchorPoint.setAlignment(hit.whichAlignmentSideCut(p, next));
			}
		}
		anchorPoint.calcRealRelativeXOnParentCoordinate();
		anchorPoint.calcRealRelativeYOnParentCoordinate();
		model.getBacksnapManager().updateRelation(anchorPoint.getRelation());
	}
}

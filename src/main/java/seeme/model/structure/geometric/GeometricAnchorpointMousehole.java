package seeme.model.structure.geometric;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.presentable.PresentationOfInnerMouseholeOfAnchorpoint;

/**
 * Geometry of the mousehole at an anchor point: a small bar lying along the
 * outline of the visible parent at the anchor point. Its angle (set by the
 * backsnap of the relation) points from the anchor point to the side where the
 * hidden part lies; the bar reaches from the anchor point into that direction.
 */
public class GeometricAnchorpointMousehole extends GeometricMousehole {

	private static final long serialVersionUID = -2585014786466429163L;
	private static final Logger LOGGER = Logger.getLogger(GeometricAnchorpointMousehole.class);

	public GeometricAnchorpointMousehole(InnerMouseholeOfAnchorpoint imap) {
		super(imap);
		LOGGER.debug("created.");
	}

	/**
	 * The shape is computed from the end of the relation at the anchor point (on
	 * the outline of its visible parent), size and angle only: the bounds of the
	 * presentation are computed from this shape.
	 */
	@Override
	public GeneralPath getShape(Transformation transformation) {
		Point2D.Double end = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) getKompositum().getParent());
		double x = end.getX();
		double y = end.getY();
		double length = getKompositum().getWidth();
		double thickness = getKompositum().getHeight();
		double angle = ((PresentationOfInnerMouseholeOfAnchorpoint) getKompositum().getPresentation()).getAngle();

		// direction of the angle and the direction along the outline
		double dx = Math.cos(angle);
		double dy = Math.sin(angle);
		double px = -dy;
		double py = dx;

		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) (x + px * length / 2), (float) (y + py * length / 2));
		gp.lineTo((float) (x - px * length / 2), (float) (y - py * length / 2));
		gp.lineTo((float) (x - px * length / 2 + dx * thickness), (float) (y - py * length / 2 + dy * thickness));
		gp.lineTo((float) (x + px * length / 2 + dx * thickness), (float) (y + py * length / 2 + dy * thickness));
		gp.closePath();
		return transformation.toView(gp);
	}
}

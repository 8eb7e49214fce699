package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.profiles.IProfile;

/**
 * Geometry of an anchor point, the end of a relation: a small rhombus around
 * the point where the relation ends. When the parent of the anchor point is
 * hidden, that point lies on the outline of the visible parent (backsnap).
 */
public class GeometricAnchorPoint extends GeometricRelationPoint {

	private static final long serialVersionUID = 3722587393437785718L;
	private static final Logger LOGGER = Logger.getLogger(GeometricAnchorPoint.class);

	public GeometricAnchorPoint(Element aKompositum) {
		super(aKompositum);
		Defaults d = getKompositum().getModel().getDefaults();
		width = d.getDouble("WidthOfANCHORPOINT");
		height = d.getDouble("HeightOfANCHORPOINT");
		LOGGER.debug("created.");
	}

	/**
	 * Returns the document position where the relation ends at the anchor point:
	 * the point where it leaves the outline of its visible parent (see
	 * BacksnapComponentOfAnchorPoint#computeIntersectionPoint()).
	 * 
	 * @param ap the anchor point
	 * @return the position, never <code>null</code>
	 */
	public static Point2D.Double checkAnchorpointPosition(AnchorPoint ap) {
		if (!ap.hasBacksnapComponentOfAnchorPoint()) {
			return new Point2D.Double(ap.getX(), ap.getY());
		}
		if (ap.useParentPosition()) { // the end follows its parent as it moves, as the relation leaves its outline
			ap.getBacksnapComponentOfAnchorPoint().computeIntersectionPoint();
		}
		Point2D.Double p = ap.getBacksnapComponentOfAnchorPoint().getIntersectionPoint();
		return new Point2D.Double(p.getX(), p.getY());
	}

	/**
	 * @return the bounds of the rhombus, centred on the end of the relation
	 */
	@Override
	protected Rectangle2D.Double getBounds_Double() {
		Point2D.Double p = checkAnchorpointPosition((AnchorPoint) getKompositum());
		return new Rectangle2D.Double(p.getX() - width / 2, p.getY() - height / 2, width, height);
	}

	@Override
	public boolean contains(Point2D punkt) {
		return getShape(Transformation.IDENTITY).contains(punkt);
	}

	@Override
	public GeneralPath getShape(Transformation transformation) {
		Rectangle2D.Double b = getBounds_Double();
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) b.getCenterX(), (float) b.getY());
		gp.lineTo((float) b.getMaxX(), (float) b.getCenterY());
		gp.lineTo((float) b.getCenterX(), (float) b.getMaxY());
		gp.lineTo((float) b.getX(), (float) b.getCenterY());
		gp.closePath();
		return transformation.toView(gp);
	}

	/**
	 * The rhombus is drawn only when the anchor point is selected.
	 */
	@Override
	public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
		if (profile.isSelectionPainted(kompositum) && getKompositum().getModel().isInSelection(getKompositum())) {
			GeneralPath shape = getShape(transformation);
			Color col;
			if (getKompositum().getDepth() % 2 == 1) { // Farbe wechselt mit der Verschachtelungstiefe
				col = new Color(SCHEME_COLOR.getRed() + 50, SCHEME_COLOR.getGreen() + 50, SCHEME_COLOR.getBlue());
			} else {
				col = new Color(SCHEME_COLOR.getRed(), SCHEME_COLOR.getGreen(), SCHEME_COLOR.getBlue() + 100);
			}
			g2D.setPaint(makeTransparent(col, alphacomposite));
			g2D.fill(shape);
			g2D.setStroke(getStandardStroke(transformation, profile));
			g2D.setPaint(makeTransparent(BORDER_COLOR, alphacomposite));
			g2D.draw(shape);
		}
	}
}

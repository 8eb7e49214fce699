/*
 * Positions modifier elements by storing anchoring values on the modifier instead of free
 * coordinates. The requested point is snapped onto the parent relation's line or mapped to an
 * angle or horizontal offset, depending on the parent. moveFast ignores its element sets and does
 * the same as move.
 */
package seeme.model.structure.positionable;

import java.awt.geom.Point2D;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.canvas.shape.Bollard;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.presentable.PresentationOfModifier;

public class PositionableComponentOfModifier extends
	PositionableComponentOfBasicTyp {

    /** serialVersionUID Konstante fuer Serialisierung. */
    private static final long serialVersionUID = 2399748322331874129L;

    /**
     * Der Logger, der die Aktivitaeten dieser Klasse protokolliert.
     */
    private static final Logger LOGGER =
        Logger.getLogger(PositionableComponentOfModifier.class);

    public PositionableComponentOfModifier(final Element kompositum) {
        super(kompositum);
        LOGGER.debug("created.");
    }

    @Override
    public void newPositionAfterShowstep() {

    }

    @Override
    public void moveFast(final double x, final double y,
            final Set<Element> rot, final Set<Element> blau) {
        move(x, y);

    }

    /**
     * Modifier duerfen immer verschoben werden.
     */
    @Override
    public boolean isMoveable(final double x, final double y) {
        return true;
    }

    /**
     * Treats x and y as the target position, not as an offset: they are used directly as a point
     * and compared with parent coordinates.
     */
    @Override
    public void move(final double x, final double y) {

        if (ElementTypes.isRelationModifier(kompositum)) {
            // Position suchen auf Linie
            final Point2D.Double p = new Point2D.Double(x, y);

            // Finds where the point falls on the parent relation's line, using a tolerance of 10.
            final Bollard can =
                ((Relation) kompositum.getParent()).getRelationBollard(p, 10);

            // The modifier changes only if the line was hit and lambda is positive; otherwise it
            // keeps its place.
            if (can.hit && can.lambda > 0) {

                AnchorPoint eins = ((Relation) kompositum.getParent())
                        .getAnchorPoint1();
                AnchorPoint zwei = ((Relation) kompositum.getParent())
                        .getAnchorPoint2();

                //Helpvalues in case of wrong destination
                int helpInt = ((Modifier) kompositum).getSegmentIndex();
                // The old segment index and lambda are saved so they can be put back after the
                // bounds check below.
                double helpDou =
                    ((Modifier) kompositum).getVektorSumCentre();

                ((Modifier) kompositum).setSegmentIndex(can.index);
                ((Modifier) kompositum).setVektorSumCentre(can.lambda);

                // The bounds are tested after the new values are set. If they contain either end
                // anchor of the relation, the saved values are restored.
                if (kompositum.getBounds().contains(eins.getX(),
                        eins.getY())
                        || kompositum.getBounds().contains(zwei.getX(),
                                zwei.getY())
                       ) {
                    ((Modifier) kompositum).setSegmentIndex(helpInt);
                    ((Modifier) kompositum)
                            .setVektorSumCentre(new Double(helpDou));
                }
            }

        } else if (ElementTypes.isElementModifier(kompositum)) {
            // Alignment point 6 of the parent is the reference for the horizontal offset in the
            // non-role branch.
            final Point2D temp =
                kompositum.getParent().getAlignmentPointPosition(6);
            if (ElementTypes.isRole(kompositum.getParent())) {
                double angle =
                    kompositum.getParent().getAnchorAngle(
                            kompositum.getParent().getAnchorPoint(
                                    new Point2D.Double(x, y)));
                // An angle below pi becomes 2pi minus the angle. For example, pi/2 gives val 0.5
                // and ends as 1.5pi; angles from pi up stay unchanged.
                final double val = (angle/Math.PI);
                if (val < 1) {
                    angle = (2-val)*Math.PI;
                }
                ((PresentationOfModifier)kompositum.getPresentation()).setAnchorAngle(angle);
            } else {
                ((Modifier) kompositum)
                        .setVektorSumCentre(new Double((x - temp.getX())));
            }
        }
    }
}

package seeme.model.structure.presentable;

import java.awt.geom.Point2D;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.RelationPointContainer;

/**
 * Presentation of the specifier of a relation. Its arc (GeometricSpecificator) is oriented towards the relation
 * that ends at the specifier.
 */
public class PresentationOfSpecificator extends PresentationOfElementOnRelation {

    private static final long serialVersionUID = -6310475392231846551L;

    /**
     * @param element the specifier
     */
    public PresentationOfSpecificator(Element element) {
        super(element);
    }

    /**
     * Returns the point the first visible relation ending at the specifier comes from (the relation point next to
     * its anchor point); without such a relation, the specifier's own position (the arc keeps its default side).
     *
     * @return the point which determines the orientation of the specifier
     */
    @Override
    public Point2D.Double getOrientationPoint() {
        for (AnchorPoint ap : getKompositum().getAnchorPoints()) {
            if (ap.isVisible() && ap.getRelation() != null) {
                RelationPointContainer rpc = ap.getRelation().getRelationPointContainer();
                RelationPoint from = (ap == rpc.getFirst()) ? rpc.getBehind(ap) : rpc.getBefore(ap);
                if (from != null) {
                    return new Point2D.Double(from.getX(), from.getY());
                }
            }
        }
        return new Point2D.Double(getKompositum().getX(), getKompositum().getY());
    }
}

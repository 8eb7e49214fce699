package seeme.model.structure;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.model.structure.presentable.PresentationOfElementOnRelation;
import seeme.model.structure.utils.builder.DefaultEntityOnRelationBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Eine kleine Entitaet (Typ ENTITY_ON_RELATION), die auf einer Relation sitzt
 * und mit ihr mitwandert.
 */
public class EntityOnRelation extends BasicElement implements ElementOnRelation {

	private static final long serialVersionUID = 2712164916094006045L;

	private static final Logger LOGGER = Logger.getLogger(EntityOnRelation.class);

	/**
	 * Konstruktor.
	 * 
	 * @param relation
	 *            die Relation, auf der die Entitaet sitzt
	 */
	protected EntityOnRelation(Relation relation) {
		super(relation, ElementTypes.ENTITY_ON_RELATION, DefaultEntityOnRelationBuilder.getInstance());
		LOGGER.debug("created.");
	}

	/**
	 * Erzeugt eine Entitaet auf der Relation an der Stelle (x, y). Liegt die
	 * Stelle nicht auf der Relation, sitzt die Entitaet in der Mitte des
	 * ersten Segments.
	 * 
	 * @param relation
	 *            die Relation
	 * @param x
	 *            x-Koordinate
	 * @param y
	 *            y-Koordinate
	 * @return die neue Entitaet
	 */
	public static EntityOnRelation create(Relation relation, double x, double y) {
		EntityOnRelation eor = new EntityOnRelation(relation);
		eor.setX(x);
		eor.setY(y);
		if (!eor.calcBasePointPosition()) {
			eor.restoreBasePointPosition();
		}
		return eor;
	}

	@Override
	public IElementBuilder getBuilder() {
		return DefaultEntityOnRelationBuilder.getInstance();
	}

	private PresentationOfElementOnRelation getPresentationOfElementOnRelation() {
		return (PresentationOfElementOnRelation) getPresentation();
	}

	@Override
	public RelationPoint getBaseRelationPoint(int index) {
		return getPresentationOfElementOnRelation().getBaseRelationPoint(index);
	}

	@Override
	public Point2D.Double getOrientationPoint() {
		return getPresentationOfElementOnRelation().getOrientationPoint();
	}

	@Override
	public boolean restoreBasePointPosition() {
		return getPresentationOfElementOnRelation().restoreBasePointPosition();
	}

	@Override
	public boolean calcBasePointPosition() {
		return getPresentationOfElementOnRelation().calcBasePointPosition();
	}

	@Override
	public void wayPointDeletedNotification(int wayPointIndex) {
		getPresentationOfElementOnRelation().wayPointDeletedNotification(wayPointIndex);
	}

	@Override
	public void wayPointAddedNotification(int wayPointIndex) {
		getPresentationOfElementOnRelation().wayPointAddedNotification(wayPointIndex);
	}
}

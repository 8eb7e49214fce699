package seeme.model.structure;

import java.awt.geom.Point2D;

/**
 * Ein Element, das auf einem Segment einer Relation zwischen zwei
 * "Basis"-Relationspunkten sitzt und mit der Relation mitwandert (z.B. der
 * Specifier).
 */
public interface ElementOnRelation {

	/**
	 * Liefert einen der beiden Basis-Relationspunkte.
	 * 
	 * @param index
	 *            1 oder 2
	 * @return der Relationspunkt
	 */
	RelationPoint getBaseRelationPoint(int index);

	/**
	 * Liefert den Orientierungspunkt des Elements auf der Relation.
	 * 
	 * @return der Orientierungspunkt
	 */
	Point2D.Double getOrientationPoint();

	/**
	 * Stellt die gespeicherte Lage der Basispunkte wieder her.
	 * 
	 * @return <code>true</code> bei Erfolg
	 */
	boolean restoreBasePointPosition();

	/**
	 * Berechnet die Lage der Basispunkte neu.
	 * 
	 * @return <code>true</code> bei Erfolg
	 */
	boolean calcBasePointPosition();

	/**
	 * Benachrichtigung: ein Wegpunkt der Relation wurde geloescht.
	 * 
	 * @param wayPointIndex
	 *            Index des geloeschten Wegpunkts
	 */
	void wayPointDeletedNotification(int wayPointIndex);

	/**
	 * Benachrichtigung: ein Wegpunkt wurde in die Relation eingefuegt.
	 * 
	 * @param wayPointIndex
	 *            Index des neuen Wegpunkts
	 */
	void wayPointAddedNotification(int wayPointIndex);
}

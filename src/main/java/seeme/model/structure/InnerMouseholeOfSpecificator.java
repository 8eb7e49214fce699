/*
 * Creates the inner mousehole that belongs to a relation's specifier: the constructor installs its
 * components, embeds it into the specifier and sets the size from the specifier defaults and the
 * colours from its own type. Every ElementOnRelation call is forwarded to the parent, so its
 * position on the relation is the specifier's and it keeps no such state of its own.
 */
package seeme.model.structure;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfInnerMouseholeOfSpecificator;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricSpecificator;
import seeme.model.structure.hideable.HideableComponentOfInnerMouseholeOfSpecificator;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.presentable.PresentationOfInnerMousehole;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * Das innere Mauseloch des Specifiers einer Relation. Es wird in der Bogenform
 * des Specifiers gezeichnet; seine Lage auf der Relation entspricht der seines
 * Specifiers.
 */
public class InnerMouseholeOfSpecificator extends InnerMousehole implements ElementOnRelation {

	private static final long serialVersionUID = 1587706004458262617L;

	private static final Logger LOGGER = Logger.getLogger(InnerMouseholeOfSpecificator.class);

	/**
	 * Konstruktor.
	 * 
	 * @param parent
	 *            der Specifier, zu dem das Mauseloch gehoert
	 */
	public InnerMouseholeOfSpecificator(Specificator parent) {
		// The superclass receives only the model; the link to the specifier is made later by
		// embed(parent).
		super(parent.getModel());

		setAlignmentComponent(new AlignmentComponent(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setHideableComponent(new HideableComponentOfInnerMouseholeOfSpecificator(this));
		setAlwaysHideWithParent(false);
		setType(ElementTypes.INNERMOUSEHOLEOFSPECIFICATOR);
		setPositionable(new PositionableComponentOfInnerMousehole(this));
		setPresentation(new PresentationOfInnerMousehole(this));
		// After embedding, getParent() returns the specifier, which all forwarding methods rely
		// on.
		embed(parent);
		setGeometricComponent(new GeometricSpecificator(this));

		setSnapshotComponent(new SnapshotComponent(this));
		setSnapshotBase();

		setCopyComponent(new CopyComponentOfInnerMouseholeOfSpecificator(this));

		// Preferences setzen: Groesse des Specifiers, eigene Farben
		final String type = getType();
		// Size keys are the specifier's, colour keys use this element's own type; both background
		// colours get the same value.
		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOfSPECIFIER"));
		setHeight(d.getDouble("HeightOfSPECIFIER"));
		setMinimalWidth(d.getDouble("MinimalWidthOfSPECIFIER"));
		setMinimalHeight(d.getDouble("MinimalHeightOfSPECIFIER"));
		setBgColor1(d.getColor("BackgroundColorOf" + type));
		setBgColor2(d.getColor("BackgroundColorOf" + type));
		setForegroundColor(d.getColor("ForegroundColorOf" + type));
		LOGGER.debug("created.");
	}

	private ElementOnRelation getSpecificator() {
		// The cast holds only while the parent implements ElementOnRelation; embedding under
		// another kind of parent would raise a ClassCastException here.
		return (ElementOnRelation) getParent();
	}

	@Override
	public RelationPoint getBaseRelationPoint(int index) {
		// Base point, orientation, position calculation and waypoint notifications are all
		// answered by the specifier.
		return getSpecificator().getBaseRelationPoint(index);
	}

	@Override
	public Point2D.Double getOrientationPoint() {
		return getSpecificator().getOrientationPoint();
	}

	@Override
	public boolean restoreBasePointPosition() {
		return getSpecificator().restoreBasePointPosition();
	}

	@Override
	public boolean calcBasePointPosition() {
		return getSpecificator().calcBasePointPosition();
	}

	@Override
	public void wayPointDeletedNotification(int wayPointIndex) {
		getSpecificator().wayPointDeletedNotification(wayPointIndex);
	}

	@Override
	public void wayPointAddedNotification(int wayPointIndex) {
		getSpecificator().wayPointAddedNotification(wayPointIndex);
	}
}

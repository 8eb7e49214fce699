package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfWaypoint;
import seeme.model.structure.deleteable.DeleteableComponentOfWayPoint;
import seeme.model.structure.embedable.EmbedableComponentOfRelationPoint;
import seeme.model.structure.geometric.GeometricRelationPoint;
import seeme.model.structure.positionable.PositionableComponentOfRelationPoint;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponentOfWaypoint;

/**
 * Ein Knoten innerhalb einer Relation.
 */
public class WayPoint extends RelationPoint {

	private static final long serialVersionUID = -3580735484538887251L;

	/** Das Logger-Objekt fuer diese Klasse */
	private static final Logger LOGGER = Logger.getLogger(WayPoint.class);
	
	/** Versionsnummer */
	public static final double VERSION = 2.0;
	
	/**
	 * Versionsnummer dieses Objekts, wird von
	 * <code>getSerialVersion</code> geliefert.
	 */
	private double serialVersion = VERSION;

	/**
	 * Instanziiert einen neuen Knoten.
	 * 
	 * @param parent
	 *            Element, in das der Knoten eingebettet wird
	 * @param relation
	 *            entsprechende Relation
	 */
	public WayPoint(Element parent,Relation relation) {
		// The relation goes to the superclass. The parent is used only for embedding and need not
		// be the relation.
		super(relation);
		
		setAlignmentComponent(new AlignmentComponent(this));
		setAnchorableComponent(new AnchorableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponentOfWayPoint(this));
		setPositionable(new PositionableComponentOfRelationPoint(this));
		setSnapshotComponent(new SnapshotComponentOfWaypoint(this));
		setCopyComponent(new CopyComponentOfWaypoint(this));
		setEmbedableComponent(new EmbedableComponentOfRelationPoint(this));
		setPresentation(new Presentation(this));
		setType("WAYPOINT");
		embed(parent);
		setSnapshotBase();
		// The geometric component is attached after embedding and setSnapshotBase, unlike the
		// other components.
		setGeometricComponent(new GeometricRelationPoint(this));
		// Size and minimum size are both 1 by 1, so the point cannot shrink below its size.
		setWidth(1);
		setHeight(1);
		setMinimalWidth(1);
		setMinimalHeight(1) ;
		
		LOGGER.debug("created.");
	}

	/**
	 * Gibt die momentan benutzte Version zurueck.
	 * 
	 * @return Momentane Version
	 */
	public double getSerialVersion() {
		// Not transient: a deserialised waypoint reports the value stored with it, which need not
		// equal VERSION.
		return serialVersion;
	}
}

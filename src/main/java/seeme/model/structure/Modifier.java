package seeme.model.structure;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.shape.Bollard;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.utils.builder.DefaultModifierBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Ein Modifier, der an einem Basiselement haengt (Typ ELEMENTMODIFIER) oder
 * auf einer Relation sitzt (Typ RELATIONMODIFIER). Er traegt eine Bedingung
 * und eine Unsicherheit in eigenen TextContainern, getrennt durch eine
 * vertikale Segmentlinie.
 * <p>
 * Ein Relationsmodifier merkt sich das Segment der Relation (
 * <code>segmentIndex</code>) und den Abstand vom Startpunkt dieses Segments (
 * <code>vektorSumCentre</code>). Ein Elementmodifier merkt sich in
 * <code>vektorSumCentre</code> den x-Versatz zum Ausrichtungspunkt 6 seines
 * Parents.
 */
public class Modifier extends Element implements IModifier {

	private static final long serialVersionUID = -4531907457416003208L;

	private static final Logger LOGGER = Logger.getLogger(Modifier.class);

	/**
	 * Aktuelle Version; bis 2.0 bezogen sich die Koordinaten von Bedingung und
	 * Unsicherheit auf den Mittelpunkt des Modifiers.
	 */
	public static final double VERSION = 2.0;

	/** Abstand der Unsicherheit von der vertikalen Segmentlinie. */
	private static final double UNCERTAINTY_GAP = 4.0;

	private double serialVersion = VERSION;

	/** Index des Relationssegments, auf dem der Modifier sitzt. */
	private int segmentIndex;

	/**
	 * Abstand vom Startpunkt des Relationssegments bzw. x-Versatz zum
	 * Ausrichtungspunkt 6 des Parents.
	 */
	private double vektorSumCentre;

	/**
	 * Konstruktor.
	 * 
	 * @param parent
	 *            das Basiselement bzw. die Relation
	 * @param type
	 *            ELEMENTMODIFIER oder RELATIONMODIFIER
	 */
	protected Modifier(Element parent, String type) {
		super(parent.getModel());
		IElementBuilder builder = getBuilder();
		setAlignmentComponent(builder.createAlignable(this));
		setEmbedableComponent(builder.createEmbedable(this));
		setAttributeComponent(new AttributeComponent(this));
		setAnchorableComponent(builder.createAnchorableComponent(this));
		setDeleteableComponent(builder.createDeleteable(this));
		setHideableComponent(builder.createHideable(this));
		setAlwaysHideWithParent(false);
		setPositionable(builder.createPositionable(this));
		setPresentation(builder.createPresentation(this));
		setGeometricComponent(builder.createGeometric(this));
		setType(type);
		embed(parent);
		setSnapshotComponent(builder.createSnapshotable(this));
		setSnapshotBase();
		setCopyComponent(builder.createCopyComponent(this));
		setPreviewComponent(new PreviewComponent(this));

		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOf" + type));
		setHeight(d.getDouble("HeightOf" + type));
		setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
		setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
		setForegroundColor(d.getColor("ForegroundColorOf" + type));
		setBgColor1(d.getColor("FirstBackgroundColorOf" + type));
		setBgColor2(d.getColor("SecondBackgroundColorOf" + type));

		setOuterMousehole(new OuterMousehole(this));
		setInnerMousehole(new InnerMouseholeOfModifier(this));
		LOGGER.debug("created.");
	}

	/**
	 * Erzeugt einen Modifier an einem Basiselement, zentriert auf (x, y). Die
	 * Darstellung legt ihn an den unteren Rand des Parents (bei Rollen auf den
	 * Umriss).
	 * 
	 * @param parent
	 *            das Basiselement
	 * @param x
	 *            x-Koordinate des Mittelpunkts
	 * @param y
	 *            y-Koordinate des Mittelpunkts
	 * @return der neue Modifier
	 */
	public static Modifier createElementModifier(Element parent, double x, double y) {
		Modifier m = new Modifier(parent, ElementTypes.ELEMENTMODIFIER);
		m.positionCenteredTo(x, y);
		return m;
	}

	/**
	 * Erzeugt einen Modifier auf einer Relation; sein Mittelpunkt liegt an dem
	 * Punkt der Relation, der (x, y) am naechsten liegt.
	 * 
	 * @param relation
	 *            die Relation
	 * @param x
	 *            x-Koordinate
	 * @param y
	 *            y-Koordinate
	 * @return der neue Modifier
	 */
	public static Modifier createRelationModifier(Relation relation, double x, double y) {
		Modifier m = new Modifier(relation, ElementTypes.RELATIONMODIFIER);
		Bollard b = relation.getRelationBollard(new Point2D.Double(x, y));
		m.setSegmentIndex(b.index);
		m.setVektorSumCentre(b.lambda);
		return m;
	}

	public IElementBuilder getBuilder() {
		return DefaultModifierBuilder.getInstance();
	}

	public int getSegmentIndex() {
		return this.segmentIndex;
	}

	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

	public double getVektorSumCentre() {
		return this.vektorSumCentre;
	}

	public void setVektorSumCentre(double vektorSumCentre) {
		this.vektorSumCentre = vektorSumCentre;
	}

	/**
	 * Benachrichtigung: in das Segment <code>segmentIndex</code> der Relation
	 * wurde ein Wegpunkt eingefuegt (er steht schon in der Relation, an Index
	 * <code>segmentIndex + 1</code>).
	 * 
	 * @param index
	 *            das geteilte Segment
	 * @param distanceOfNewWayPoint
	 *            Abstand des neuen Wegpunkts vom Startpunkt des Segments
	 */
	public void wayPointAddedNotification(int index, double distanceOfNewWayPoint) {
		if (this.segmentIndex > index) {
			this.segmentIndex++;
		} else if (this.segmentIndex == index && this.vektorSumCentre > distanceOfNewWayPoint) {
			this.segmentIndex++;
			this.vektorSumCentre -= distanceOfNewWayPoint;
		}
	}

	/**
	 * Benachrichtigung: der Wegpunkt mit dem Index <code>wayPointIndex</code>
	 * wird aus der Relation entfernt (er steht noch in der Relation). Die
	 * beiden angrenzenden Segmente werden zu einem.
	 * 
	 * @param wayPointIndex
	 *            Index des Wegpunkts in der Relation
	 */
	public void wayPointDeletedNotification(int wayPointIndex) {
		if (wayPointIndex <= 0) {
			return;
		}
		if (this.segmentIndex == wayPointIndex) {
			RelationPointContainer rpc = ((Relation) getParent()).getRelationPointContainer();
			RelationPoint before = rpc.getAt(wayPointIndex - 1);
			RelationPoint deleted = rpc.getAt(wayPointIndex);
			this.vektorSumCentre += Point2D.distance(before.getX(), before.getY(), deleted.getX(),
					deleted.getY());
			this.segmentIndex--;
		} else if (this.segmentIndex > wayPointIndex) {
			this.segmentIndex--;
		}
	}

	/**
	 * @return die Version, mit der der Modifier gespeichert wurde
	 */
	public double getSerialVersion() {
		return this.serialVersion;
	}

	/**
	 * Setzt die Version auf die aktuelle Version.
	 */
	public void actualiseSerialVersion() {
		this.serialVersion = VERSION;
	}

	@Override
	public void setCondition(String condition) {
		if (containsSpecificationWithKey("CONDITION")) {
			Specifing spec = getSpecification("CONDITION");
			TextContainer tc = spec.getDisplay();
			spec.setDisplay(null);
			deleteSpecificationWithKey("CONDITION");
			addSpecification("CONDITION", condition);
			spec = getSpecification("CONDITION");
			tc.setSpecification(spec);
		} else {
			addSpecification("CONDITION", condition);
			TextContainer.createTextContainer(this, getX(), getY(), getSpecification("CONDITION"),
					"FontOfName");
		}
	}

	@Override
	public Specifing getCondition() {
		Specifing erg = null;
		if (containsSpecificationWithKey("CONDITION")) {
			erg = getSpecification("CONDITION");
		}
		return erg;
	}

	@Override
	public boolean hasCondition() {
		return containsSpecificationWithKey("CONDITION");
	}

	/**
	 * Setzt die Unsicherheit. Eine neue Unsicherheit wird rechts von der
	 * Bedingung angezeigt und durch eine vertikale Segmentlinie von ihr
	 * getrennt.
	 */
	@Override
	public void setUncertainty(String uncertainty) {
		boolean n = false;
		if (!hasCondition()) {
			setCondition("");
			n = true;
		}
		if (containsSpecificationWithKey("UNCERTAINTY")) {
			Specifing spec = getSpecification("UNCERTAINTY");
			TextContainer tc = spec.getDisplay();
			spec.setDisplay(null);
			deleteSpecificationWithKey("UNCERTAINTY");
			addSpecification("UNCERTAINTY", uncertainty);
			spec = getSpecification("UNCERTAINTY");
			tc.setSpecification(spec);
		} else {
			addSpecification("UNCERTAINTY", uncertainty);
			double distance = getSpecification("CONDITION").getDisplay().getWidth();
			if (getSpecialChilds("VERTICALSEGMENTLINE").isEmpty()) {
				VerticalSegment.createVerticalSegmentLine(this, distance);
			}
			TextContainer.createTextContainer(this, getX() + distance + UNCERTAINTY_GAP, getY(),
					getSpecification("UNCERTAINTY"), "FontOfName");
		}
		if (n) {
			deleteSpecificationWithKey("CONDITION");
		}
	}

	@Override
	public Specifing getUncertainty() {
		Specifing erg = null;
		if (containsSpecificationWithKey("UNCERTAINTY")) {
			erg = getSpecification("UNCERTAINTY");
		}
		return erg;
	}

	@Override
	public boolean hasUncertainty() {
		return containsSpecificationWithKey("UNCERTAINTY");
	}
}

package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfSegment;
import seeme.model.structure.deleteable.DeleteableComponentOfSegment;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricSegment;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfSegment;
import seeme.model.structure.presentable.PresentationOfFixedElement;
import seeme.model.structure.presentable.PresentationOfSegment;
import seeme.model.structure.snapshotable.SnapshotComponentOfSegment;

/**
 * Eine waagerechte Segmentlinie in einem Element. Die Distanz ist der Abstand
 * vom oberen Rand des Parents; die Distanz 0 kennzeichnet das immer
 * vorhandene letzte Segment (unterer Rand). Die Hidesteps verborgener Kinder
 * werden auf die Segmente verteilt; jedes Segment hat ein InnerMousehole.
 */
public class Segment extends Element {

	private static final long serialVersionUID = -6286513532683000612L;

	private static final Logger LOGGER = Logger.getLogger(Segment.class);

	private Segment(Element parent) {
		super(parent.getModel());
		setAlignmentComponent(new AlignmentComponent(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponentOfSegment(this));
		setGeometricComponent(new GeometricSegment(this));
		setHideableComponent(new HideableComponent(this));
		setPositionable(new PositionableComponentOfSegment(this));
		setSnapshotComponent(new SnapshotComponentOfSegment(this));
		setCopyComponent(new CopyComponentOfSegment(this));
		setType(ElementTypes.SEGMENTLINE);

		embed(parent);
		setSnapshotBase();
		setPresentation(new PresentationOfSegment(this));
		setAlwaysHideWithParent(true);
		setInnerMousehole(new InnerMousehole(this));

		LOGGER.debug("created.");
	}

	/**
	 * Erzeugt ein Segment im angegebenen Element.
	 * 
	 * @param parent
	 *            das Element
	 * @param distance
	 *            Abstand vom oberen Rand des Parents, 0 fuer das letzte
	 *            Segment
	 * @return das neue Segment
	 */
	public static Segment createSegment(Element parent, double distance) {
		Segment seg = new Segment(parent);
		seg.setDistance(distance);
		return seg;
	}

	@Override
	public String print() {
		String s = super.toString();
		s = s.substring(s.lastIndexOf('.') + 1, (s.length() - 1));
		s = "Segment " + s + " von " + getParent().print();
		return s;
	}

	@Override
	public void setDistance(double distance) {
		((PresentationOfFixedElement) getPresentation()).setDistance(distance);
	}

	@Override
	public double getDistance() {
		return ((PresentationOfFixedElement) getPresentation()).getDistance();
	}
}

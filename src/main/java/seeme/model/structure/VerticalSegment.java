/*
 * Creates a vertical segment line of type "VERTICALSEGMENTLINE" embedded in a parent element. Its
 * distance is kept in the presentation rather than in the element. The private constructor wires
 * the components and sets the presentation after embedding. The factory then sets the distance,
 * which relies on that presentation being present.
 */
package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfVerticalSegment;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricVerticalSegment;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfVerticalSegment;
import seeme.model.structure.presentable.PresentationOfFixedElement;
import seeme.model.structure.presentable.PresentationOfVerticalSegment;
import seeme.model.structure.snapshotable.SnapshotComponentOfSegment;

public class VerticalSegment extends Element {

	private static final long serialVersionUID = 9016551691264407181L;

	/* log4j logger */
	private static final Logger LOGGER = Logger.getLogger(VerticalSegment.class);

	private VerticalSegment (Element parent) {
		super(parent.getModel());
		setAlignmentComponent(new AlignmentComponent(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setGeometricComponent(new GeometricVerticalSegment(this));
		setHideableComponent(new HideableComponent(this));
		setPositionable(new PositionableComponentOfVerticalSegment(this));
		setSnapshotComponent(new SnapshotComponentOfSegment(this));
		setCopyComponent(new CopyComponentOfVerticalSegment(this));
		setType("VERTICALSEGMENTLINE");
		
		embed(parent);
		setSnapshotBase();
		// The presentation is created only after embedding and the snapshot base, and the distance
		// accessors below depend on it.
		setPresentation(new PresentationOfVerticalSegment(this));
		setAlwaysHideWithParent(true);
		setAlignment(9);
		
		LOGGER.debug("created.");
	}
	
	public static VerticalSegment createVerticalSegmentLine(Element parent, double distance) {
		VerticalSegment seg = new VerticalSegment(parent);
		seg.setDistance(distance);
		return seg;
	}
	
	@Override
	public String print() {
		String s = super.toString();
		// Keeps the text after the last '.' and drops the final character; for example, "a.b.Seg]"
		// yields "Seg".
		s = s.substring(s.lastIndexOf('.') +1, (s.length()-1));
		s = "Segment " + s + " von " + getParent().print();
		return s;
	}
	
	/**
	 * The cast assumes the presentation set in the constructor is still in place.
	 */
	@Override
	public void setDistance(double distance) {
		((PresentationOfVerticalSegment)getPresentation()).setDistance(distance);
	}
	
	/**
	 * This reads the distance through the PresentationOfFixedElement type, while setDistance
	 * writes it through PresentationOfVerticalSegment.
	 */
	@Override
	public double getDistance() {
		return ((PresentationOfFixedElement)getPresentation()).getDistance();
	}
}

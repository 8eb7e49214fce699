package seeme.model.structure.presentable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * Darstellung einer waagerechten Segmentlinie. Die Lage ergibt sich aus der
 * Distanz zum oberen Rand des Parents; das letzte Segment (Distanz 0) liegt am
 * unteren Rand des Parents.
 */
public class PresentationOfSegment extends PresentationOfFixedElement {

	private static final Logger LOGGER = Logger.getLogger(PresentationOfSegment.class);
	private static final long serialVersionUID = -2474135480061839420L;

	public PresentationOfSegment(Element element) {
		super(element);
		LOGGER.debug("created.");
	}

	@Override
	public double getX() {
		return getKompositum().getParent().getX();
	}

	@Override
	public double getY() {
		Element parent = getKompositum().getParent();
		double d = getDistance();
		if (d == 0) {
			return parent.getY() + parent.getHeight();
		}
		return parent.getStartPoint(d).getY();
	}

	/**
	 * Setzt die Distanz so, dass die Linie bei y liegt, begrenzt auf die Hoehe
	 * des Parents. Das letzte Segment bleibt am unteren Rand; die Distanz 0
	 * bleibt ihm vorbehalten, deshalb wird oberhalb des Parents nichts
	 * geaendert.
	 */
	@Override
	public void setY(double y) {
		if (getDistance() == 0) {
			return;
		}
		Element parent = getKompositum().getParent();
		if (parent.getY() < y && (parent.getY() + parent.getHeight() >= y))
			setDistance(y - parent.getY());
		else if (parent.getY() + parent.getHeight() < y)
			setDistance(parent.getHeight());
	}

	@Override
	public double getWidth() {
		return getKompositum().getParent().getWidth();
	}

	@Override
	public double getHeight() {
		return 1;
	}

	@Override
	public void computeErrorCode() {
		errorCode = 0;
	}
}

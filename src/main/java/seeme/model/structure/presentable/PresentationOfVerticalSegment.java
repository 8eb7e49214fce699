/*
 * Presents a vertical segment one unit wide inside a parent element. Its horizontal place is kept
 * as a distance from the parent's left edge and clamped to the parent's width. Its position comes
 * from the start point at that distance, and its height leaves an equal gap above and below within
 * the parent.
 */
package seeme.model.structure.presentable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

public class PresentationOfVerticalSegment extends
		PresentationOfFixedElement {

	private static final Logger LOGGER = Logger.getLogger(PresentationOfVerticalSegment.class);
	private static final long serialVersionUID = 8518074135277958601L;
	public PresentationOfVerticalSegment(Element element) {
		super(element);
		LOGGER.debug("created.");
	}
	@Override
	public double getX() {
		// Reads the distance from the element, while getY reads it from this presentation.
		double d = getKompositum().getDistance();
		double x = getKompositum().getStartPoint(d).getX();
		return x;
	}
	@Override
	public void setX(double x) {
		// Clamping example with parent x=100 and width 50: x=120 stores 20, x=90 stores 0, x=200
		// stores 50.
		Element parent = getKompositum().getParent();
		
		// the distance is relative to the parent and clamped to its width
		if (parent.getX() <= x
				&& (parent.getX() + parent.getWidth() >= x))
			setDistance(x - parent.getX());
		else if (parent.getX() > x)
			setDistance(0);
		else
			setDistance(parent.getWidth());
	}
	@Override
	public double getY() {
		double d = getDistance();
		double y = getKompositum().getStartPoint(d).getY();
		return y;
	}
	@Override
	public double getHeight() {
		Element parent = getKompositum().getParent();
		// Parent height minus twice the top offset; for example, a height of 100 with an offset of
		// 10 gives 80.
		return parent.getHeight() - 2
		* (getY() - ( parent.getPresentation().getY()));
	}
	@Override
	public double getWidth() {
		return 1;
	}
	@Override
	public void computeErrorCode() {
		// The error code is always reset to zero.
		errorCode = 0;
	}
}

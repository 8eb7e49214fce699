package seeme.model.structure.presentable;

import org.apache.log4j.Logger;

import seeme.model.structure.VaguenessMousehole;

/**
 * Has no position of its own. It sits centred on its parent with its bottom on the parent's bottom
 * edge.
 */
public class PresentationOfVaguenessMousehole extends Presentation {

	private static final Logger LOGGER = Logger.getLogger(PresentationOfVaguenessMousehole.class);
	private static final long serialVersionUID = 7916996189096348846L;
	
	public PresentationOfVaguenessMousehole(VaguenessMousehole vmh) {
		super(vmh);
		LOGGER.debug("created.");
	}
	/**
	 * The mouseholepresentationobjects does not have it's desired x,y
	 * therefore the coordinates have to be computed from the structure.
	 */
	@Override
	public double getX() {
		return getKompositum().getParent().getX()
				+ getKompositum().getParent().getWidth() / 2
				- getWidth() / 2;
	}
	/**
	 * The mouseholepresentationobjects does not have it's desired x,y
	 * therefore the coordinates have to be computed from the structure.
	 */
	@Override
	public double getY() {
		int parentheight = (int) getKompositum().getParent().getHeight();

		// A parent of height 1 is treated as height 0, so the hole ends at the parent's y.
		if (parentheight == 1) {
			parentheight = 0;
		}
		double y =  getKompositum().getParent().getY()
				+ parentheight - getHeight();
		return y;
	}
}

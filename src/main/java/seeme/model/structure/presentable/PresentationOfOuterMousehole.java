package seeme.model.structure.presentable;

import org.apache.log4j.Logger;

import seeme.model.structure.OuterMousehole;

/**
 * Darstellung eines OuterMousehole: es ist nur sichtbar, solange es auf einen
 * Hidestep verweist.
 */
public class PresentationOfOuterMousehole extends Presentation {

	private static final long serialVersionUID = 7310592217934018446L;

	private static final Logger LOGGER = Logger.getLogger(PresentationOfOuterMousehole.class);

	/**
	 * Konstruktor.
	 * 
	 * @param omh
	 *            das OuterMousehole
	 */
	public PresentationOfOuterMousehole(OuterMousehole omh) {
		super(omh);
		LOGGER.debug("created.");
	}

	@Override
	public boolean isVisible() {
		return super.isVisible() && ((OuterMousehole) getKompositum()).hasHidestep();
	}
}

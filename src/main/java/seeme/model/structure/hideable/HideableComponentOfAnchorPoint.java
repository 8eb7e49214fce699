package seeme.model.structure.hideable;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;

/**
 * Hiding and showing of the end points of a relation. The hidesteps of an
 * anchor point are also kept in its own {@link HidestepListOfAnchorPoint} (and
 * through it in the common hidestep list of the relation), so that the
 * InnerMouseholeOfAnchorpoint can show them again.
 */
public class HideableComponentOfAnchorPoint extends HideableComponent {

	private static final long serialVersionUID = 6914353560913772716L;
	private static final Logger LOGGER = Logger.getLogger(HideableComponentOfAnchorPoint.class);

	/**
	 * Konstruktor.
	 * 
	 * @param ap the anchor point owning this component
	 */
	public HideableComponentOfAnchorPoint(AnchorPoint ap) {
		super(ap, new HidestepListOfAnchorPoint(ap));
	}

	/**
	 * Creates a new Hidestep and hides the anchor point.
	 */
	@Override
	public void hide() {
		hide(new Hidestep());
	}

	/**
	 * Hides the anchor point like an element and puts the hidestep into the
	 * hidestep list of the anchor point itself.
	 */
	@Override
	public void hide(Hidestep hs) {
		if (!isHidden()) {
			super.hide(hs);
			hs.addMeToHidestepList(getAnchorPoint().getHidestepList());
			LOGGER.debug("hide(" + hs.print() + "): " + getAnchorPoint().print());
		}
	}

	@Override
	public void hideButShowLeast() {
		hideButShowLeast(new Hidestep());
	}

	@Override
	public void hideButShowLeast(Hidestep hs) {
		if (!isHidden()) {
			super.hideButShowLeast(hs);
			hs.addMeToHidestepListAtFirstPosition(getAnchorPoint().getHidestepList());
		}
	}

	@Override
	public void hideExclusive() {
		hideExclusive(new Hidestep());
	}

	@Override
	public void hideExclusive(Hidestep hs) {
		hide(hs);
	}

	/**
	 * The hidestep of an anchor point lies in its own list or in the list of the
	 * specificator, not necessarily in the list of its parent.
	 */
	@Override
	public boolean isHidden() {
		return hasHidingHidestep();
	}

	private AnchorPoint getAnchorPoint() {
		return (AnchorPoint) getKompositum();
	}
}

package seeme.model.structure.hideable;

import seeme.model.structure.InnerMousehole;
import seeme.model.structure.OuterMousehole;

/**
 * Interface for elements that can be hidden and shown again. Every hide
 * creates a {@link Hidestep}; the hidden parts are shown again through the
 * mouseholes.
 */
public interface Hideable {

	HidestepList getHidestepList();

	void setHidestepList(HidestepList hsl);

	Hidestep getHidingHidestep();

	void setHidingHidestep(Hidestep hs);

	boolean hasHidingHidestep();

	InnerMousehole getInnerMousehole();

	void setInnerMousehole(InnerMousehole mh);

	boolean hasInnerMousehole();

	OuterMousehole getOuterMousehole();

	void setOuterMousehole(OuterMousehole mh);

	boolean hasOuterMousehole();

	/**
	 * Hides the element with a new hidestep.
	 */
	void hide();

	/**
	 * Hides the element as part of the given hidestep.
	 * 
	 * @param hs the hidestep
	 */
	void hide(Hidestep hs);

	void hideButShowLeast();

	void hideButShowLeast(Hidestep hs);

	void hideChild(Hidestep hs);

	void hideChilds(Hidestep hs);

	void hideExclusive();

	void hideExclusive(Hidestep hs);

	boolean isHidden();

	boolean isAlwaysHiddenWithParent();

	void setAlwaysHideWithParent(boolean always);

	/**
	 * Shows the element again.
	 */
	void show();

	void delete();

}

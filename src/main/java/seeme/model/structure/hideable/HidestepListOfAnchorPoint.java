/*
 * Keeps the hidesteps of an anchor point and ties each added step to the common hidestep list of
 * the anchor point's relation. Adding a step also registers it with that shared list. getLast
 * answers from the shared list when the anchor point has the same visible parent and the shared
 * list is not empty. duplicate copies the list in depth through a map of originals to copies, and
 * versionUpdate takes over the steps of a list read in serial format 1.2.
 */
package seeme.model.structure.hideable;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Relation;

public class HidestepListOfAnchorPoint extends HidestepList {

	private static final long serialVersionUID = -4629715085568765522L;
	private static final Logger LOGGER = Logger.getLogger(HidestepListOfAnchorPoint.class);

	public HidestepListOfAnchorPoint() {
		super();
	}

	public HidestepListOfAnchorPoint(AnchorPoint ap) {
		super(ap);
	}

	protected void add(Hidestep hs) {
		super.add(hs);
		// The step is registered in the relation's common list as well, so it belongs to both
		// lists; this needs the anchor point to have a relation.
		hs.addMeToHidestepList(getCommonHsl());
	}

	@Override
	public HidestepList duplicate(Map<Object, Object> crt) {
		info("duplicate(...) START");
		HidestepListOfAnchorPoint hsl = null;
		// crt maps originals to their copies, so an object reached twice gets one copy and a cycle
		// ends here instead of recursing forever.
		if (crt.containsKey(this)) {
			hsl = (HidestepListOfAnchorPoint)crt.get(this);
		} else {
			hsl = new HidestepListOfAnchorPoint(getAnchorPoint());
			// The copy is put into the map before the hidesteps are copied, so a hidestep that
			// leads back to this list finds the copy.
			crt.put(this, hsl);
			for (int i = 0; i < getHidesteps().size(); ++i) {
				// The copies go straight into the copy's list, bypassing add, so
				// addMeToHidestepList is not called for them.
				hsl.hidesteps.add(((Hidestep)hidesteps.get(i)).duplicate(crt));
			}
		}
		info("duplicate(...) ENDE");
		return hsl;
	}
	
	public Hidestep getLast() {
		// In that case the relation's common list decides which step is last.
		if (getAnchorPoint().sameVisibleParent() && !getCommonHsl().isEmpty()) {
			return getCommonHsl().getLast();
		}
		return super.getLast();
	}

	public void versionUpdate(double serialVersion, HidestepList hsl) {
		// Only version 1.2 is handled; for any other version nothing changes. The list object and
		// element of hsl are taken over, and then each step updates itself against the old and the
		// new list.
		if (serialVersion == 1.2) {    
			hidesteps = hsl.hidesteps;
			setElement(hsl.getElement());
            Iterator<Hidestep> e = getHidesteps().iterator();
			while (e.hasNext()) {
                e.next().versionUpdate(1.2, hsl, this);
			}
		}
	}
	
	private AnchorPoint getAnchorPoint() {
		return (AnchorPoint)getElement();
	}
	
	private HidestepList getCommonHsl() {
		return getRelation().getCommonHsl();
	}
	
	private Relation getRelation() {
		return getAnchorPoint().getRelation();
	}


	private void info(String text) {
		if (LOGGER.isDebugEnabled()) {
			// print() is only called on a non-null anchor point; otherwise the concatenation
			// writes "null".
			if (getAnchorPoint() != null) {
				LOGGER.debug("HidestepListOfAnchorPoint von " +  getAnchorPoint().print() + "." + text);
			} else {
				LOGGER.debug("HidestepListOfAnchorPoint von " +  getAnchorPoint() + "." + text);
			}
		}
	}
}

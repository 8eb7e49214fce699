package seeme.model.structure.snapshotable;

import java.util.Map;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.Hidestep;

/**
 * Stores and restores the reference to the hidestep that hides an element.
 * A hidestep already copied in the same run is taken from the copy reference
 * table, otherwise it is duplicated.
 */
final class HidingHidesteps {

	private HidingHidesteps() {
	}

	private static Hidestep copy(Hidestep hs, Map<Object, Object> crt) {
		return crt.containsKey(hs) ? (Hidestep) crt.get(hs) : hs.duplicate(crt);
	}

	/**
	 * Stores the hiding hidestep of the element (if it has one) in the snapshot.
	 */
	static void store(Element e, Snapshot ss, Map<Object, Object> crt) {
		if (e.hasHidingHidestep()) {
			ss.setHidingHidestepReference(copy(e.getHidingHidestep(), crt));
		}
	}

	/**
	 * Gives the element the hiding hidestep of the snapshot (if it has one).
	 */
	static void restore(Snapshot ss, Element e, Map<Object, Object> crt) {
		if (ss.getHidingHidestepReference() != null) {
			e.setHidingHidestep(copy(ss.getHidingHidestepReference(), crt));
		}
	}
}

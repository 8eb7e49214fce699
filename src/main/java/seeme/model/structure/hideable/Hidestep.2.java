package seeme.model.structure.hideable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.presentable.Presentation;

/**
 * this class is used for hide/show of Elements. A hidestep contains the
 * presentations of the elements it hides as well as the outer mouseholes it
 * is attached to and the hidestep lists it is contained in.
 */
public class Hidestep implements Serializable, Cloneable {
	private static final long serialVersionUID = 2533804109944716774L;
	private static final Logger LOGGER = Logger.getLogger(Hidestep.class);

	/**
	 * vector of HidestepLists which contain this Hidestep.
	 */
	private Vector<HidestepList> hidestepLists = new Vector<HidestepList>();

	/**
	 * vector of outer mouseholes this Hidestep is attached to.
	 */
	private Vector<OuterMousehole> outerMouseholes = new Vector<OuterMousehole>();

	/**
	 * vector of presentations made by the Hidestep.
	 */
	private Vector<Presentation> presentations = new Vector<Presentation>();

	/**
	 * adds the presentations to this Hidestep.
	 * 
	 * @param p
	 *            Presentation
	 */
	public void addPresentation(Presentation p) {
		Element kompositum = p.getKompositum();
		// A duplicate is only logged; it is still added, so presentations can hold the same entry
		// twice.
		if (presentations.contains(p)) {
			LOGGER.error("Fehler: " + this + ".addPresentation(" + kompositum + "): Presentation ist schon enthalten !");
		}
		presentations.add(p);
		// The element's hiding hidestep is overwritten, so the last hidestep to take a
		// presentation of it wins.
		kompositum.setHidingHidestep(this);
	}

	/**
	 * Adds all presentations to this hidestep. This method does *not* remove
	 * the presentions from the vector passed to this method.
	 * 
	 */
	public void addAllPresentations(Vector<Presentation> presentations) {
		Iterator<Presentation> presentationIterator = presentations.iterator();
		while (presentationIterator.hasNext()) {
			addPresentation(presentationIterator.next());
		}
	}

	/**
	 * add this hidestep to the specified hidestep list and if the hidestep
	 * isn't contained, remember hidesteplist in hidestepLists.
	 * 
	 * @param hsl
	 *            HidestepList
	 */
	public void addMeToHidestepList(HidestepList hsl) {
		// Both containers are kept free of duplicates. hidestepLists is the back-reference used by
		// removeMeFromAllLists.
		if (!hsl.contains(this)) {
			hsl.add(this);
			if (!hidestepLists.contains(hsl)) {
				hidestepLists.add(hsl);
			}
		}
	}

	/**
	 * add this hidestep to the specified hidestep list at first position.
	 * 
	 * @param hsl
	 *            HidestepList
	 */
	public void addMeToHidestepListAtFirstPosition(HidestepList hsl) {
		if (!hsl.contains(this)) {
			hsl.addAtFirstPosition(this);
			if (!hidestepLists.contains(hsl)) {
				hidestepLists.add(hsl);
			}
		}
	}

	/**
	 * adds the outerMousehole to the Hidestep's outerMouseholes.
	 * 
	 * @param omh
	 *            OuterMousehole
	 */
	public void addMeToOuterMousehole(OuterMousehole omh) {
		omh.setHidestep(this);
		outerMouseholes.add(omh);
	}

	/**
	 * used for duplicating a hidestep.
	 * 
	 * @param crt
	 *            Map
	 * @return Hidestep
	 */
	public Hidestep duplicate(Map<Object, Object> crt) {
		// crt maps originals to copies. The copy is registered before recursing, so cycles between
		// hidesteps and lists resolve to the same copy. Outer mouseholes are shared, not
		// duplicated.
		writeDebugInfo();
		Hidestep hs = null;
		if (crt.containsKey(this)) {
			writeDebugInfo();
			hs = (Hidestep) crt.get(this);
		} else {
			writeDebugInfo();
			hs = new Hidestep();
			crt.put(this, hs);
			for (int i = 0; presentations.size() > i; i++) {
				hs.presentations.add((Presentation) presentations.get(i).duplicate(crt));
			}

			for (int i = 0; hidestepLists.size() > i; i++) {
				hs.hidestepLists.add(hidestepLists.get(i).duplicate(crt));
			}
			for (int i = 0; outerMouseholes.size() > i; i++) {
				hs.outerMouseholes.add(outerMouseholes.get(i));
			}
		}
		writeDebugInfo();
		return hs;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Presentations are cloned, but hidestepLists and outerMouseholes stay shared with the
		// original.
		Hidestep hs = (Hidestep) super.clone();
		hs.presentations = new Vector<Presentation>();
		for (int i = 0; presentations.size() > i; i++) {
			hs.presentations.add((Presentation) presentations.get(i).clone());
		}
		return hs;
	}

	protected int getNumberOfBasicElements() {
		int count = 0;
		Iterator<Element> eEnum = getCompositionsOfPresentations().iterator();
		while (eEnum.hasNext()) {
			if (ElementTypes.isBasicElement(eEnum.next())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * shows all presentations of this Hidestep.
	 */
	public void makeShowStep() {
		makeShowStep(false);
	}

	/**
	 * shows all presentations of this Hidestep.
	 * 
	 * @param onlyRelations
	 *            whether only those presentations representing relations should
	 *            be shown.
	 * 
	 */
	public void makeShowStep(boolean onlyRelations) {
		// Each processed presentation is removed and the iterator rebuilt. Removing during
		// iteration would otherwise fail on the next call.
		Vector<Presentation> keepPresentations = new Vector<Presentation>();
		Iterator<Presentation> e = presentations.iterator();
		while (e.hasNext()) {
			Presentation p = e.next();
			p.setHiddenAsChild(false);
			p.setHiddenExclusive(false);
			p.setHiddenByBacksnap(false);

			Element eOfP = p.getKompositum();
			if (!onlyRelations || (onlyRelations && ElementTypes.isRelation(eOfP))) {
				// The element's hiding hidestep is cleared only when it is this one, since a later
				// hidestep may have taken it over.
				if (eOfP.hasHidingHidestep() && eOfP.getHidingHidestep() == this) {
					eOfP.setHidingHidestep(null);
				}
				// actively show element
				eOfP.setPresentation(p);
				eOfP.show();
			} else {
				keepPresentations.add(p);
			}
			presentations.remove(p);
			e = presentations.iterator();
		}
		presentations.addAll(keepPresentations);

		// With onlyRelations, the step stays registered while non-relation presentations remain in
		// it.
		if (!onlyRelations || (onlyRelations && presentations.isEmpty())) {
			removeMeFromAllLists();
			removeMeFromAllOuterMouseholes();
		}
	}

	/**
	 * removes this Hidestep from all its hidesteplists.
	 */
	private void removeMeFromAllLists() {
		// remove from the hidestepLists
		Iterator<HidestepList> e = hidestepLists.iterator();
		while (e.hasNext())
			e.next().remove(this);
	}

	/**
	 * removes this Hidestep from all its outer mouseholes.
	 */
	private void removeMeFromAllOuterMouseholes() {
		// remove it from all outer mouseholes
		Iterator<OuterMousehole> e = outerMouseholes.iterator();
		while (e.hasNext())
			e.next().setHidestep(null);
	}

	/**
	 * remove presentions on a specific element.
	 * 
	 * @param ge
	 *            (element)
	 */
	public void removePresentations(Element ge) {
		// Iterates over a copy, because removePresentation changes presentations and may unlink
		// this step.
		Iterator<Presentation> e = new Vector<Presentation>(presentations).iterator();
		while (e.hasNext()) {
			Presentation p = e.next();
			if (p.getKompositum() == ge) {
				removePresentation(p);
			}
		}
	}

	/**
	 * @return Vector Object presentations: all presentations made by this
	 *         Hidestep
	 */
	public Vector<Presentation> getPresentations() {
		return new Vector<Presentation>(presentations);
	}

	/**
	 * @return Vector Object elements related to presentations of the Hidestep.
	 */
	public Vector<Element> getCompositionsOfPresentations() {
		Vector<Element> v = new Vector<Element>();
		Iterator<Presentation> e = presentations.iterator();
		while (e.hasNext()) {
			v.add(e.next().getKompositum());
		}
		return v;
	}

	/**
	 * @return String: a sufficient print-function
	 */
	public String print() {
		String s = super.toString();
		// This keeps the text after the last dot, minus the final character. For example,
		// "a.b.Hidestep@1f2e" gives "Hidestep@1f2".
		s = s.substring(s.lastIndexOf('.') + 1, s.length() - 1);
		return s;
	}

	/**
	 * removes the hidestep from a specific hidestep list.
	 * 
	 * @param hsl
	 *            HidestepList
	 */
	public void removeMeFromList(HidestepList hsl) {
		hsl.remove(this);
		// Removes every occurrence of the list from the back-references.
		while (hidestepLists.remove(hsl)) {
		}
	}

	/**
	 * @param element
	 *            (Element)
	 * @return okay: true if the hidestep contains a presentation to the
	 *         specified element.
	 */
	public boolean contains(Element element) {
		boolean c = false;
		Iterator<Presentation> e = presentations.iterator();
		while (e.hasNext() && !c) {
			c = e.next().getKompositum() == element;
		}
		return c;
	}

	/**
	 * @param hsl
	 *            (HidestepList)
	 * @return okay: true if one of the hidestep lists remembered by this
	 *         hidestep contains this hidestep.
	 */
	protected boolean contains(HidestepList hsl) {
		Iterator<HidestepList> e = hidestepLists.iterator();
		while (e.hasNext()) {
			if (e.next().contains(this)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A 1.1 hidestep was listed under the anchor point's list. It is now re-pointed to the new
	 * list; the caller adds it there.
	 */
	protected void versionUpdate(double serialVersion, HidestepList oldHsl, HidestepList newHsl) {
		if (serialVersion == 1.2) {
			// Dieser Hidestep war in der 1.1er Version unter der HSL
			// des AP aufgeführt. Nun soll er unter IMAP und dessen
			// Parent auftauchen.
			hidestepLists.remove(oldHsl);
			hidestepLists.add(newHsl);
		}
	}

	private void writeDebugInfo() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Elemente in diesem Hidestep:");
			Iterator<Element> elems = getCompositionsOfPresentations().iterator();
			while (elems.hasNext()) {
				LOGGER.debug("    " + elems.next());
			}
			LOGGER.debug("Elemente, in deren HidestepList sich der Hidestep befindet: ");
			Iterator<HidestepList> hsls = hidestepLists.iterator();
			while (hsls.hasNext()) {
				LOGGER.debug(hsls.next().getElement().toString());
			}
		}
	}

	/**
	 * Removes the presentation from this hidestep. If no presentation is left,
	 * the hidestep removes itself from all its lists and outer mouseholes.
	 * 
	 * @param p
	 *            the presentation to be removed
	 */
	private void removePresentation(Presentation p) {
		// When the last presentation goes, the step unlinks itself, so empty hidesteps never stay
		// in lists or mouseholes.
		presentations.remove(p);
		if (presentations.isEmpty()) {
			removeMeFromAllLists();
			removeMeFromAllOuterMouseholes();
		}
	}
}

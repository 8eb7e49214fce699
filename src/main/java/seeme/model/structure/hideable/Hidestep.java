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
 * Diese Klasse stellt eine Indirektionsschicht mit den darin gespeicherten ausgeblendeten Elementen
 * fuer das Aus- und Einblenden bereit.
 */
public class Hidestep implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 2533804109944716774L;
	private static final Logger LOGGER = Logger.getLogger(Hidestep.class);
	
	private Vector<HidestepList> hidestepLists;
	private Vector<OuterMousehole> outerMouseholes;
	private Vector<Presentation> presentations;
	
	
	/**
	 * A hidestep holds copies of hidden presentations, back references to every HidestepList it
	 * was entered into, and the outer mouseholes bound to it. The back references let it remove
	 * itself once it is empty or has been shown.
	 */
	public Hidestep() {
		hidestepLists = new Vector<HidestepList>();
		outerMouseholes = new Vector<OuterMousehole>();
		presentations = new Vector<Presentation>();
	}//Hidestep
	
	
	/**
	 * Fuegt diesem Hidestep eine Praesentation hinzu.
	 * 
	 * @param p die Praesentation, die hinzugefuegt werden soll.
	 */
	public void addPresentation(Presentation p) {
		Element k = p.getKompositum();
		// A duplicate is only logged and still added, so that presentation is stored twice.
		if (presentations.contains(p)) {
			LOGGER.error("Fehler: " + this + ".addPresentation(" + k + "): Presentation ist schon enthalten !");
		}//if
		presentations.add(p);
		// Setting the hiding hidestep is what makes the element count as hidden.
		k.setHidingHidestep(this);
	}//addPresentation
	
	
	/**
	 * Fuegt diesem Hidestep alle uebergebenen Praesentationen hinzu.
	 * 
	 * @param presentations
	 *            Liste aller Praesentationen, welche hinzugefuegt werden sollen
	 */
	public void addAllPresentations(Vector<Presentation> presentations) {
		Iterator<Presentation> iterator = presentations.iterator();
		while (iterator.hasNext()) {
			addPresentation(iterator.next());
		}//while
	}//addAllPresentations	
	
	
	public void addMeToHidestepList(HidestepList hsl) {
		// The back reference is added only together with a new entry. A list that already holds
		// this hidestep gets no back reference here.
		if (!hsl.contains(this)) {
			hsl.add(this);
			if (!hidestepLists.contains(hsl)) {
				hidestepLists.add(hsl);
			}//if
		}//if
	}//addMeToHidestepList
	
	
	public void addMeToHidestepListAtFirstPosition(HidestepList hsl) {
		if (!hsl.contains(this)) {
			hsl.addAtFirstPosition(this);
			if (!hidestepLists.contains(hsl)) {
				hidestepLists.add(hsl);
			}//if
		}//if
	}//addMeToHidestepListAtFirstPosition
	
	
	public void addMeToOuterMousehole(OuterMousehole omh) {
		// There is no duplicate check, so binding the same mousehole twice stores it twice.
		omh.setHidestep(this);
		outerMouseholes.add(omh);
	}//addMeToOuterMousehole
	
	
	/**
	 * Erzeugt einen neuen Hidestep, der Kopien aller <code>Presentations</code> enthaelt.
	 * 
	 * @param copies Ubersetzungstabelle zwischen origiellen und kopierten Elementen.
	 * @return Ein <code>Hidestep</code>, der alle <code>Presentations</code> enthaelt.
	 */
	public Hidestep duplicate(Map<Object, Object> copies) {
		Hidestep copy = null;
		writeDebugInfo();
		// The map entry is made before recursing, so cycles leading back to this hidestep reuse
		// the copy instead of recursing endlessly. Outer mouseholes are shared with the copy, not
		// duplicated.
		if (copies.containsKey(this)) {
			writeDebugInfo();
			copy = (Hidestep)copies.get(this);
		} else {
			writeDebugInfo();
			copy = new Hidestep();
			copies.put(this, copy);
			for (int i = 0; presentations.size() > i; i++) {	
				copy.presentations.add((Presentation) presentations.get(i).duplicate(copies));
			}//for
			for (int i = 0; hidestepLists.size() > i; i++) {
				copy.hidestepLists.add(hidestepLists.get(i).duplicate(copies));
			}//for
			for (int i = 0; outerMouseholes.size() > i; i++) {
				copy.outerMouseholes.add(outerMouseholes.get(i));
			}//for 
		}//else
		writeDebugInfo();
		return copy;
	}//duplicate
	
	
	/**
	 * Erzeugt einen neuen Hidestep, der Kopien aller <code>Presentations</code> enthaelt.
	 * 
	 * @return Ein <code>Hidestep</code>, der alle <code>Presentations</code> enthaelt.
	 */
	public Object clone() throws CloneNotSupportedException {
		Hidestep copy = null;
		// Lists and mouseholes are shared by reference; only the presentations are cloned. No
		// element gets the clone as its hiding hidestep.
		copy = (Hidestep) super.clone();
		// eigene Liste fuer die Kopie, sonst wuerde die Liste des Originals erweitert
		copy.presentations = new Vector<Presentation>();
		copy.hidestepLists = new Vector<HidestepList>(hidestepLists);
		copy.outerMouseholes = new Vector<OuterMousehole>(outerMouseholes);
		for (int i = 0; presentations.size() > i; i++) {	
			copy.presentations.add((Presentation) presentations.get(i).clone());
		}//for
		return copy;
	}//clone
	
	
	/**
	 * Liefert die Anzahl der <code>Elements</code>, welche vom Typus <code>BasicElement</code> sind.
	 * 
	 * @return Die Anzahl der <code>BasicElements</code> in diesem <code>Hidestep</code>.
	 */
	protected int getNumberOfBasicElements() {
		int count = 0;		
		Iterator<Element> ets = getCompositionsOfPresentations().iterator();
		while (ets.hasNext()) {
			if (ElementTypes.isBasicElement(ets.next())) {
				count++;
			}//if	
		}//while
		return count;
	}//getNumberOfBasicElements
	
	
	/**
	 * Gibt allen Elementen ihre Praesentationen zurueck und blendet sie wieder ein.
	 */
	public void makeShowStep() {
		makeShowStep(false);
	}//makeShowStep
	
	
	/**
	 * Gibt den Elementen ihre Praesentationen zurueck und blendet sie wieder ein.
	 * 
	 * @param onlyRelations Wenn <code>true</code>, werden nur die Relationen eingeblendet.
	 */
	public void makeShowStep(boolean onlyRelations) {
		Vector<Presentation> keepPresentations = new Vector<Presentation>();
		// The iterator is fetched again after each removal, which avoids a
		// ConcurrentModificationException. The loop ends because every pass removes the
		// presentation it read.
		for (Iterator<Presentation> e = presentations.iterator(); e.hasNext(); e = presentations.iterator()) {
			Presentation p = e.next();
			p.setHiddenAsChild(false);
			p.setHiddenExclusive(false);
			p.setHiddenByBacksnap(false);
			Element eOfP = p.getKompositum();
			// Equivalent to onlyRelations && !isRelation: in relation-only mode, non-relations are
			// kept for a later show step. Their hidden flags are reset all the same.
			if (onlyRelations && (!onlyRelations || !ElementTypes.isRelation(eOfP)) ) {
				keepPresentations.add(p);
			} else {
				// gibt das Element frei
				if (eOfP.hasHidingHidestep() && eOfP.getHidingHidestep() == this) {
					eOfP.setHidingHidestep(null);
				}//if
				// uebertraegt die Praesentation und setzt ihre Positionen etc. ins Objekt
				eOfP.setPresentation(p);
				eOfP.show();
			}//else
			presentations.remove(p);
		}//for
		presentations.addAll(keepPresentations);

		
		// Pruefen, ob es jetzt noch sinnvoll war, in diesem Hidestep weiterzuhaengen (kann man sinnvollerweise nunmal nur,
		// wenn da noch PResentationen drin liegen)
		if (!onlyRelations || (onlyRelations && presentations.isEmpty()) ) {
			// Gibt den Hidestep an alle HSL frei
			removeMeFromAllLists();
			removeMeFromAllOuterMouseholes();
		}//if
	}//makeShowStep
	
	
	/**
	 * Entfernt den <code>Hidestep</code> aus allen <code>HidestepList</code>s, in die er
	 * eingetragen ist.
	 */
	private void removeMeFromAllLists() {
		// The back references themselves are kept after removal.
		Iterator<HidestepList> iterator = hidestepLists.iterator();
		while (iterator.hasNext()) {
			iterator.next().remove(this);
		}//while
	}//removeMeFromAllLists
	
	
	/**
	 * Entfernt den <code>Hidestep</code> von allen Mousehole-Elementen. 
	 */
	private void removeMeFromAllOuterMouseholes() {
		Iterator<OuterMousehole> iterator = outerMouseholes.iterator();
		while (iterator.hasNext()) {
			iterator.next().setHidestep(null);
		}//while
	}//removeMeFromAllOuterMouseholes
	
	
	/**
	 * Entfernt alle <code>Presentations</code>, die sich auf dieses Element beziehen -- und 
	 * sollten dadurch keine weiteren <code>Presentations</code> mehr enthalten sein, 
	 * wird dieser Hidestep auch von allen Hidesteplisten entfernt.
	 * 
	 * @param element
	 *            Das zu loeschende/resp. freizugebende <code>Element</code>.
	 */
	public void removePresentations(Element element) {
		// Iterates over a copy because removePresentation changes the list and unregisters the
		// hidestep once it is empty. Matching is by identity.
		Iterator<Presentation> iterator = new Vector<Presentation>(presentations).iterator();
		Presentation p;
		while (iterator.hasNext()) {
			p = iterator.next();
			if (p.getKompositum() == element) {				
				removePresentation(p);
			}//if
		}//while
	}//removePresentations
	
	
	/**
	 * Liefer alle <code>Presentations</code> dieses Hidesteps.
	 * 
	 * @return Eine Kopie der Liste aller <code>Presentations</code> dieses Hidesteps.
	 */
	public Vector<Presentation> getPresentations() {
		return new Vector<Presentation>(presentations);
	}//getPresentations
	
	
	public Vector<Element> getCompositionsOfPresentations() {
		Vector<Element> compositions = new Vector<Element>();
		Iterator<Presentation> iterator = presentations.iterator();
		while (iterator.hasNext()) {
			compositions.add(iterator.next().getKompositum());
		}//while
		return compositions;
	}//getCompositionsOfPresentations
	
	
	public String print() {
		String name = super.toString();
		// Drops the package and the last character of Object.toString(). For example,
		// "seeme.model.structure.hideable.Hidestep@1f3a" becomes "Hidestep@1f3".
		name = name.substring(name.lastIndexOf('.') + 1, name.length() - 1);
		return name;
	}//print
	
	
	public void removeMeFromList(HidestepList hsl) {
		hsl.remove(this);
		// Removes every occurrence of the back reference.
		while (hidestepLists.remove(hsl)) {}//while
	}//removeMeFromList
	
	
	/**
	 * Liefert, ob dieser Hidestep noch in einer seiner <code>HidestepList</code>s enthalten ist.
	 * 
	 * @param hsl die <code>HidestepList</code> (wird nicht ausgewertet).
	 * @return <code>true</code>, wenn eine der HSLs diesen Hidestep enthaelt, sonst <code>false</code>
	 */
	protected boolean contains(HidestepList hsl) {
		Iterator<HidestepList> iterator = hidestepLists.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().contains(this)) {
				return true;
			}//if
		}//while
		return false;
	}//contains
	
	
	public boolean contains(Element element) {
		boolean found = false;
		Iterator<Presentation> iterator = presentations.iterator();
		while (iterator.hasNext() && !found) {
			found = iterator.next().getKompositum() == element;
		}//while
		return found;
	}//contains(Element)
	
	
	/**
	 * Aktualisiert die Daten eines Hidesteps von <code>oldHsl</code> auf <code>newHsl</code>, wenn die Version <code>serialVersion 1.2</code> entsprach.
	 * 
	 * @param serialVersion Alte Versionsnummer
	 * @param oldHsl alte <code>HidestepList</code>
	 * @param newHsl beim Update eingesetzte <code>HidestepList</code>
	 */
	protected void versionUpdate(double serialVersion, HidestepList oldHsl, HidestepList newHsl) {			
		// Uses exact double comparison. Only the first occurrence of oldHsl is removed, and newHsl
		// is appended even if oldHsl was absent.
		if (serialVersion == 1.2) {
			hidestepLists.remove(oldHsl);
			hidestepLists.add(newHsl);
		}//if		
	}//versionUpdate
	
	
	//####################################################################
	// private Methoden (intern)
	//####################################################################	
	
	private void writeDebugInfo() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Elemente in diesem Hidestep:");
			Iterator<Element> elems = getCompositionsOfPresentations().iterator();
			while (elems.hasNext()) {
				LOGGER.debug("    " + elems.next());
			}//while

			LOGGER.debug("Elemente, in deren HidestepList sich der Hidestep befindet: ");
			Iterator<HidestepList> hsls = hidestepLists.iterator();
			while (hsls.hasNext()) {
				LOGGER.debug(hsls.next().getElement().toString());
			}//while
		}//if
	}//writeDebugInfo()

	
	private void removePresentation(Presentation p) {
		presentations.remove(p);
		if (presentations.isEmpty()) {
			removeMeFromAllLists();
			removeMeFromAllOuterMouseholes();
		}//if
	}//removePresentation
	
	
}//Hidestep

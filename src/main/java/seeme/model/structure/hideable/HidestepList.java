package seeme.model.structure.hideable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;

public class HidestepList implements Serializable, Cloneable {
	private static final long serialVersionUID = 3005647965534849481L;

	private static final Logger LOGGER = Logger
			.getLogger(HidestepList.class);

	/**
	 * the element (relation or specificator) of the hidestep list.
	 */
	private Element element;

	/**
	 * list of hidesteps.
	 */
	protected Vector<Hidestep> hidesteps;

	/**
	 * constructs an empty HidestepList.
	 */
	public HidestepList() {
		hidesteps = new Vector<Hidestep>();
	}

	/**
	 * constructs a HidestepList with a specified element.
	 * 
	 * @param element
	 *            Element
	 */
	public HidestepList(Element element) {
		this();
		setElement(element);
	}

	/**
	 * deletes all entries within the list.
	 */
	public void clear() {
		// Iterates over a copy, because removeMeFromList changes hidesteps during the loop.
		Vector<Hidestep> deleteHidesteps = new Vector<Hidestep>(hidesteps);
		Iterator<Hidestep> e = deleteHidesteps.iterator();
		while (e.hasNext())
			e.next().removeMeFromList(this);
	}

	/**
	 * used to duplicate this HidestepList
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Hidesteps are cloned, but the element is shared with the original.
		HidestepList hsl = (HidestepList) super.clone();
		hsl.hidesteps = new Vector<Hidestep>();
		for (int i = 0; hidesteps.size() > i; i++) {
			hsl.hidesteps.add((Hidestep) hidesteps.get(i).clone());
		}
		return hsl;
	}

	/**
	 * @param hs
	 *            (Hidestep)
	 * @return okay: true if this hidestep list contains the specified hidestep.
	 */
	public boolean contains(Hidestep hs) {
		return hidesteps.contains(hs);
	}

	/**
	 * @param element
	 *            (Element)
	 * @return okay: true if a hidestep of this list contains a presentation to
	 *         the specified element.
	 */
	public boolean contains(Element element) {
		boolean c = false;
		Iterator<Hidestep> e = hidesteps.iterator();
		while (e.hasNext() && !c) {
			c = e.next().contains(element);
		}
		return c;
	}

	/**
	 * used to duplicate this HidestepList
	 */
	public HidestepList duplicate(Map<Object, Object> crt) {
		HidestepList hsl = null;
		if (crt.containsKey(this)) {
			hsl = (HidestepList) crt.get(this);
		} else {
			// The copy keeps the original element; only the hidesteps are duplicated. crt ensures
			// each list is copied once.
			hsl = new HidestepList(getElement());
			crt.put(this, hsl);
			for (int i = 0; hidesteps.size() > i; i++) {
				hsl.hidesteps.add(hidesteps.get(i).duplicate(crt));
			}
		}
		return hsl;
	}

	/**
	 * @return Object element: the element whose scope is collected in this
	 *         HidestepList.
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * returns a list containing all hidesteps. Don't use this method to add or
	 * remove hidesteps. Use corresponding methods of this class or of the class
	 * <code>Hidestep</code> instead.
	 * 
	 * @return List a list of hidesteps.
	 */
	public List<Hidestep> getHidesteps() {
		// This is the live vector. Changing it directly bypasses the back-references kept in each
		// Hidestep.
		return hidesteps;
	}

	/**
	 * Returns null for an empty list instead of throwing.
	 */
	public Hidestep getLast() {
		Hidestep hs = null;
		try {
			hs = hidesteps.lastElement();
		} catch (NoSuchElementException e) {
			LOGGER.debug(e, e);
		}
		return hs;
	}

	public boolean isEmpty() {
		return hidesteps.isEmpty();
	}

	/**
	 * adds a hidestep to this list, if it is not already contained.
	 * 
	 * @param hidestep
	 *            a hidestep to add to this list.
	 */
	protected void add(Hidestep hidestep) {
		if (!hidesteps.contains(hidestep)) {
			hidesteps.add(hidestep);
		}
	}

	/**
	 * adds a hidestep at first position to this list, if it is not already
	 * contained.
	 * 
	 * @param hidestep
	 *            a hidestep to add to this list.
	 */
	protected void addAtFirstPosition(Hidestep hidestep) {
		if (!hidesteps.contains(hidestep)) {
			hidesteps.add(0, hidestep);
		}
	}

	/**
	 * removes every occurrence of a hidestep from this list.
	 * 
	 * @param hs
	 *            the hidestep to remove.
	 */
	protected void remove(Hidestep hs) {
		// Vector.remove drops one occurrence per call, so the loop repeats until none is left.
		while (hidesteps.remove(hs)) {
		}
	}

	/**
	 * removes in all hidesteps hidings for the specified element.
	 * 
	 * @param element
	 *            Element
	 */
	protected void remove(Element element) {
		// Iterates over a copy, because a hidestep that loses its last presentation removes itself
		// from this list.
		Iterator<Hidestep> e = new Vector<Hidestep>(hidesteps).iterator();
		while (e.hasNext()) {
			e.next().removePresentations(element);
		}
	}

	/**
	 * sets element of this list.
	 * 
	 * @param element
	 *            a new element
	 */
	protected void setElement(Element element) {
		this.element = element;
	}

	@Override
	public String toString() {
		String s = "";
		if (getElement() instanceof Relation) {
			Relation r = (Relation) getElement();
			// Only the list that the relation holds as its common list is labelled as such.
			if (r.getCommonHsl() == this) {
				s = "CommonHsl von ";
			} else {
				s = "HidestepList von ";
			}
		} else {
			s = "HidestepList von ";
		}
		if (getElement() == null) {
			s += getElement();
		} else {
			s += getElement().print();
		}
		return s + ": " + super.toString() + "\n";
	}
}

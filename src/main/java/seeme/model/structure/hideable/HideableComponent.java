package seeme.model.structure.hideable;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Kompositum;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.model.structure.deleteable.Deleteable;
import seeme.model.structure.presentable.Presentation;

/**
 * Eine HideableComponent ist die Komponente eines Elements, die dessen Aus- und Einblenden
 * ueber <code>Hidestep</code>s und <code>HidestepList</code>s verwaltet.
 */
public class HideableComponent extends Kompositum implements Hideable, Deleteable {
	
	private static final long serialVersionUID = -7553997393183377208L;
	private static final Logger LOGGER = Logger.getLogger(HideableComponent.class);
	private static final double VERSION = 1.0;
	
	/** Version of Serialized Object. */
	@Deprecated private double serialVersion = VERSION;
	
	private Hidestep hidingHidestep;	
	private HidestepList hidestepList;
	/** Wenn <code>true</code>, dann wird diese HideableComponent ausgeblendet, wenn das Elternelement ausgeblendet
	 * wird. */
	private boolean alwaysHideWithParent;
	private InnerMousehole innerMousehole;
	private OuterMousehole outerMousehole;
	
	
	/**
	 * Konstruktor.
	 * 
	 * @param kompositum Element, das hier die Kompositions-Komponente enthaelt.
	 */
	public HideableComponent(Element kompositum) {
		super(kompositum);
		// Each component starts with its own empty HidestepList and by default is hidden along
		// with its parent.
		this.hidestepList = new HidestepList(kompositum);	
		setAlwaysHideWithParent(true);
	}//HideableComponent
	
	
	
	/**
	 * Konstruktor.
	 * 
	 * @param kompositum Element, das hier die Kompositions-Komponente enthaelt.
	 * @param hidestepList HidestepList, die diese Komposition bekommen soll.
	 */
	public HideableComponent(Element kompositum, HidestepList hidestepList) {
		super(kompositum);
		// The given list is kept by reference, so hidesteps entered here also appear in the
		// caller's list.
		this.hidestepList = hidestepList;
		setAlwaysHideWithParent(true);
	}//HideableComponent
	
	
	/**
	 * Leert die <code>HidestepList</code>, entfernt die Praesentationen dieses Elements aus dem
	 * ausblendenden <code>Hidestep</code> und loescht die <code>Mousehole</code>s.
	 */
	public void delete() {
		// The list is emptied first. Removing this element's presentations from the hiding
		// hidestep can then unregister that hidestep from all its lists once it holds nothing
		// else.
		getHidestepList().clear();
		if (hasHidingHidestep()) {
			getHidingHidestep().removePresentations(getKompositum());
		}//if
		if (hasInnerMousehole()) {
			getInnerMousehole().delete();
		}//if
		if (hasOuterMousehole()) {
			getOuterMousehole().delete();
		}//if
	}//delete
	
	public HidestepList getHidestepList() {
		return hidestepList;
	}//getHidestepList
	
	
	public Hidestep getHidingHidestep() {
		return hidingHidestep;
	}//getHidingHidestep
	
	
	public InnerMousehole getInnerMousehole() {
		return innerMousehole;
	}//getInnerMousehole
	
	
	public OuterMousehole getOuterMousehole() {
		return outerMousehole;
	}//getOuterMousehole
	
	
	public boolean hasInnerMousehole() {
		return innerMousehole != null;
	}//hasInnerMousehole
	
	
	public boolean hasHidingHidestep() {
		return getHidingHidestep() != null;
	}//hasHidingHidestep
	
	
	public boolean hasOuterMousehole() {
		return outerMousehole != null;
	}//hasOuterMousehole
	
	
	/**
	 * Liefert, ob das Element ausgeblendet ist.
	 * 
	 * @return <code>true</code>, wenn das Element ausgeblendet ist, sonst <code>false</code>
	 */
	public boolean isHidden() {
		// Hidden means only that the element has a hiding hidestep, read through the element
		// itself. The parent list check below just logs and never changes the result. When hidden,
		// a parent is required.
		Element k = getKompositum();
		boolean hidden = k.hasHidingHidestep();
		if (hidden) {
			if (k.getParent().getHidestepList().contains(k.getHidingHidestep())) {
				// alles OK
			} else {
				LOGGER.debug("\n\n###Fehler in isHidden():  ! k.getParent().getHidestepList().contains(k.getHidingHidestep())");
			}//else
		}//if
		return hidden;
	}//isHidden
	
	
	public boolean isAlwaysHiddenWithParent() {
		return alwaysHideWithParent;
	}//isAlwaysHiddenWithParent
	
	
	/**
	 * Prueft nach dem Einblenden die Lage dieser <code>HideableComponent</code> und positioniert
	 * das Element bei Bedarf neu.
	 */
	public void show() {
		Element k = getKompositum();
		LOGGER.debug("show() START");
		LOGGER.debug("show() getKompositum().getParent(): " + k.getParent().print() + " ,isHidden: " + isHidden());
		Element parent = k.getParent();
		// Records that the element was deleted, so the closing log line does not query its parent
		// again.
		boolean deleted = false;
		// Specificator, dessen Parent keinen Parent hat, wird beim Einblenden geloescht!
		if ((k instanceof Specificator) && k.getParent().getParent() == null) {
			k.delete();
			deleted = true;
		} else  if (ElementTypes.isRole(k)) {
			if (ElementTypes.isRole(parent)) {
				//Pruefung, ob die Role innerhalb der Eltern-Role liegen darf
				if (parent.getBounds().contains(k.getBounds())) {
					if (parent.ellipseIntersect(k.getBounds())) {
						k.newPositionAfterShowstep();
					}//if
				} else {
					k.newPositionAfterShowstep();
				}//else
			} else {
				//TODO Pruefung, ob Role innerhalb Document liegen darf
				if (parent.contains(k.getBounds())) {
					
				} else {
					k.newPositionAfterShowstep();
				}//else
			}//else
		} else if (parent.contains(k.getBounds())) {
			//alles OK
		} else {
			k.newPositionAfterShowstep();
		}//else
		if (!deleted) {
			LOGGER.debug("show() ENDE: getKompositum().getParent(): " + k.getParent().print() + " ,isHidden: " + isHidden());
		} else {
			LOGGER.debug("show() ENDE:");
		}//else
	}//show
	
	
	public void hide() {
		// Each call without a hidestep creates a fresh one, which then forms its own show step.
		hide(new Hidestep(), false);
	}//hide
	
	
	public void hide(Hidestep hs) {
		hide(hs, false);
	}//hide
	
	
	/**
	 * Fuegt die Praesentation der <code>HideableComponent</code> in eine Liste ein, die da hinterherwandert, und versteckt sie, sowie
	 * die Praesentationen ihrer Kinder, die auch in die Liste eingefuegt werden.
	 * 
	 * @param hs <code>Hidestep</code>, welcher der Liste hinzugefuegt wird, die Auskunft darueber gibt, von welchen <code>Hidestep</code>s 
	 * das ausgeblendete Element unmittelbar direkt abhaengig ist.
	 * @param exclusive diese Variable ist <code>true</code>, wenn dies die Methode ist, die das Element direkt ausgeblendet hat, 
	 * und <code>false</code>, wenn das Element von einem Elternteil verschluckt wurde. Es wird dann nur entschieden, ob es selber
	 * urspruenglich exclusive ausgeblendet wurde.
	 */
	protected void hide(Hidestep hs, boolean exclusive) {
		Element k = getKompositum();
		LOGGER.debug("hide(" + hs.print() + ", " + exclusive + ") START: getKompositum().getParent(): " + k.getParent().print() + " ,isHidden: "
				+ isHidden());
		// Elements that are already hidden are left alone. Without this check the same
		// presentation would be stored in a second hidestep.
		if (!isHidden()) {
			hs.addMeToHidestepList(k.getParent().getHidestepList());
			
			// Free text is also entered in its own list, besides the parent's list.
			if (ElementTypes.isFreeText(k)) {
				hs.addMeToHidestepList(k.getHidestepList());
			}//if
			// The presentation is stored and the hiding hidestep set before the children are
			// handled. From here on, isHidden() returns true for this element.
			addAndHide(hs, exclusive);
			
			hideChilds(hs, exclusive);
			
			Element parent = k.getParent();
			// The parent's segment is recalculated only after the element and its children are
			// hidden.
			if (parent instanceof BasicElement) {
				((BasicElement) parent).recalculateSegment(); 
			}//if
			
			// Choice of anchor points. Exclusive hiding uses the element's own anchor points only
			// if it has an anchorable component, uses a relation's related anchor points, and uses
			// none otherwise. Non-exclusive hiding uses a relation's related anchor points, or
			// else getAnchorPoints() without the anchorable check.
			Iterator<AnchorPoint> aps = null;
			if (exclusive) {
				if (k.hasAnchorableComponent()) {
					aps = k.getAnchorPoints().iterator();
				} else {
					if (k instanceof Relation) {
						Vector<Element> related = new Vector<Element>();
						aps = k.getEmbedableComponent().getAllRelatedAnchorPoints(related).iterator();
					} else {
						aps = (new Vector<AnchorPoint>()).iterator();
					}//else
				}//else
			} else {
				if (k instanceof Relation) {
					Vector<Element> related = new Vector<Element>();
					aps = k.getEmbedableComponent().getAllRelatedAnchorPoints(related).iterator();
				} else {
					aps = k.getAnchorPoints().iterator();
				}//else
			}//else
			while (aps.hasNext()) {
				AnchorPoint ap = aps.next();

				// falls die Relation versteckt ist, wird ein Specificator auf der anderen Seite
				// statt des AP in die HidestepList aufgenommen
				if (ap.getRelation().isHidden()) {
					Element e = ap.getElementOnOtherSide();
					if (e instanceof Specificator) {
						hs.addMeToHidestepList(e.getHidestepList());
					} else {
						hs.addMeToHidestepList(ap.getHidestepList());
					}//else
				} else {
					hs.addMeToHidestepList(ap.getHidestepList());
				}//else
			}//while
		}//if
		
		LOGGER.debug("hide(" + hs.print() + ", " + exclusive + ") ENDE: getKompositum().getParent(): " + k.getParent().print() + " ,isHidden: "
				+ isHidden());
	}//hide
	
	
	/**
	 * Leicht geaenderte Form von <code>hide()</code>.
	 *
	 */
	public void hideButShowLeast() {
		hideButShowLeast(new Hidestep());
	}//hideButShowLeast
	
	
	/**
	 * Leicht geaenderte Form von <code>hide(Hidestep)</code>.
	 *
	 */
	public void hideButShowLeast(Hidestep hs) {
		hideButShowLeast(hs, false);
	}//hideButShowLeast
	
	
	/**
	 * Leicht geaenderte Form von <code>hide()</code>. Fuegt die Praesentation der <code>HideableComponent</code>
	 * vor allen Elementen in die Liste ein, die da hinterherwandert, und versteckt sie, sowie
	 * die Praesentationen ihrer Kinder, die auch vor allen weiteren Elementen in die Liste eingefuegt werden.
	 * 
	 * @param hs <code>Hidestep</code>, welcher der Liste hinzugefuegt wird, die Auskunft darueber gibt, von welchen <code>Hidestep</code>s 
	 * das ausgeblendete Element unmittelbar direkt abhaengig ist.
	 * @param exclusive diese Variable ist <code>true</code>, wenn dies die Methode ist, die das Element direkt ausgeblendet hat, 
	 * und <code>false</code>, wenn das Element von einem Elternteil verschluckt wurde. Es wird dann nur entschieden, ob es selber
	 * urspruenglich exclusive ausgeblendet wurde.
	 */
	protected void hideButShowLeast(Hidestep hs, boolean exclusive) {
		// Same steps as hide(Hidestep, boolean), but every registration goes to the front of the
		// lists, and free text gets no entry in its own list. Children still go through
		// hideChilds, which appends.
		Element k = getKompositum();
		LOGGER.debug("hide(" + hs.print() + ", " + exclusive + ") START: getKompositum().getParent(): " + k.getParent().print() + " ,isHidden: "
				+ isHidden());
		if (!isHidden()) {
			hs.addMeToHidestepListAtFirstPosition(k.getParent().getHidestepList());
			addAndHide(hs, exclusive);
			hideChilds(hs, exclusive);
			
			Element parent = k.getParent();
			if (parent instanceof BasicElement) {
				((BasicElement) parent).recalculateSegment(); 
			}//if
			
			Iterator<AnchorPoint> aps = null;
			if (exclusive) {
				if (k.hasAnchorableComponent()) {
					aps = k.getAnchorPoints().iterator();
				} else {
					if (k instanceof Relation) {
						Vector<Element> related = new Vector<Element>();
						aps = k.getEmbedableComponent().getAllRelatedAnchorPoints(related).iterator();
					} else {
						aps = (new Vector<AnchorPoint>()).iterator();
					}//else
				}//else
			} else {
				if (k instanceof Relation) {
					Vector<Element> related = new Vector<Element>();
					aps = k.getEmbedableComponent().getAllRelatedAnchorPoints(related).iterator();
				} else {
					aps = k.getAnchorPoints().iterator();
				}//else
			}//else
			while (aps.hasNext()) {
				AnchorPoint ap = aps.next();

				// if the Relation is hidden, a Specificator on the other side is added instead of the AP
				if (ap.getRelation().isHidden()) {
					Element e = ap.getElementOnOtherSide();
					if (e instanceof Specificator) {
						hs.addMeToHidestepListAtFirstPosition(e.getHidestepList());
					} else {
						hs.addMeToHidestepListAtFirstPosition(ap.getHidestepList());
					}//else
				} else {
					hs.addMeToHidestepListAtFirstPosition(ap.getHidestepList());
				}//else
			}//while
		}//if
		LOGGER.debug("hide(" + hs.print() + ", " + exclusive + ") ENDE: getKompositum().getParent(): " + k.getParent().print() + " ,isHidden: "
				+ isHidden());
	}//hideButShowLeast
	
	
	public void hideChild(Hidestep hs) {
		hideChild(hs, false);
	}//hideChild
	
	
	/**
	 * Blendet dieses Element als Kind seines ausgeblendeten Elternteils aus.
	 * 
	 * @param hs <code>Hidestep</code>, der das Element beim Ausblenden begleitet.
	 * @param exclusive Ob wir gerade exclusive ausblenden.
	 */
	protected void hideChild(Hidestep hs, boolean exclusive) {
		// Like hide(Hidestep, boolean), but the presentation is marked as hidden as a child, and
		// free text gets no entry in its own list.
		Element k = getKompositum();
		LOGGER.debug("hide(" + hs.print() + ", " + exclusive + ") START: getKompositum().getParent(): " + k.getParent().print() + " ,isHidden: "
				+ isHidden());
		if (!isHidden()) {
			hs.addMeToHidestepList(k.getParent().getHidestepList());
			addAndHideChild(hs, exclusive);
			
			hideChilds(hs, exclusive);
			
			Element parent = k.getParent();
			if (parent instanceof BasicElement) {
				((BasicElement) parent).recalculateSegment(); 
			}//if
			
			Iterator<AnchorPoint> aps = null;
			if (exclusive) {
				if (k.hasAnchorableComponent()) {
					aps = k.getAnchorPoints().iterator();
				} else {
					if (k instanceof Relation) {
						Vector<Element> related = new Vector<Element>();
						aps = k.getEmbedableComponent().getAllRelatedAnchorPoints(related).iterator();
					} else {
						aps = (new Vector<AnchorPoint>()).iterator();
					}//else
				}//else
			} else {
				if (k instanceof Relation) {
					Vector<Element> related = new Vector<Element>();
					aps = k.getEmbedableComponent().getAllRelatedAnchorPoints(related).iterator();
				} else {
					aps = k.getAnchorPoints().iterator();
				}//else
			}//else
			while (aps.hasNext()) {
				AnchorPoint ap = aps.next();

				// if the Relation is hidden, a Specificator on the other side is added instead of the AP
				if (ap.getRelation().isHidden()) {
					Element e = ap.getElementOnOtherSide();
					if (e instanceof Specificator) {
						hs.addMeToHidestepList(e.getHidestepList());
					} else {
						hs.addMeToHidestepList(ap.getHidestepList());
					}//else
				} else {
					hs.addMeToHidestepList(ap.getHidestepList());
				}//else
			}//while
		}//if
		LOGGER.debug("hide(" + hs.print() + ", " + exclusive + ") ENDE: getKompositum().getParent(): " + k.getParent().print() + " ,isHidden: "
				+ isHidden());
	}//hideChild
	
	
	/**
	 * Blendet diese <code>HideableComponent</code> und alle ihre Anhaenge aus. Fuegt die Praesentation
	 * der <code>HideableComponent</code> in eine Liste ein, die da hinterherwandert, und versteckt 
	 * sie, sowie die Praesentationen ihrer Kinder, die auch in die Liste eingefuegt werden.
	 */
	public void hideExclusive() {
		hideExclusive(new Hidestep());
	}//hideExclusive
	
	
	/**
	 * Blendet diese <code>HideableComponent</code> und alle ihre Anhaenge aus. Fuegt die Praesentation
	 * der <code>HideableComponent</code> in eine Liste ein, die da hinterherwandert, und versteckt 
	 * sie, sowie die Praesentationen ihrer Kinder, die auch in die Liste eingefuegt werden.
	 * 
	 * @param hs Komplementaere <code>Hidestep</code>-Schicht.
	 */
	public void hideExclusive(Hidestep hs) {
		// Exclusive applies at this level only. hideChilds skips children not set to hide with
		// their parent, and the rest are hidden through hideChild(hs), which takes no exclusive
		// flag.
		hide(hs, true);
	}//hideExclusive
	
	
	public void setHidestepList(HidestepList hsl) {
		this.hidestepList = hsl;
	}//setHidestepList
	
	
	/**
	 * Wenn <code>true</code>, dann wird diese HideableComponent ausgeblendet, wenn das Elternelement ausgeblendet
	 * wird. 
	 */
	public void setAlwaysHideWithParent(boolean always) {
		this.alwaysHideWithParent = always;
	}//setAlwaysHideWithParent
	
	
	/**
	 * Setzt den <code>Hidestep</code>, durch den dieses Element ausgeblendet ist.
	 * 
	 * @param hidingHidestep Hidestep
	 */
	public void setHidingHidestep(Hidestep hidingHidestep) {
		this.hidingHidestep = hidingHidestep;		
	}//setHidingHidestep
	
	
	public void setInnerMousehole(InnerMousehole mh) {
		innerMousehole = mh;
	}//setInnerMousehole
	
	
	public void setOuterMousehole(OuterMousehole mh) {
		outerMousehole = mh;
	}//setOuterMousehole
	
	
	/**
	 * Fuegt die Presentation dieses Elements der uebergebenen <code>Hidestep</code>-Liste hinzu. 
	 * Setzt die <code>hiddenAsChild</code>-Variable auf false -- mit anderen Worten: Dieses Element wird
	 * selbst und nicht als Kind eines Parents ausgeblendet.
	 * 
	 * @param hs <code>Hidestep</code>, der das Element beim Versenken begleitet
	 * @param exclusive Wenn <code>true</code>, dann wurde das Element direkt und nicht nur von einem Parent
	 * verschluckt ausgeblendet.
	 */
	protected void addAndHide(Hidestep hs, boolean exclusive) {
		// Flags are set before cloning so the copy stored in the hidestep carries them. Visibility
		// is switched off only afterwards, so the stored copy keeps the visible state.
		// addPresentation also makes hs the element's hiding hidestep.
		Presentation p = getKompositum().getPresentation();
		p.setHiddenAsChild(false);
		p.setHiddenExclusive(exclusive);
		hs.addPresentation((Presentation) p.clone());
		p.setVisible(false);
	}//addAndHide
	
	
	/**
	 * Fuegt die Presentation dieses Elements der uebergebenen <code>Hidestep</code>-Liste hinzu.
	 * Setzt die <code>hiddenAsChild</code>-Variable auf true-- mit anderen Worten: Dieses Element wird gerade unter 
	 * Parent mit 'hide'-verschluckt.
	 * 
	 * @param hs <code>Hidestep</code>, der das Element beim Versenken begleitet
	 * @param exclusive Wenn <code>true</code>, dann wurde das Element direkt und nicht nur von einem Parent
	 * verschluckt ausgeblendet.
	 */
	protected void addAndHideChild(Hidestep hs, boolean exclusive) {
		Presentation p = getKompositum().getPresentation();
		// Differs from addAndHide only in marking the presentation as hidden as a child.
		p.setHiddenAsChild(true);
		p.setHiddenExclusive(exclusive);
		hs.addPresentation((Presentation) p.clone());
		p.setVisible(false);
	}//addAndHideChild
	
	
	public void hideChilds(Hidestep hs) {
		hideChilds(hs, false);
	}//hideChilds
	
	
	/**
	 * Diese Methode muss fuer alle Kinder der Kompositions-Komponente dieses Elements ausgefuehrt werden.
	 * @param hs <code>Hidestep</code>, der die Kinder beim Ausblenden begleitet.
	 * @param exclusive Ob wir gerade exclusive ausblenden.
	 */
	protected void hideChilds(Hidestep hs, boolean exclusive) {
		// Only elements with an embeddable component have children to hide. Deleted and already
		// hidden children are skipped, which keeps a child out of a second hidestep.
		Element k = getKompositum();
		if (k.hasEmbedableComponent()) {
			Iterator<Element> childs = k.getChilds().iterator();
			while (childs.hasNext()) {
				Element child = childs.next();
				if (!child.isDeleted()) {
					if (!child.isHidden()) {
						// Anchor point children are not hidden here.
						if (!ElementTypes.isAnchorPoint(child)) {

							// the hide-method called from the exclusive hid
							// element
							if (exclusive) {
								if (child.isAlwaysHiddenWithParent()) {
									child.hideChild(hs);
								} //if
							} else {
								child.hideChild(hs);
							}//else
						}//if
						// The outer mousehole is bound for every child that was visible when its
						// iteration began. This includes anchor points and children skipped by the
						// exclusive filter.
						if (child.hasOuterMousehole()) {
							hs.addMeToOuterMousehole(child.getOuterMousehole());
						}//if
					}//if
				}//if
			}//while
		}//if
	}//hideChilds
	
}//HideableComponent

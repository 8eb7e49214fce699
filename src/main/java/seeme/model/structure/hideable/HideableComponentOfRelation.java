package seeme.model.structure.hideable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.snapshotable.Snapshot;

/**
 * @see Hideable#getHideableComponent()
 */
public class HideableComponentOfRelation extends HideableComponent {

	private static final long serialVersionUID = 3385264649441080696L;

	private static final Logger LOGGER = Logger
			.getLogger(HideableComponentOfRelation.class);

	/**
	 * Tied to versionUpdate: the only step handled there is 1.2, and serialVersion records that it
	 * has run.
	 */
	@Deprecated
	private static final double VERSION = 1.2;

	@Deprecated
	private double serialVersion = HideableComponentOfRelation.VERSION;

	/**
	 * hidestep list which is contained within the specifier.
	 */
	private HidestepList commonHsl;

	/**
	 * constructs an HideableComponentOfRelation for relation.
	 * 
	 * @param relation
	 *            Element
	 */
	public HideableComponentOfRelation(Relation relation) {
		// setCommonHsl reads getKompositum(), so it can only run after super has stored the
		// relation.
		super(relation);
		setCommonHsl(new HidestepList(relation));
	}

	/**
	 * returns the common hsl of the element.
	 * 
	 * @return HidestepList
	 */
	public HidestepList getCommonHsl() {
		return commonHsl;
	}

	/**
	 * Creates a new Hidestep and hides the relation.
	 */
	@Override
	public void hide() {
		hide(new Hidestep());
	}

	/**
	 * Creates a new Hidestep and hides the relation, putting the hidestep at
	 * the first position of the parent's hidestep list.
	 */
	@Override
	public void hideButShowLeast() {
		hideButShowLeast(new Hidestep());
	}

	/**
	 * hides a relation by making the associated presentation not visible and
	 * putting hs into the hidestep lists of the relation's parent and of its
	 * anchor points; the specificator and its relations are hidden as well.
	 * 
	 * @param hs
	 *            Hidestep
	 * @see Hideable#getHideableComponent()
	 */
	@Override
	public void hide(Hidestep hs) {
		// If the relation is already hidden, nothing happens. This stops repeated hiding when the
		// specificator's relations lead back to this relation.
		Relation r = (Relation) getKompositum();
		if (!isHidden()) {
			// relation
			hs.addMeToHidestepList(r.getParent().getHidestepList());
			addAndHide(hs, false);
			hideChilds(hs, false);

			// The same hidestep is recorded at each anchor point that has an inner mousehole.
			// Showing that anchor point then also reaches this step.
			if (r.getAnchorPoint1().hasInnerMousehole()) {
			    //add hidestep to anchor point's hsl
				addHidestepToAnchorpoint(hs, r.getAnchorPoint1());
			}
			if (r.getAnchorPoint2().hasInnerMousehole()) {
			    //add hidestep to anchor point's hsl
				addHidestepToAnchorpoint(hs, r.getAnchorPoint2());
			}

			// The segment is recalculated after the relation is hidden, so the new layout no
			// longer counts it.
			Element parent = r.getParent();
			if (parent instanceof BasicElement) {
				((BasicElement) parent).recalculateSegment();
			}

			// The specificator and all its relations share hs. A single makeShowStep therefore
			// makes all of them visible again.
			Specificator spec = r.getSpecificator();
			if (spec != null) {
				// spezifikator
				spec.hide(hs);

				Iterator<Relation> relations = spec.getAllRelations().iterator();
				while (relations.hasNext()) {
				    
					relations.next().hide(hs);
				}
			}
		}
	}

	/**
	 * hides the relation like {@link #hide(Hidestep)}, but puts hs at the first
	 * position of the hidestep list of the relation's parent.
	 * 
	 * @param hs
	 *            Hidestep
	 * @see Hideable#getHideableComponent()
	 */
	@Override
	public void hideButShowLeast(Hidestep hs) {
		// Same order as hide(Hidestep). The only difference is that hs goes to the front of the
		// parent's hidestep list.
		Relation r = (Relation) getKompositum();
		if (!isHidden()) {
			// relation
			hs.addMeToHidestepListAtFirstPosition(r.getParent()
					.getHidestepList());
			addAndHide(hs, false);
			hideChilds(hs, false);

			if (r.getAnchorPoint1().hasInnerMousehole()) {
			    //add hidestep to anchor point's hsl
				addHidestepToAnchorpoint(hs, r.getAnchorPoint1());
			}
			if (r.getAnchorPoint2().hasInnerMousehole()) {
			    //add hidestep to anchor point's hsl
				addHidestepToAnchorpoint(hs, r.getAnchorPoint2());
			}

			Element parent = r.getParent();
			if (parent instanceof BasicElement) {
				((BasicElement) parent).recalculateSegment();
			}

			Specificator spec = r.getSpecificator();
			if (spec != null) {
				// spezifikator
				spec.hide(hs);

				Iterator<Relation> relations = spec.getAllRelations().iterator();
				while (relations.hasNext()) {
					relations.next().hide(hs);
				}
			}
		}
	}

	/**
	 * sets commonHsl with specified list and sets the relation as its element.
	 * 
	 * @param commonHsl
	 *            HidestepList
	 * @see #getCommonHsl()
	 */
	public void setCommonHsl(HidestepList commonHsl) {
		this.commonHsl = commonHsl;
		// Rebinds the given list to this relation, replacing whatever element it had.
		getCommonHsl().setElement(getKompositum());
	}

	/**
	 * shows the relation visible for the user.
	 */
	@Override
	public void show() {
		unsubstituteRelation();
	}

	/**
	 * In case of substitutionRelations, this method is used to remove the
	 * substitutionRelation from the diagram and from the associations relation
	 * <-> substitutionRelation.
	 */
	public void unsubstituteRelation() {
		// rule 3'': [HIDE(Re), & #SR(Re, Res) == 0 ] -> Res
		if (((Relation)getKompositum()).hasSubstitutionRelation()) {
			SubstitutionRelation substRel = ((Relation)getKompositum()).getSubstitutionRelation();
			Model mod = getKompositum().getModel();
			Collection<Relation> rels = mod.getAllRelations();
			Iterator<Relation> relenum = rels.iterator();
			// The count includes this relation. A value of 1 therefore means no other relation
			// still uses substRel.
			int num_rels_with_substrel = 0;
			while (relenum.hasNext()) {
				Relation testrel = relenum.next();
				if (testrel.hasSubstitutionRelation()
						&& testrel.getSubstitutionRelation() == substRel) {
					num_rels_with_substrel++;
				}
			}

			// Hat die SubstitutionRelation kein Parent mehr, wird sie
			// wieder in den Canvas eingehängt.
			if (substRel.getParent() == null) {
				// It is re-embedded first, because delete() below may expect an embedded element.
				substRel.embed(getKompositum().getModel().getCanvasConnector());
				LOGGER
						.error("Fehler in HideableComponentOfRelation.show(): substitutionRelation ("
								+ substRel + ") hat kein parent mehr.");
			}
			// Die SubstitutionRelation wird nur gelöscht, wenn keine andere
			// Relation sie noch verwendet.
			if (num_rels_with_substrel <= 1) {
				((Relation)getKompositum()).getSubstitutionRelation().delete();
			}

			((Relation)getKompositum()).setSubstitutionRelation(null);
		}

	}

	@Override
	public HidestepList getHidestepList() {
		// Hidestep lists of a relation are kept by its specificator. Without one, null is returned
		// and callers must check for it.
		Specificator specificator = ((Relation) getKompositum())
				.getSpecificator();
		if (specificator == null) {
			LOGGER.error("getHidestepList(): Relation hat keinen Spezifikator!");
			return null;
		}
		return specificator.getHidestepList();
	}

	@Override
	public void setHidestepList(HidestepList hidestepList) {
		Specificator specificator = ((Relation) getKompositum())
				.getSpecificator();
		if (specificator != null) {
			specificator.setHidestepList(hidestepList);
		} else {
			LOGGER.error("setHidestepList(): Relation hat keinen Spezifikator!");
		}
	}

	/**
	 * updates the hideable component at version 1.2
	 * 
	 * @param serialVersion
	 *            double
	 */
	public void versionUpdate(double serialVersion) {
		LOGGER.debug("versionUpdate(" + serialVersion + ") START");
		// Only the 1.2 update is handled; any other value only logs.
		if (serialVersion == 1.2) {
			LOGGER.debug("versionUpdate(" + serialVersion + ") START 1 ");
			// Vorbereiten
			//

			Relation r = getRelation();
			AnchorPoint ap1 = r.getAnchorPoint1();
			AnchorPoint ap2 = r.getAnchorPoint2();

			// HSLs aufsetzen
			//
			commonHsl = new HidestepList(r);

			// The old lists are read before setHideableComponent, because the new component brings
			// a fresh list and the old one would be lost.
			HidestepList oldHsl1 = ap1.getHidestepList();
			ap1.getInnerMousehole().deembed();
			ap1.setHideableComponent(new HideableComponentOfAnchorPoint(ap1));
			ap1.setInnerMousehole(new InnerMouseholeOfAnchorpoint(ap1));

			HidestepList oldHsl2 = ap2.getHidestepList();
			ap2.getInnerMousehole().deembed();
			ap2.setHideableComponent(new HideableComponentOfAnchorPoint(ap2));
			ap2.setInnerMousehole(new InnerMouseholeOfAnchorpoint(ap2));

			Iterator<Hidestep> hideSteps1 = oldHsl1.getHidesteps().iterator();
			Iterator<Hidestep> hideSteps2 = oldHsl2.getHidesteps().iterator();
			// Walks both old lists in step. They may differ in length, so each iterator is
			// advanced only while it still has elements.
			while (hideSteps1.hasNext() || hideSteps2.hasNext()) {
				if (hideSteps1.hasNext()) {
					Hidestep hs = hideSteps1.next();
					hs.versionUpdate(1.2, oldHsl1, ap1.getHidestepList());
					// wichtig, damit neuer InnerMouseholeOfAnchorpoint
					// bekannt wird!
					hs.addMeToHidestepList(ap1.getHidestepList());
				}
				if (hideSteps2.hasNext()) {
					Hidestep hs = hideSteps2.next();
					hs.versionUpdate(1.2, oldHsl2, ap2.getHidestepList());
					// wichtig, damit neuer InnerMouseholeOfAnchorpoint
					// bekannt wird!
					hs.addMeToHidestepList(ap2.getHidestepList());
				}
			}

			LOGGER.debug("versionUpdate(..) 10 " + ap1.getInnerMousehole().print()
					+ ", " + ap2.getInnerMousehole().print());

			// Alle HidestepLists suchen und bearbeiten, um
			// Dreckpräsentationen der IMAP zu entfernen
			//
			Vector<HidestepList> allHidestepLists = new Vector<HidestepList>();
			// Collects each distinct hidestep list once, both from live elements and from their
			// snapshots. It then removes leftover anchor point and inner mousehole presentations
			// from all of them.
			Iterator<Element> allElements = r.getModel().getAllElements()
					.iterator();
			while (allElements.hasNext()) {
				Element element = allElements.next();
				if (element.hasHideableComponent()) {
					HidestepList hsl = element.getHidestepList();
					if (!allHidestepLists.contains(hsl)) {
						allHidestepLists.add(hsl);
					}
				}
				if (element.hasSnapshotComponent()) {
					Enumeration<Snapshot> ssEnum = element
							.getSnapshotComponent().getSnapshots();
					while (ssEnum.hasMoreElements()) {
						Snapshot ss = ssEnum.nextElement();
						// Snapshot-Referenzen auf HidestepListen nullen
						if (element instanceof AnchorPoint
								|| element instanceof InnerMouseholeOfAnchorpoint) {
							ss.setHidingHidestepReference(null);
						}
						HidestepList hsl = ss.getHidestepList();
						if (hsl != null && !allHidestepLists.contains(hsl)) {
							allHidestepLists.add(hsl);
						}
					}
				}
			}

			// Dreckpräsentationen der IMAP suchen und löschen
			Enumeration<HidestepList> hslEnum = allHidestepLists.elements();
			while (hslEnum.hasMoreElements()) {
				HidestepList hsl = hslEnum.nextElement();
				// This iterates over a copy. removePresentations may empty a hidestep, which then
				// removes itself from hsl during the loop.
				Iterator<Hidestep> hsEnum = new ArrayList<Hidestep>(
						hsl.getHidesteps()).iterator();
				while (hsEnum.hasNext()) {
					Hidestep hs = hsEnum.next();
					Enumeration<Element> eEnum = hs
							.getCompositionsOfPresentations().elements();
					while (eEnum.hasMoreElements()) {
						Element element = eEnum.nextElement();
						if (element instanceof AnchorPoint
								|| element instanceof InnerMouseholeOfAnchorpoint) {
							hs.removePresentations(element);
							element.setHidingHidestep(null);
						}
					}
				}
			}

			// Update-Sub-Schritt abspeichern
			this.serialVersion = serialVersion;
		}
		LOGGER.debug("versionUpdate(" + serialVersion + ") ENDE");
	}

	/**
	 * Adds the hidestep to the hidestep list of the anchor point's parent, if
	 * the parent is a specifier, otherwise to the anchor point's hidestep list.
	 * 
	 * @param hs
	 *            Hidestep
	 * @param ap
	 *            AnchorPoint
	 */
	protected void addHidestepToAnchorpoint(Hidestep hs, AnchorPoint ap) {
		// An anchor point on a specifier shares the specifier's list, so the step is recorded
		// there.
		if (ElementTypes.isSpecifier(ap.getParent())) {
			hs.addMeToHidestepList(ap.getParent().getHidestepList());
		} else {
			hs.addMeToHidestepList(ap.getHidestepList());
		}
	}

	/**
	 * returns the relation.
	 * 
	 * @return Relation
	 * @see #getKompositum()
	 */
	private Relation getRelation() {
		return (Relation) getKompositum();
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject();
		// Older streams may lack commonHsl. A fresh empty list is created so getCommonHsl never
		// returns null afterwards.
		if (commonHsl == null) {
			// ensure a common hidestep list exists after deserialization
			commonHsl = new HidestepList(kompositum);
		}
	}

	/**
	 * Hides exclusive the kompositum of this doremi component with a new
	 * Hidestep.
	 */
	@Override
	public void hideExclusive() {
		hideExclusive(new Hidestep());
	}

	/**
	 * A relation has no separate exclusive hiding; it is hidden exactly as in hide(Hidestep).
	 */
	@Override
	public void hideExclusive(Hidestep hs) {
		hide(hs);
	}
}

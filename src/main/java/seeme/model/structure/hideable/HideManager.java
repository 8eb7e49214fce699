/*
 * Hides and re-shows elements of a model, recording each hide in a Hidestep so that a later show
 * step can replay it in reverse. Hide and show calls update relations and positions through the
 * model's backsnap manager. Most non-fast hide calls then run a shrink pass over the affected
 * elements, while showing uses an expand-and-shrink pass. Fast variants skip the shrink or expand
 * pass, so a batch of them must be followed by shrinkUpdateAfterFastHide or
 * expandAllAndShrinkAfterFastShowSteps. The affected-element list is shared state between the hide
 * calls and the shrink pass.
 */
package seeme.model.structure.hideable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Manager;
import seeme.model.structure.Model;
import seeme.model.structure.Mousehole;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeTypes;

public class HideManager extends Manager {
	private static final long serialVersionUID = -7715614037605110900L;
	private static final Logger LOGGER = Logger.getLogger(HideManager.class);

	/**
	 * When true, a shrink pass covers only the regions of the affected elements; otherwise the
	 * whole model is shrunk. Being static, it applies to every instance.
	 */
	private static boolean ShrinkAffectedRegionsOnly = true;
	/**
	 * Set by makeFastShowStep when a step showed something, and consumed and reset by
	 * expandAllAndShrinkAfterFastShowSteps, so several fast show steps share one expand pass.
	 */
	private transient boolean expandAfterFastShowStep = false;

	/**
	 * Created only by clearAffectedElementsList, so it is null until that has run at least once.
	 */
	private transient Vector<Element> affectedElements;

	public HideManager(Model model) {
		super(model);
	}

	/**
	 * Empties the given vector. Each element taken from the front gets its own Hidestep. A
	 * relation attached to one of that element's anchor points, if it is also in the vector, is
	 * hidden into the same step and removed so it is not hidden again. Example: with v = [A, R]
	 * and R attached to A, one step holds both and the loop runs once. No backsnap or shrink
	 * update is made here.
	 */
	public void hide(Vector<Element> v) {
		while (!v.isEmpty()) {
			Element element = (Element) v.get(0);
			v.remove(0);
			Hidestep hs = new Hidestep();
			element.hide(hs);
			if (element.hasAnchorableComponent()) {
				Enumeration<AnchorPoint> aps = element.getAnchorPoints().elements();
				while (aps.hasMoreElements()) {
					Relation r = ((AnchorPoint) aps.nextElement()).getRelation();
					if (v.contains(r)) {
						r.hide(hs);
						v.remove(r);
					}
				}
			}
		}
	}

	/**
	 * Same walk as hide(Vector), but each element and its listed relations use hideButShowLeast
	 * into one shared step per front element.
	 */
	public void hideButShowLeast(Vector<Element> v) {
		while (!v.isEmpty()) {
			Element element = (Element) v.get(0);
			v.remove(0);
			Hidestep hs = new Hidestep();
			element.hideButShowLeast(hs);
			if (element.hasAnchorableComponent()) {
				Enumeration<AnchorPoint> aps = element.getAnchorPoints().elements();
				while (aps.hasMoreElements()) {
					Relation r = ((AnchorPoint) aps.nextElement()).getRelation();
					if (v.contains(r)) {
						r.hideButShowLeast(hs);
						v.remove(r);
					}
				}
			}
		}
	}

	/**
	 * Hides with a fresh step, then resets the affected list to this element and runs a shrink
	 * pass. The order is shrink, resize update of all elements, then the anchor point and relation
	 * modifier corrections that depend on the new sizes.
	 */
	public void hide(Element element) {
		hide(element, new Hidestep());
		clearAffectedElementsList();
		getAffectedElements().add(element);

		if ( element.getModel().getShrinkManager() != null ) {
			if (ShrinkAffectedRegionsOnly) {
				element.getModel().getShrinkManager().shrinkAffectedRegions(getAffectedElements());
			} else {
				element.getModel().getShrinkManager().shrink();
			}
			element.getModel().updateAfterResize(element.getModel().getAllElements());
			element.getModel().getShrinkManager().recorrectVisibleAPPositionsAfterBacksnap();
			element.getModel().getShrinkManager().recorrectRelationModifiersAfterBacksnap();
		}
	}

	/**
	 * Leaves sizes unchanged; the caller must fill the affected list and call
	 * shrinkUpdateAfterFastHide afterwards.
	 */
	public void hideFast(Element element) {
		hide(element, new Hidestep());
	}

	/**
	 * Uses the affected list as earlier calls left it, so it must be filled first, as hideEmbedded
	 * does before calling this.
	 */
	public void shrinkUpdateAfterFastHide(Model m) {
		if ( m.getShrinkManager() != null ) {
			if (ShrinkAffectedRegionsOnly) {
				m.getShrinkManager().shrinkAffectedRegions(getAffectedElements());
			} else {
				m.getShrinkManager().shrink();
			}
			m.getShrinkManager().shrink();
			m.updateAfterResize(m.getAllElements());
			m.getShrinkManager().recorrectVisibleAPPositionsAfterBacksnap();
			m.getShrinkManager().recorrectRelationModifiersAfterBacksnap();
		}
	}

	/**
	 * Already hidden elements are only logged. An anchor point is hidden; if both ends share a
	 * visible parent, the opposite anchor point goes into the same step too. Otherwise the step is
	 * registered in the hidestep list of the opposite parent, or of that parent's last segment
	 * when the parent is a BasicElement, so the hide can be reached from the other end. The
	 * relation is then re-routed. Other elements are hidden, then updated as a relation or as a
	 * hidden element.
	 */
	public void hide(Element element, Hidestep hs) {
		LOGGER.debug("hide(" + element.print() + ") START");
		if (!element.isHidden()) {
			if (element instanceof AnchorPoint) {
				AnchorPoint ap = (AnchorPoint) element;
				ap.hide(hs);
				if (ap.sameVisibleParent()) {
					((AnchorPoint) ap.getOtherAnchorPoint()).hide(hs);
				} else {
					Element otherP = ap.getOtherAnchorPoint().getParent();
					if (otherP instanceof BasicElement) {
						BasicElement be = (BasicElement) otherP;
						Segment lastSegment = be.getLastSegment();
						if (lastSegment != null && lastSegment.hasHideableComponent()) {
							hs.addMeToHidestepList(lastSegment.getHidestepList());
						}
						// Recomputes the segment of the opposite parent after the step has been
						// registered with its last segment.
						be.recalculateSegment();
					} else if (otherP.hasHideableComponent()) {
						hs.addMeToHidestepList(otherP.getHidestepList());
					}
				}
				getModel().getBacksnapManager().updateRelation(ap.getRelation());
			} else {
				element.hide(hs);
				if (element instanceof Relation)
					getModel().getBacksnapManager().updateRelation((Relation) element);
				else
					getModel().getBacksnapManager().updateAfterHideMe(element);
			}
		} else
			LOGGER.debug("HideManager.hide( " + element + " ): Element ist bereits ausgeblendet.");
		LOGGER.debug(".hide(" + element.print() + ") ENDE");
	}

	/**
	 * Sorts in place by descending y, because the comparator subtracts o1 from o2. Example: y
	 * values 10 and 30 give 20, so the element at 30 comes first.
	 */
	private void sortElementsVertically(List<Element> elements) {
		Collections.sort(
				elements,
				new Comparator<Element>() {
					@Override
					public int compare(Element o1, Element o2) {
						return (int) (o2.getY() - o1.getY());
					}
				});
	}
	
	/**
	 * Hides the hideable children of element. All descendants are walked only when onlyAttributes
	 * and allLevels are both true; otherwise only direct children are walked. NAME and COMMENT
	 * text containers stay visible. Attribute and FREETEXT containers are hidden only when
	 * withAttributes is true. Other text containers are hidden even in attribute-only mode.
	 * Non-text children are hidden only when onlyAttributes is false. Everything uses fast calls,
	 * and one shrink pass for the parent runs at the end.
	 */
	protected void hideEmbedded(Element element, boolean withRelations, boolean withAttributes, boolean onlyAttributes, boolean allLevels) {
		ElementSet hideElements = ElementSet.getElementSet_hideableElements();
		if (element != null) {
			List<Element> childs;
			if (onlyAttributes && allLevels) {
				childs = element.getAllChilds();
			} else {
				childs = element.getChilds();
			}

			sortElementsVertically(childs);

			Iterator<Element> embeddedElements = childs.iterator();

			while (embeddedElements.hasNext()) {
				Element el = (Element) embeddedElements.next();

				if (hideElements.contains(el.getType())) {
					boolean doHide = true;

					if (ElementTypes.isTextContainer(el) || ElementTypes.isComment(el)) {

						if ((((TextContainer) el).getSpecification().getType().equals("NAME")) || (((TextContainer) el).getSpecification().getType().equals("COMMENT"))) {
							doHide = false;
						}
						// This check comes after the NAME/COMMENT check, so for an attribute or
						// FREETEXT type it overrides that result.
						if (AttributeTypes.isSeemeAttribute(((TextContainer) el).getSpecification().getType()) || ((TextContainer) el).getSpecification().getType().equals("FREETEXT")) {
							doHide = withAttributes;
						}
					} else {
						doHide = onlyAttributes ? false : true;
					}

					if (doHide) {
						if (withRelations) {
							// Relations and their anchor points are hidden before the child
							// itself, each relation in its own step.
							hideRelationsFast(el, false, true);
						}
						hideFast(el);
					}
				}
			}
			// The affected list is reset to the parent only after the loop, so the single shrink
			// pass covers the region around all hidden children.
			clearAffectedElementsList();
			getAffectedElements().add(element);
			shrinkUpdateAfterFastHide(element.getModel());
		}

	}

	/**
	 * With invertSelection, acts on every element not in selected. It skips non-hideable types,
	 * NAME text containers and elements that are not visible. Each remaining element is hidden
	 * exclusively with the fast call and added to the affected list, so one shrink pass after the
	 * loop covers all of them.
	 */
	public void hideSelected(boolean invertSelection, List<Element> selected) {
		clearAffectedElementsList();

		if (invertSelection) {
			selected = getModel().createWITHOUTSelection(getModel().createSelectionOfAllElements(), selected);
		}

		ElementSet filter = ElementSet.getElementSet_hideableElements();
		Iterator<Element> selEnum = selected.iterator();

		while (selEnum.hasNext()) {
			Element e = (Element) selEnum.next();
			if (!filter.contains(e.getType()))
				continue;
			if (ElementTypes.isTextContainer(e)) {
				TextContainer t = (TextContainer) e;
				if (t.getSpecification().getType().equals("NAME"))
					continue;
			}
			if (!e.isVisible()) {
				continue;
			} else {
				hideFastExclusive(e);
				getAffectedElements().add(e);
			}

		}

		if (getModel().getShrinkManager() != null) {
			if (ShrinkAffectedRegionsOnly) {
				getModel().getShrinkManager().shrinkAffectedRegions(getAffectedElements());
			} else {
				getModel().getShrinkManager().shrink();
			}
			getModel().updateAfterResize(getModel().getAllElements());
			getModel().getShrinkManager().recorrectVisibleAPPositionsAfterBacksnap();
			getModel().getShrinkManager().recorrectRelationModifiersAfterBacksnap();
		}
	}

	/**
	 * allLevels is passed as true, but because onlyAttributes is false only direct children are
	 * walked.
	 */
	public void hideEmbedded(Element element, boolean withRelations, boolean withAttributes) {
		hideEmbedded(element, withRelations, withAttributes, false, true);
	}

	public void hideAttributes(Element element, boolean allLevels) {
		hideEmbedded(element, false, true, true, allLevels);
	}

	/**
	 * Shows hidden attribute, FREETEXT and LINK text containers among the direct children, or
	 * among all descendants when allLevels is true. Each one goes through unhideElement, so other
	 * elements hidden in the same step are hidden again.
	 */
	public void showAttributes(Element element, boolean allLevels) {
		List<Element> childs;

		if (allLevels) {
			childs = element.getAllChilds();
		} else {
			childs = element.getChilds();
		}

		Iterator<Element> embeddedElements = childs.iterator();

		while (embeddedElements.hasNext()) {
			boolean doShow = false;
			Element el = (Element) embeddedElements.next();
			if (el.isHidden()) {
				if ((ElementTypes.isTextContainer(el) || ElementTypes.isComment(el))) {
					if (AttributeTypes.isSeemeAttribute(((TextContainer) el).getSpecification().getType()) || ((TextContainer) el).getSpecification().getType().equals("FREETEXT") || ((TextContainer) el).getSpecification().getType().equals("LINK")) {
						doShow = true;
					}
				}
				if (doShow)
					unhideElement(el);
			}
		}
	}

	/**
	 * Hides the parent of element exclusively, with the parent's direct relations and anchor
	 * points first when withRelations is set. Nothing happens when the element or its parent is a
	 * canvas connector.
	 */
	public void hideSuperElement(Element element, boolean withRelations) {
		boolean doHide = true;

		if (ElementTypes.isCanvasConnector(element))
			doHide = false;
		else if (ElementTypes.isCanvasConnector(element.getParent()))
			doHide = false;

		if (doHide) {
			if (withRelations)
				hideRelations(element.getParent(), false, true);
			hideExclusive(element.getParent());
		}
	}

	/**
	 * Only anchorable elements that are not relations get the backsnap update. A shrink pass for
	 * this element follows.
	 */
	public void hideExclusive(Element element) {
		LOGGER.debug("hideExclusive(" + element.print() + ")");
		element.hideExclusive();
		clearAffectedElementsList();
		getAffectedElements().add(element);

		if (element.hasAnchorableComponent() && !(element instanceof Relation))
			getModel().getBacksnapManager().updateAfterHideMeExclusive(element);

		if ( element.getModel().getShrinkManager() != null ) {
			if (ShrinkAffectedRegionsOnly) {
				element.getModel().getShrinkManager().shrinkAffectedRegions(getAffectedElements());
			} else {
				element.getModel().getShrinkManager().shrink();
			}
			element.getModel().updateAfterResize(element.getModel().getAllElements());
			element.getModel().getShrinkManager().recorrectVisibleAPPositionsAfterBacksnap();
			element.getModel().getShrinkManager().recorrectRelationModifiersAfterBacksnap();
		}
	}

	/**
	 * No affected-list entry or shrink pass; hideSelected adds the entry itself and shrinks once
	 * at the end.
	 */
	public void hideFastExclusive(Element element) {
		LOGGER.debug("hideExclusive(" + element.print() + ")");
		element.hideExclusive();
		if (element.hasAnchorableComponent() && !(element instanceof Relation))
			getModel().getBacksnapManager().updateAfterHideMeExclusive(element);
	}

	/**
	 * Records into the caller's step; the unhide methods use this to re-hide the rest of a
	 * replayed step into one new step.
	 */
	public void hideExclusive(Element element, Hidestep hs) {
		LOGGER.debug("hideExclusive(" + element.print() + ", " + hs.print() + ")");
		element.hideExclusive(hs);
		if (element.hasAnchorableComponent() && !(element instanceof Relation))
			getModel().getBacksnapManager().updateAfterHideMeExclusive(element);
	}

	/**
	 * Each relation gets its own step, and with withAP its two anchor points go into that same
	 * step. Each isHidden check runs just before its call. As a result, when hiding ap1 has
	 * already hidden ap2 because both share a visible parent, ap2 is skipped. The affected list is
	 * reset and a shrink pass runs only when a shrink manager exists.
	 */
	public void hideRelations(Element element, boolean allLevels, boolean withAP) {
		Enumeration<Relation> relations;


		if (allLevels) {
			relations = element.getAllRelations().elements();
		} else {
			relations = element.getRelations().elements();
		}

		while (relations.hasMoreElements()) {
			Hidestep hs = new Hidestep();
			Relation relation = relations.nextElement();
			if (!relation.isHidden())
				hide(relation, hs);
			if (withAP) {
				AnchorPoint ap1 = relation.getAnchorPoint1();
				AnchorPoint ap2 = relation.getAnchorPoint2();
				if (!ap1.isHidden())
					hide(ap1, hs);
				if (!ap2.isHidden())
					hide(ap2, hs);
			}
		}

		if (getModel().getShrinkManager() != null) {
			clearAffectedElementsList();
			getAffectedElements().add(element);
			if (ShrinkAffectedRegionsOnly) {
				getModel().getShrinkManager().shrinkAffectedRegions(getAffectedElements());
			} else {
				getModel().getShrinkManager().shrink();
			}
			getModel().updateAfterResize(getModel().getAllElements());
			getModel().getShrinkManager().recorrectVisibleAPPositionsAfterBacksnap();
			getModel().getShrinkManager().recorrectRelationModifiersAfterBacksnap();
		}
	}

	/**
	 * Same hiding as hideRelations without any shrink pass; hideEmbedded relies on this and
	 * shrinks once itself.
	 */
	public void hideRelationsFast(Element element, boolean allLevels, boolean withAP) {
		Enumeration<Relation> relations;

		if (allLevels) {
			relations = element.getAllRelations().elements();
		} else {
			relations = element.getRelations().elements();
		}

		while (relations.hasMoreElements()) {
			Hidestep hs = new Hidestep();
			Relation r = relations.nextElement();
			if (!r.isHidden())
				hide(r, hs);
			if (withAP) {
				AnchorPoint ap1 = r.getAnchorPoint1();
				AnchorPoint ap2 = r.getAnchorPoint2();
				if (!ap1.isHidden())
					hide(ap1, hs);
				if (!ap2.isHidden())
					hide(ap2, hs);
			}
		}
	}

	/**
	 * Anchor points are shown before their relation, and each isHidden check runs just before its
	 * call. An element already shown by an earlier replayed step is therefore skipped.
	 */
	public void unhideRelations(Element element, boolean allLevels, boolean withAP) {
		Enumeration<Relation> relations;

		if (allLevels) {
			relations = element.getAllRelations().elements();
		} else {
			relations = element.getRelations().elements();
		}

		while (relations.hasMoreElements()) {
			Relation relation = relations.nextElement();
			if (withAP) {
				AnchorPoint ap1 = relation.getAnchorPoint1();
				AnchorPoint ap2 = relation.getAnchorPoint2();
				if (ap1.isHidden())
					unhideElement(ap1);
				if (ap2.isHidden())
					unhideElement(ap2);
			}
			if (relation.isHidden())
				unhideElement(relation);
		}
	}

	/**
	 * Uses fast show steps, so the caller must run expandAllAndShrinkAfterFastShowSteps
	 * afterwards.
	 */
	public void unhideRelationsFast(Element element, boolean allLevels, boolean withAP) {
		Enumeration<Relation> relations;

		if (allLevels) {
			relations = element.getAllRelations().elements();
		} else {
			relations = element.getRelations().elements();
		}

		while (relations.hasMoreElements()) {
			Relation relation = relations.nextElement();
			if (withAP) {
				AnchorPoint ap1 = relation.getAnchorPoint1();
				AnchorPoint ap2 = relation.getAnchorPoint2();
				if (ap1.isHidden())
					unhideElementFast(ap1);
				if (ap2.isHidden())
					unhideElementFast(ap2);
			}
			if (relation.isHidden())
				unhideElementFast(relation);
		}
	}

	/**
	 * Only text containers whose specification type is COMMENT are hidden. Each goes through
	 * hide(Element), so each one triggers its own shrink pass.
	 */
	public void hideComments(Element element, boolean allLevels) {
		Enumeration<Element> comments;

		if (allLevels) {
			comments = element.getAllSpecialChilds("TEXTCONTAINER").elements();
		} else {
			comments = element.getSpecialChilds("TEXTCONTAINER").elements();
		}

		while (comments.hasMoreElements()) {
			TextContainer comment = (TextContainer) comments.nextElement();
			if (comment.getSpecification().getType().equals("COMMENT")) {
				hide(comment);
			}
		}
	}

	/**
	 * unhideElement ignores comments that are already visible, so calling this on a shown tree has
	 * no effect.
	 */
	public void showComments(Element element, boolean allLevels) {
		Enumeration<Element> comments;

		if (allLevels) {
			comments = element.getAllSpecialChilds("TEXTCONTAINER").elements();
		} else {
			comments = element.getSpecialChilds("TEXTCONTAINER").elements();
		}

		while (comments.hasMoreElements()) {
			TextContainer comment = (TextContainer) comments.nextElement();
			if (comment.getSpecification().getType().equals("COMMENT")) {
				unhideElement(comment);
			}
		}
	}

	/**
	 * An outer mousehole carries its step directly, while an inner one uses the last step of its
	 * parent's list. For an anchor point's inner mousehole, a prior step may be replayed first.
	 * That happens when the relation is hidden, is not a substitution relation, and both ends
	 * share a visible parent. The prior step is the anchor point's last step, and it is replayed
	 * only if it holds no basic elements. The parent's last step is read only after that replay. A
	 * null step shows nothing.
	 */
	public void makeShowStep(Mousehole mousehole) {
		LOGGER.debug("makeShowStep(" + mousehole.print() + ")START");
		Hidestep hs = null;

		if (mousehole instanceof OuterMousehole) {
			hs = ((OuterMousehole) mousehole).getHidestep();
		} else if (mousehole instanceof InnerMousehole) {

			if (mousehole instanceof InnerMouseholeOfAnchorpoint) {
				InnerMouseholeOfAnchorpoint imap = (InnerMouseholeOfAnchorpoint) mousehole;
				AnchorPoint ap = (AnchorPoint) imap.getParent();
				if (!(ap.getRelation() instanceof SubstitutionRelation)) {
					if (ap.getRelation().isHidden()) {
						if (ap.sameVisibleParent()) {
							Hidestep hs0 = (Hidestep) ap.getHidestepList().getLast();
							if (hs0 != null && hs0.getNumberOfBasicElements() == 0) {
								makeShowStep(hs0);
							}
						}

					}
				}
			}
			hs = mousehole.getParent().getHidestepList().getLast();
		}

		if (hs != null) {
			makeShowStep(hs);
		}
	}

	/**
	 * The copy of the step's elements is taken before the replay and serves only to decide whether
	 * an expand pass is needed. For a shown relation, the steps that hid either anchor point are
	 * replayed as well, so both ends reappear, and the relation is re-routed after each. The
	 * expand-and-shrink pass runs only if the step held elements and a shrink manager exists and
	 * is active.
	 */
	public void makeShowStep(Hidestep hs) {
		LOGGER.debug(".makeShowStep(" + hs.print() + ")START");
		Vector<Element> shownElements = new Vector<Element>(hs.getCompositionsOfPresentations());
		Enumeration<Element> eEnum = hs.getCompositionsOfPresentations().elements();

		hs.makeShowStep();
		while (eEnum.hasMoreElements()) {
			Element element = (Element) eEnum.nextElement();

			if (element instanceof Relation) {
				Relation r = (Relation) element;

				Hidestep hidingHsAp1 = r.getAnchorPoint1().getHidingHidestep();

				if (hidingHsAp1 != null) {
					hidingHsAp1.makeShowStep();
					getModel().getBacksnapManager().updateRelation(r);
				}

				Hidestep hidingHsAp2 = r.getAnchorPoint2().getHidingHidestep();

				if (hidingHsAp2 != null) {
					hidingHsAp2.makeShowStep();
					getModel().getBacksnapManager().updateRelation(r);
				}

				getModel().getBacksnapManager().updateAfterShowMe(r);
			} else if (element instanceof AnchorPoint) {
				getModel().getBacksnapManager().updateRelation(((AnchorPoint) element).getRelation());
			} else {
				getModel().getBacksnapManager().updateAfterShowMe(element);
			}

		}

		if (!shownElements.isEmpty()) {
			if (getModel().getShrinkManager() != null && getModel().shrinkManagerIsActive()) {
				getModel().getShrinkManager().expandAllAndShrink();
				getModel().getBacksnapManager().updateAfterResize(getModel().getAllElements());
				getModel().getShrinkManager().recorrectVisibleAPPositionsAfterBacksnap();
			}
		}
		LOGGER.debug(".makeShowStep(" + hs.print() + ")ENDE");
	}

	/**
	 * Same replay as makeShowStep, but the expand pass is deferred by setting the flag instead of
	 * running it.
	 */
	public void makeFastShowStep(Hidestep hs) {
		LOGGER.debug(".makeFastShowStep(" + hs.print() + ")START");
		Vector<Element> shownElements = new Vector<Element>(hs.getCompositionsOfPresentations());
		Enumeration<Element> eEnum = hs.getCompositionsOfPresentations().elements();

		hs.makeShowStep();

		while (eEnum.hasMoreElements()) {
			Element element = (Element) eEnum.nextElement();

			if (element instanceof Relation) {

				Relation r = (Relation) element;
				Hidestep hidingHsAp1 = r.getAnchorPoint1().getHidingHidestep();

				if (hidingHsAp1 != null) {
					hidingHsAp1.makeShowStep();
					getModel().getBacksnapManager().updateRelation(r);
				}

				Hidestep hidingHsAp2 = r.getAnchorPoint2().getHidingHidestep();

				if (hidingHsAp2 != null) {
					hidingHsAp2.makeShowStep();
					getModel().getBacksnapManager().updateRelation(r);
				}

				getModel().getBacksnapManager().updateAfterShowMe(r);
			} else if (element instanceof AnchorPoint) {
				getModel().getBacksnapManager().updateRelation(((AnchorPoint) element).getRelation());
			} else {
				getModel().getBacksnapManager().updateAfterShowMe(element);
			}
		}

		if (!shownElements.isEmpty()) {
			expandAfterFastShowStep = true;
		}
		LOGGER.debug(".makeFastShowStep(" + hs.print() + ")ENDE");
	}

	/**
	 * The flag is cleared even when no shrink manager is present or active, so a later call does
	 * nothing until another fast show step sets it.
	 */
	public void expandAllAndShrinkAfterFastShowSteps() {
		if (expandAfterFastShowStep) {
			expandAfterFastShowStep = false;
			if (getModel().getShrinkManager() != null && getModel().shrinkManagerIsActive()) {
				getModel().getShrinkManager().expandAllAndShrink();
				getModel().getBacksnapManager().updateAfterResize(getModel().getAllElements());
				getModel().getShrinkManager().recorrectVisibleAPPositionsAfterBacksnap();
			}
		}
	}

	/**
	 * Replays the step, then shows the direct relations and their anchor points of every element
	 * the step held.
	 */
	public void makeShowStepWithRelations(Hidestep hs) {
		List<Element> connectedAnchorPoints = new Vector<Element>(10);
		Vector<Element> compositions = hs.getCompositionsOfPresentations();

		Enumeration<Element> enum_ = compositions.elements();
		while (enum_.hasMoreElements()) {
			Element e = (Element) enum_.nextElement();
			List<Element> anchorPoints = e.getSpecialChilds("ANCHORPOINT");

			for (Element ap : anchorPoints) {
				if (!connectedAnchorPoints.contains(ap)) {
					connectedAnchorPoints.add(ap);
				}
			}
		}

		List<Element> connectedRelations = new Vector<Element>(10);
		for (Element e : connectedAnchorPoints) {
			if (e instanceof AnchorPoint) {
				Relation r = ((AnchorPoint) e).getRelation();
				if (!connectedRelations.contains(r)) {
					connectedRelations.add(r);
				}
			}
		}

		// The compositions vector is fetched before the replay and walked again afterwards to show
		// those relations.
		makeShowStep(hs);

		Enumeration<Element> enum2 = compositions.elements();
		while (enum2.hasMoreElements()) {
			Element e = (Element) enum2.nextElement();
			unhideRelations(e, false, true);
		}
	}

	/**
	 * Fast counterpart of makeShowStepWithRelations; a later expandAllAndShrinkAfterFastShowSteps
	 * call is needed.
	 */
	public void makeFastShowStepWithRelations(Hidestep hs) {
		List<Element> connectedAnchorPoints = new Vector<Element>(10);
		Vector<Element> compositions = hs.getCompositionsOfPresentations();

		Enumeration<Element> enum_ = compositions.elements();
		while (enum_.hasMoreElements()) {
			Element e = (Element) enum_.nextElement();
			List<Element> anchorPoints = e.getSpecialChilds("ANCHORPOINT");

			for (Element ap : anchorPoints) {
				if (!connectedAnchorPoints.contains(ap)) {
					connectedAnchorPoints.add(ap);
				}
			}
		}

		List<Element> connectedRelations = new Vector<Element>(10);
		for (Element e : connectedAnchorPoints) {
			if (e instanceof AnchorPoint) {
				Relation r = ((AnchorPoint) e).getRelation();
				if (!connectedRelations.contains(r)) {
					connectedRelations.add(r);
				}
			}
		}

		makeFastShowStep(hs);

		Enumeration<Element> enum2 = compositions.elements();
		while (enum2.hasMoreElements()) {
			Element e = (Element) enum2.nextElement();
			unhideRelationsFast(e, false, true);
		}
	}

	/**
	 * Shows e by replaying the whole step that hid it. It then hides again, in one new step and
	 * exclusively, every other element of that step that is not e or one of its descendants.
	 * Example: a step hid A and B; unhiding B replays it, then hides A again, leaving B and its
	 * children visible.
	 */
	public void unhideElement(Element e) {
		if (e.isHidden()) {
			Hidestep hidingHs = e.getHidingHidestep();
			if (hidingHs != null) {
				Vector<Element> elements = hidingHs.getCompositionsOfPresentations();
				makeShowStep(hidingHs);

				elements.removeAll(e.getAllChilds());
				elements.remove(e);
				Hidestep hs = new Hidestep();
				if (elements.size() > 0) {
					Enumeration<Element> enum_ = elements.elements();
					while (enum_.hasMoreElements()) {
						Element hideElement = (Element) enum_.nextElement();
						if (!hideElement.isHidden()) {
							hideExclusive(hideElement, hs);
						}
					}
				}
			}
		}
	}

	/**
	 * Fast counterpart of unhideElement; the replay defers its expand pass.
	 */
	public void unhideElementFast(Element e) {
		if (e.isHidden()) {
			Hidestep hidingHs = e.getHidingHidestep();
			if (hidingHs != null) {
				Vector<Element> elements = hidingHs.getCompositionsOfPresentations();
				makeFastShowStep(hidingHs);

				elements.removeAll(e.getAllChilds());
				elements.remove(e);
				Hidestep hs = new Hidestep();
				if (elements.size() > 0) {
					Enumeration<Element> enum_ = elements.elements();
					while (enum_.hasMoreElements()) {
						Element hideElement = (Element) enum_.nextElement();
						if (!hideElement.isHidden()) {
							hideExclusive(hideElement, hs);
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike unhideElement, only e itself is removed from the re-hide list, so its descendants
	 * held by the same step are hidden again.
	 */
	public void unhideElementExclusive(Element e) {
		if (e.isHidden()) {
			Hidestep hidingHs = e.getHidingHidestep();
			if (hidingHs != null) {
				Vector<Element> elements = hidingHs.getCompositionsOfPresentations();
				makeShowStep(hidingHs);
				elements.remove(e);
				Hidestep hs = new Hidestep();
				if (elements.size() > 0) {
					Enumeration<Element> enum_ = elements.elements();
					while (enum_.hasMoreElements()) {
						Element hideElement = (Element) enum_.nextElement();
						if (!hideElement.isHidden()) {
							hideExclusive(hideElement, hs);
						}
					}
				}
			}
		}
	}

	/**
	 * Depth first: a child's own descendants are handled before the child's steps are replayed.
	 * The steps are replayed through the model's makeShowStepWithRelations. The while loop ends
	 * only if each replay removes that step from the child's hidestep list.
	 */
	public void unhideAllSubelements(Element element) {
		if (element.hasChilds()) {
			List<Element> childs = element.getChilds();
			for (int i = 0; i <= childs.size() - 1; i++) {
				Element child = (Element) childs.get(i);
				if (child.hasChilds()) {
					unhideAllSubelements(child);
				}

				HidestepList hsList = child.getHidestepList();
				if (hsList != null) {
					while (hsList.getLast() != null) {
						element.getModel().makeShowStepWithRelations(hsList.getLast());
					}
				}
			}
		}
	}

	/**
	 * Same walk as unhideAllSubelements using the model's fast show calls; the caller must finish
	 * with the deferred expand pass.
	 */
	public void unhideFastAllSubelements(Element element) {
		if (element.hasChilds()) {
			List<Element> childs = element.getChilds();
			for (int i = 0; i <= childs.size() - 1; i++) {
				Element child = (Element) childs.get(i);
				if (child.hasChilds()) {
					unhideFastAllSubelements(child);
				}

				HidestepList hsList = child.getHidestepList();
				if (hsList != null) {
					while (hsList.getLast() != null) {
						element.getModel().makeFastShowStepWithRelations(hsList.getLast());
					}
				}
			}
		}
	}

	/**
	 * Requires clearAffectedElementsList to have run first, since the list is null before that.
	 */
	public boolean hasAffectedElements() {
		return !affectedElements.isEmpty();
	}

	public Vector<Element> getAffectedElements() {
		return affectedElements;
	}

	/**
	 * A new vector replaces the old one, so a caller holding the previous list from
	 * getAffectedElements keeps the old contents.
	 */
	public void clearAffectedElementsList() {
		affectedElements = new Vector<Element>();
	}
}

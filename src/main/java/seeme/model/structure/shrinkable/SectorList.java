package seeme.model.structure.shrinkable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.DividerPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;

/**
 * The elements in the sectors are identified through their position (index)
 * in the sector list. To get the right sector for an element the absolute
 * position of the element is calculated (position in canvas). Then compare it
 * to the positions of all sectors and take the right one. For WayPoints,
 * Segments, DividerPoints,... to get their position in the sector the instance
 * of the element is compared in the sector's arrays of elements (positions
 * inside sectors are calculated first and stored). For WayPoints,...
 * snapshotdummys (already existing) the instance is also compared in the
 * sectors' arrays of elements but their absolute positions have to be
 * calculated to get the right sector and then calculated inside the belonging
 * sectors.
 */
public class SectorList implements Serializable, Cloneable {
	private static final long serialVersionUID = -2478201003495271714L;
	private static final Logger LOGGER = Logger.getLogger(SectorList.class);
	public ArrayList<Sector> sectors = new ArrayList<Sector>();

	private ShrinkManager myShrinkManager;

	public SectorList() {
		LOGGER.debug("SectorList angelegt.");
	}

	public SectorList(ShrinkManager sm) {
		this();
		myShrinkManager = sm;
	}

	public void setShrinkManager(ShrinkManager sm) {
		myShrinkManager = sm;
	}

	public void addSector(Sector s) {
		sectors.add(s);
	}

	public int indexOf(Sector s) {
		return sectors.indexOf(s);
	}

	public void removeSector(int index) {
		sectors.remove(index);
	}

	public void insertSector(Sector sec, int index) {
		sectors.add(index, sec);
	}

	public int size() {
		return sectors.size();
	}

	// <<SHRINK>>
	// Shrinking Operations
	/**
	 * Shrink the given sector such that it fits to the allowed minimal width
	 * and move all consequent sectors.
	 */
	public void shrinkToBarrierSize(Sector s) {
		// If s is not in the list, indexOf gives -1 and the loop below moves every sector,
		// starting at index 0.
		int sn = sectors.indexOf(s);
		double shrinkamount = s.shrinkToMinWidth();
		// Later sectors shift left by exactly the removed width so the list stays gapless.
		// Shrinking by 15 moves a sector starting at 120 to 105.
		for (int index2 = sn + 1; index2 < sectors.size(); index2++) {
			sectors.get(index2).move(-shrinkamount);
		}
	}

	/**
	 * Sets that amount of a sector's width that should be cut off.
	 * 
	 * @param s
	 */
	public void planShrinkingOfSector(Sector s) {
		s.planShrinkAmount();
	}

	/**
	 * Expand the given sector to its old size and move all consequent
	 * sectors.
	 */
	public void expandToOld(Sector s) {
		int sn = sectors.indexOf(s);
		// Later sectors shift right by the regained width, mirroring shrinkToBarrierSize.
		double expandamount = s.expandToOldWidth();
		for (int index2 = sn + 1; index2 < sectors.size(); index2++) {
			sectors.get(index2).move(expandamount);
		}
	}

	/**
	 * Sets the element starts and ends of all sectors to the sector's start
	 * and end after a show step.
	 */
	public void recorrectAutoPositioningAfterShowstep() {
		for (Object allsecs : sectors) {
			Sector cs = (Sector) allsecs;
			cs.setElementStartsToSectorStart();
			cs.setElementEndsToSectorEnd();
		}
	}

	/**
	 * Moves all elements to the right position, so that they do not lie over
	 * the start or end lines of sectors
	 * 
	 * @return true if any sector was corrected
	 */
	public boolean checkAndGrantIntegrity() {
		boolean sectorlistcorrected = false;

		for (Object allsecs : sectors) {
			Sector s = (Sector) allsecs;
			// Called before the OR, so every sector is checked and corrected even after an earlier
			// one reported a correction.
			boolean sectorcorrected = s.checkAndGrantIntegrity();
			sectorlistcorrected = sectorlistcorrected || sectorcorrected;
		}

		return sectorlistcorrected;
	}

	/**
	 * Determines those sectors that can shrink and shrinks them.
	 */
	public void shrink() {
		ArrayList<Sector> secsToShrink = new ArrayList<Sector>();
		// shrink level for all sectors, that can shrink by rules
		// others only if they do not possess floating element end points
		if (myShrinkManager.getShrinklevel() == 1 || myShrinkManager.getShrinklevel() == 2) {
			// first gather all sectors for possible shrinking
			for (Object allsecs : sectors) {
				Sector s = (Sector) allsecs;
				if (s.canShrinkByRule()) {
					secsToShrink.add(s);
				}
			}
		} else {
			// Any level other than 1 or 2 skips canShrinkByRule and takes the offensive estimate
			// as it is.
			secsToShrink = estimateAffectedSectorsForOffensiveShrinking();
		}

		if (!secsToShrink.isEmpty()) {
			for (final Object stsenu : secsToShrink) {
				final Sector s = (Sector) stsenu;
				shrinkToBarrierSize(s);
				// Runs after each single shrink so element starts and ends follow the moved
				// boundaries before the next sector is shrunk.
				recorrectAutoPositioningAfterShowstep();
			}
		}
	}

	/**
	 * Expands all the sectors of one display to their old widths.
	 */
	public void expandAll() {
		// The sectors are gathered into a separate list first, and expansion runs over that list.
		ArrayList<Sector> secsToExpand = new ArrayList<Sector>();
		for (Object allsecs_enu : sectors) {
			Sector ts = (Sector) allsecs_enu;
			secsToExpand.add(ts);
		}
		for (Object steenu : secsToExpand) {
			Sector s = (Sector) steenu;
			expandToOld(s);
		}
	}

	// </<SHRINK>>

	public ArrayList<Sector> getSectors() {
		// Returns the live list, so changes made through it alter this SectorList.
		return sectors;
	}

	/**
	 * @param i
	 * @return the sector at index i, or null if there is none
	 */
	public Sector getSector(int i) {
		// Linear scan that returns the first sector whose first occurrence is at i. An index out
		// of range, including -1, gives null rather than an exception.
		for (Object o : sectors) {
			Sector sec = (Sector) o;
			if (sectors.indexOf(sec) == i) {
				return sec;
			}
		}
		return null;
	}

	/**
	 * Shifts all APs to their sector's start position after a resize
	 * correction.
	 */
	public void recorrectAPPositioningAfterResizeCorrection() {
		for (Object allsecs : sectors) {
			Sector cs = (Sector) allsecs;
			cs.setAPsToSectorStart();
		}
	}

	@Override
	public Object clone() {
		try {
			// Shallow copy: the clone shares the same sectors list and ShrinkManager. duplicate
			// gives independent sectors.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			LOGGER.info(e,e);
			throw new Error(e); // should not happen, since we are Cloneable
		}
	}

	/**
	 * Creates a copy holding duplicates of all its sectors.
	 * 
	 * @return the copy
	 */
	public SectorList duplicate() {
		// The copy has no ShrinkManager, so shrink and shrinkAffectedSectors need setShrinkManager
		// on it first.
		SectorList copy = new SectorList();

		for (Object o : sectors) {
			copy.addSector(((Sector) o).duplicate());
		}

		return copy;
	}

	/**
	 * Replaces oldWP by newWP in the first sector that contains oldWP.
	 */
	public void replaceWayPointInSectorList(WayPoint oldWP, WayPoint newWP) {
		// Stops at the first sector that reports a replacement. Later sectors holding the same
		// WayPoint keep it.
		for (Sector sec : sectors) {
			final boolean found = sec
					.replaceWayPointInSector(oldWP, newWP);

			if (found) {
				break;
			}
		}
	}

	/**
	 * Replaces oldSeg by newSeg in the first sector that contains oldSeg.
	 */
	public void replaceSegmentInSectorList(Segment oldSeg, Segment newSeg) {
		for (Sector sec : sectors) {
			final boolean found = sec.replaceSegmentInSector(oldSeg, newSeg);

			if (found) {
				break;
			}
		}
	}

	/**
	 * Replaces the old DividerPoint by the new one in the first sector that
	 * contains the old one.
	 */
	public void replaceDividerPointInSectorList(DividerPoint oldSeg,
			DividerPoint newSeg) {
		for (Sector sec : sectors) {
			final boolean found = sec.replaceDividerPointInSector(oldSeg, newSeg);

			if (found) {
				break;
			}
		}
	}

	public void replaceSegmentInSectorList(VerticalSegment oldSeg,
			VerticalSegment newSeg) {
		for (Sector sec : sectors) {
			final boolean found = sec.replaceSegmentInSector(oldSeg, newSeg);

			if (found) {
				break;
			}
		}
	}

	// <<POSITION-CALC>>
	// Position Calculation

	/**
	 * Returns the index of the first sector in which the element exists, or
	 * -1 if no sector contains it.
	 * 
	 * @param el
	 * @return
	 */
	public int getIndexOfContainingSector(Object el) {
		int secind = 0;
		boolean found = false;
		// The counter only advances on a miss, so on a hit it equals the sector's index.
		for (Sector sec : sectors) {
			if (sec.existsInSector(el)) {
				found = true;
				break;
			} else {
				secind++;
			}
		}
		if (!found) {
			secind = -1;
		}

		return secind;
	}

	public int getIndexOfContainingSector(SnapshotDummy sd) {
		int secind = 0;
		boolean found = false;
		for (Sector sec : sectors) {
			if (sec.existsInSector(sd)) {
				found = true;
				break;
			} else {
				secind++;
			}
		}
		if (!found) {
			secind = -1;
		}

		return secind;
	}

	public int getIndexOfSector(double pos, boolean isStart) {
		int secind = 0;
		boolean found = false;
		for (Sector sec : sectors) {
			// Starts use the half-open range [start, end) and ends use (start, end], so a position
			// on a shared boundary counts as a start in the later sector and as an end in the
			// earlier one. With sectors 0..10 and 10..20, position 10 gives 1 as a start and 0 as
			// an end.
			if (isStart) {
				if (pos >= sec.startPosition
						&& pos < sec.getEndPos()) {
					found = true;
					break;
				} else {
					secind++;
				}
			} else {
				if (pos > sec.startPosition
						&& pos <= sec.getEndPos()) {
					found = true;
					break;
				} else {
					secind++;
				}
			}
		}
		if (!found) {
			secind = -1;
		}

		return secind;
	}

	public Double getCurrentDistanceInSector(int sectorindex, WayPoint wp) {
		// sectorindex must be valid. getSector returns null for -1 or an out-of-range index, and
		// the next call then throws a NullPointerException.
		Sector sec = getSector(sectorindex);
		Double pos = sec.getWayPointPosition(wp);

		return pos;
	}

	public Double getCurrentDistanceInSector(int sectorindex, DividerPoint divP) {
		Sector sec = getSector(sectorindex);
		Double pos = sec.getDividerPointPosition(divP);

		return pos;
	}

	public Double getCurrentDistanceInSector(int sectorindex, Segment seg) {
		Sector sec = getSector(sectorindex);
		Double pos = sec.getSegmentPosition(seg);

		return pos;
	}

	public Double getCurrentDistanceInSector(int sectorindex,
			VerticalSegment seg) {
		Sector sec = getSector(sectorindex);
		Double pos = sec.getSegmentPosition(seg);

		return pos;
	}

	public Double getCurrentDistanceInSector(int sectorindex,
			WayPointSnapshotDummy wpsd) {
		Sector sec = getSector(sectorindex);
		Double pos = sec.getWayPointSnapshotDummyPosition(wpsd);

		return pos;
	}

	public Double getCurrentDistanceInSector(int sectorindex,
			DividerPointSnapshotDummy wpsd) {
		Sector sec = getSector(sectorindex);
		Double pos = sec.getDividerPointSnapshotDummyPosition(wpsd);

		return pos;
	}

	public Double getCurrentDistanceInSector(int sectorindex,
			SegmentSnapshotDummy segsd) {
		Sector sec = getSector(sectorindex);
		Double pos = sec.getSegmentSnapshotDummyPosition(segsd);

		return pos;
	}

	public Double getCurrentDistanceInSector(int sectorindex,
			VerticalSegmentSnapshotDummy seg) {
		Sector sec = getSector(sectorindex);
		Double pos = sec.getSegmentSnapshotDummyPosition(seg);

		return pos;
	}

	/**
	 * Lets all sectors remove their Segments.
	 */
	public void removeAllSegmentsFromAllSectors() {
		for (Sector sec : sectors) {
			sec.removeAllSegments();
		}

	}

	public void removeAllDividerPointsFromAllSectors() {
		for (Sector sec : sectors) {
			sec.removeAllDividerPoints();
		}
	}

	/**
	 * Lets all sectors remove their WayPoints.
	 */
	public void removeAllWayPointsFromAllSectors() {
		for (Sector sec : sectors) {
			sec.removeAllWayPoints();
		}
	}

	/**
	 * Lets all sectors remove their snapshot dummies.
	 */
	public void removeAllSnapshotDummysFromAllSectors() {
		for (Sector sec : sectors) {
			sec.removeAllSnapshotDummys();
		}
	}

	/**
	 * Removes el in SectorList and in all sectors with contained els.
	 * 
	 * @param el
	 */
	protected void removeElement(Object el) {
		// These types are held by a single sector. All other elements span from a start sector to
		// an end sector.
		if (el instanceof TextContainer || el instanceof VerticalSegment
				|| el instanceof Segment || el instanceof WayPoint
				|| el instanceof DividerPoint) {
			final int contindex = getIndexOfContainingSector(el);
			if (contindex >= 0) {
				sectors.get(contindex).removeElement(el);
			}
		} else {
			final int startindex = getIndexOfStartSector((Element) el);
			if (startindex >= 0) {
				int endindex = getIndexOfEndSector((Element) el);
				if (endindex >= 0) {
					if (startindex == endindex) {
						int index = startindex;
						getSector(startindex).removeElement(el);

						// The boundary before this sector is dropped and the two sectors are
						// merged when nothing starts here and nothing ends in the previous sector.
						if (index > 0
								&& !getSector(index).hasStartingElements()
								&& !getSector(index - 1).hasEndingElements()) {
							final Sector sec1 = getSector(index - 1);
							final Sector sec2 = getSector(index);
							final Sector merged = sec1.mergeWith(sec2);
							// The higher index is removed first so the lower index still points to
							// the intended sector.
							removeSector(index);
							removeSector(index - 1);
							insertSector(merged, index - 1);
							// The merged sector now sits at index - 1, so the check on the
							// following boundary uses that index.
							index--;
						}
						if (index < sectors.size() - 1
								&& !getSector(index).hasEndingElements()
								&& !getSector(index + 1).hasStartingElements()) {
							final Sector sec1 = getSector(index);
							final Sector sec2 = getSector(index + 1);
							final Sector merged = sec1.mergeWith(sec2);
							removeSector(index + 1);
							removeSector(index);
							insertSector(merged, index);
						}
					} else {
						getSector(startindex).removeElementFromStarts(
								(Element) el);
						getSector(startindex)
						.removeElementFromContained((Element) el);

						if (startindex > 0
								&& !getSector(startindex)
								.hasStartingElements()
								&& !getSector(startindex - 1)
								.hasEndingElements()) {
							final Sector sec1 = getSector(startindex - 1);
							final Sector sec2 = getSector(startindex);
							final Sector merged = sec1.mergeWith(sec2);
							removeSector(startindex);
							removeSector(startindex - 1);
							insertSector(merged, startindex - 1);
						}

						// The start-side merge may shift indices by one, so the end sector is
						// looked up again. This still works because the element has not yet been
						// removed from its end sector's ends.
						endindex = getIndexOfEndSector((Element) el);

						for (int i = startindex; i <= endindex; i++) {
							getSector(i).removeElementFromContained(
									(Element) el);
						}

						getSector(endindex).removeElementFromEnds((Element) el);
						if (endindex < sectors.size() - 1
								&& !getSector(endindex).hasEndingElements()
								&& !getSector(endindex + 1)
								.hasStartingElements()) {
							final Sector sec1 = getSector(endindex);
							final Sector sec2 = getSector(endindex + 1);
							final Sector merged = sec1.mergeWith(sec2);
							removeSector(endindex + 1);
							removeSector(endindex);
							insertSector(merged, endindex);
						}
					}
				}
			}
		}

		// remove empty sectors at the front and at the end of the list
		boolean sectorNotEmpty = true;
		// Only empty sectors at the two ends are dropped; empty sectors in between stay. An empty
		// list ends both loops.
		do {
			if (!sectors.isEmpty()) {
				final Sector first = getSector(0);
				if (first.isEmpty()) {
					removeSector(0);
				} else {
					sectorNotEmpty = false;
				}
			} else {
				sectorNotEmpty = false;
			}
		} while (sectorNotEmpty);
		sectorNotEmpty = true;
		do {
			if (!sectors.isEmpty()) {
				final Sector last = getSector(sectors.size() - 1);
				if (last.isEmpty()) {
					removeSector(sectors.size() - 1);
				} else {
					sectorNotEmpty = false;
				}
			} else {
				sectorNotEmpty = false;
			}
		} while (sectorNotEmpty);
	}

	/**
	 * Returns the index of the first sector in which el starts, 0 for the
	 * canvas connector, or -1 if no sector is found.
	 * 
	 * @param el
	 * @return
	 */
	protected int getIndexOfStartSector(Element el) {
		int index = -1;
		int i = -1;

		if (!ElementTypes.isCanvasConnector(el)) {
			for (Object array_obj : sectors) {
				final Sector sec = (Sector) array_obj;
				i++;
				if (sec.elementStartsInSector(el)) {
					index = i;
					break;
				}
			}
		} else {
			// The canvas connector is treated as spanning the whole list, so it starts at 0 even
			// when the list is empty.
			index = 0;
		}

		return index;
	}

	/**
	 * Returns the index of the first sector in which el ends, the last index
	 * for the canvas connector, or -1 if no sector is found.
	 * 
	 * @param el
	 * @return
	 */
	protected int getIndexOfEndSector(Element el) {
		int index = -1;
		int i = -1;

		if (!ElementTypes.isCanvasConnector(el)) {
			for (Object array_obj : sectors) {
				final Sector sec = (Sector) array_obj;
				i++;
				if (sec.elementEndsInSector(el)) {
					index = i;
					break;
				}
			}
		} else {
			// For an empty list this yields -1.
			index = sectors.size() - 1;
		}

		return index;
	}

	public void addWayPointSnapshotDummyAndPositionToSector(int sectorIndex, WayPointSnapshotDummy wpsd,
			double distance) {
		Sector sec = getSector(sectorIndex);
		sec.addWayPointSnapshotDummyPosition(wpsd, distance);
	}

	public void addSegmentSnapshotDummyAndPositionToSector(int sectorIndex, SegmentSnapshotDummy ssd, double distance) {
		Sector sec = getSector(sectorIndex);
		sec.addSegmentSnapshotDummyPosition(ssd, distance);
	}

	public void addVerticalSegmentSnapshotDummyAndPositionToSector(int sectorIndex, VerticalSegmentSnapshotDummy vssd,
			double distance) {
		Sector sec = getSector(sectorIndex);
		sec.addSegmentSnapshotDummyPosition(vssd, distance);
	}

	/**
	 * Removes empty sectors at the front and at the end of the list.
	 */
	public void killEmptyFrontEndSectors() {
		// Stops at the first non-empty sector from each end, so empty sectors in between remain.
		// An empty list ends both loops.
		boolean sectorNotEmpty = true;
		do {
			if (!sectors.isEmpty()) {
				final Sector first = getSector(0);
				if (first.isEmpty()) {
					removeSector(0);
				} else {
					sectorNotEmpty = false;
				}
			} else {
				sectorNotEmpty = false;
			}
		} while (sectorNotEmpty);
		sectorNotEmpty = true;
		do {
			if (!sectors.isEmpty()) {
				final Sector last = getSector(sectors.size() - 1);
				if (last.isEmpty()) {
					removeSector(sectors.size() - 1);
				} else {
					sectorNotEmpty = false;
				}
			} else {
				sectorNotEmpty = false;
			}
		} while (sectorNotEmpty);
	}

	/**
	 * Finds all sectors affected by a hide operation within the shown display
	 * and shrinks them. Shrink levels 1 and 2 use the start and end sectors of
	 * the hidden elements, other levels use offensive shrinking.
	 * 
	 * @param hideAffectedElements
	 * @param shrinklevel
	 */
	public void shrinkAffectedSectors(Vector<Element> hideAffectedElements, int shrinklevel) {
		int startindex;
		int endindex;
		ArrayList<Sector> secsAffected = new ArrayList<Sector>();
		ArrayList<Sector> secsToShrink = new ArrayList<Sector>();

		Enumeration<Element> elems = hideAffectedElements.elements();

		// collect all sectors between startsector and endsector of each element
		// whose parent is not hidden as well
		if (shrinklevel == 1 || shrinklevel == 2) {

			while (elems.hasMoreElements()) {
				Element el = elems.nextElement();
				Element parent = el.getParent();
				// Elements whose parent is also in the hide set are skipped.
				if (!hideAffectedElements.contains(parent)) {
					startindex = -1;
					endindex = -1;
					// Level 1 uses the element's own span; level 2 uses the span of its parent.
					if (shrinklevel == 1) {
						startindex = this.getIndexOfStartSector(el);
						endindex = this.getIndexOfEndSector(el);
					} else {
						startindex = this.getIndexOfStartSector(parent);
						endindex = this.getIndexOfEndSector(parent);
					}

					if (startindex > -1 && endindex > -1) {
						for (int i = startindex; i <= endindex; i++) {
							// no double add
							Sector affectedSector = getSector(i);
							// The contains check keeps each sector in the list once, so no sector
							// is shrunk twice.
							if (!secsAffected.contains(affectedSector)) {
								secsAffected.add(affectedSector);
							}
						}
					}
				}
			}
		} else {
			secsAffected = this.estimateAffectedSectorsForOffensiveShrinking();
		}

		// first gather all sectors for possible shrinking
		if (shrinklevel == 1 || shrinklevel == 2) {
			for (Object allsecs : secsAffected) {
				Sector s = (Sector) allsecs;
				if (s.canShrinkByRule()) {
					secsToShrink.add(s);
				}
			}
		} else {
			// Offensive levels shrink every estimated sector without the canShrinkByRule check.
			secsToShrink = secsAffected;
		}

		// now shrink them
		if (!secsToShrink.isEmpty()) {
			for (final Object stsenu : secsToShrink) {
				final Sector s = (Sector) stsenu;
				this.shrinkToBarrierSize(s);
			}
		}

	}

	/**
	 * Returns all sectors that are not spanned by any relevant element which
	 * is not free to shrink.
	 * 
	 * @return the sectors that may be shrunk
	 */
	private ArrayList<Sector> estimateAffectedSectorsForOffensiveShrinking() {
		ArrayList<Sector> estimatedSectors = new ArrayList<Sector>();
		Vector<Element> shrinkFreeElements = new Vector<Element>();

		// Fills shrinkFreeElements with every free element reachable from the canvas connector
		// through relevant children.
		this.isFreeToShrinkForOffensivLevel(shrinkFreeElements, this.myShrinkManager.getModel().getCanvasConnector());

		List<Element> allElems = this.myShrinkManager.getModel().getAllElements();

		// start with all sectors and drop every sector spanned by an element
		// that is not free to shrink
		estimatedSectors.addAll(this.getSectors());

		for (Element el : allElems) {
			if (ElementTypes.isBasicElement(el) || (ElementTypes.isCanvasConnector(el))
					|| ElementTypes.isConnector(el) || ElementTypes.isBasicModifier(el) || ElementTypes
							.isAnchorPoint(el)) {

				int startindex = this.getIndexOfStartSector(el);
				int endindex = this.getIndexOfEndSector(el);

				if (!shrinkFreeElements.contains(el)) {
					// If the element has no start sector, getSector(-1) returns null and removing
					// null changes nothing. With no end sector the loop does not run.
					for (int i = startindex; i <= endindex; i++) {
						estimatedSectors.remove(this.getSector(i));
					}
				}
			}
		}
		return estimatedSectors;
	}

	/**
	 * Collects testElement and its relevant descendants that are free to
	 * shrink into freeElements.
	 * 
	 * @param freeElements
	 * @param testElement
	 * @return true if testElement is free to shrink
	 */
	private boolean isFreeToShrinkForOffensivLevel(Vector<Element> freeElements, Element testElement) {
		boolean result = false;

		if (testElement.hasChilds()) {
			List<Element> childs = testElement.getChilds();

			// All relevant children are visited without stopping early, so every free descendant
			// is added to freeElements, not just the first one.
			for (Element child : childs) {
				if ((ElementTypes.isBasicElement(child)) || (ElementTypes.isConnector(child))
						|| ElementTypes.isBasicModifier(child) || ElementTypes.isAnchorPoint(child)) {
					boolean posResult = this.isFreeToShrinkForOffensivLevel(freeElements, child);
					if (posResult) {
						result = true;
					}
				}
			}
		}

		// An element counts as free if any relevant child is free, if it is an invisible
		// AnchorPoint, if it is hidden, or if the ShrinkManager marks it manually.
		if (testElement instanceof AnchorPoint) {
			if (!testElement.isVisible()) {
				result = true;
			}
		}

		if (testElement.isHidden()) {
			result = true;
		}

		if (this.myShrinkManager.isManualFreeToShrinkElement(testElement)) {
			result = true;
		}

		if (result) {
			freeElements.add(testElement);
		}
		return result;
	}
}

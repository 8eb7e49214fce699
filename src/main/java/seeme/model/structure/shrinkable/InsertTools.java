/*
 * Keeps a ShrinkManager's vertical and horizontal sector lists in step with the model. The
 * vertical list works on x and width, the horizontal list on y and height, so each private worker
 * runs once per list. insertNewElement widens a list to cover an element's span, splits the
 * sectors at its edges and records it as starting, ending and contained. Text containers,
 * waypoints, segments and divider points are stored as 0..1 fractions within one sector:
 * addImplicitCreatedRelativeElements creates these entries and updateAllRelativeElements moves
 * them after bounds change. cleanUpEmptySectors drops orphaned entries and trims empty end
 * sectors, and giveOutSectors renders both lists as text.
 */
package seeme.model.structure.shrinkable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerPoint;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;

/**
 * Holds only static helpers that work on the sector lists reached through the ShrinkManager
 * argument.
 */
public class InsertTools {
	/**
	 * Private, so no instance is normally made; reaching it only logs a warning.
	 */
	private InsertTools() {
		LOGGER.warn("InsertTools Konstruktoraufruf -> Factory-Klasse!");
	}

	/**
	 * Used only by the constructor's warning.
	 */
	private static final Logger LOGGER = Logger.getLogger(InsertTools.class);

	/**
	 * Start coordinate on the list's axis: x for the vertical list, y for the horizontal one.
	 */
	private static double getX1(Element el, boolean isVertical) {
		if (isVertical)
			return el.getX();
		else
			return el.getY();
	}

	private static double getX1(DividerPoint divP, boolean isVertical) {
		if (isVertical)
			return divP.getX();
		else
			return divP.getY();
	}

	/**
	 * End coordinate on the list's axis; for example, x = 10 with width 30 on the vertical list
	 * gives 40.
	 */
	private static double getX2(Element el, boolean isVertical) {
		if (isVertical)
			return el.getX() + el.getWidth();
		else
			return el.getY() + el.getHeight();
	}

	private static double getWidth(Element el, boolean isVertical) {
		if (isVertical)
			return el.getWidth();
		else
			return el.getHeight();
	}

	/**
	 * Inserts into the vertical list, then the horizontal one; standard distances are set up only
	 * after the element is in both.
	 */
	public static void insertNewElement(Element el, ShrinkManager sm) {
		insertNewElement(el, sm, true);
		insertNewElement(el, sm, false);
		sm.getInnerDistList().initElementStandardDistances(el);
	}

	/**
	 * First makes the list cover [x1, x2], then splits the sectors holding x1 and x2 at those
	 * edges, sharing each old start width in proportion. The element is then marked as starting in
	 * the x1 sector, ending in the x2 sector and contained in every sector from one to the other.
	 */
	private static void insertNewElement(Element el, ShrinkManager sm,
			boolean vert) {
		SectorList secList;
		if (vert) {
			secList = sm.getVerticalSectorList();
		} else {
			secList = sm.getHorizontalSectorList();
		}

		// These placeholders are read only in the non-empty branch, where they have already been
		// overwritten.
		double mostLeft = -1.0;
		double mostRight = -1.0;

		if (secList.sectors.size() > 0)
			mostLeft = secList.getSector(0).getStartPos();

		if (secList.sectors.size() > 0)
			mostRight = secList.getSector(secList.sectors.size() - 1)
					.getEndPos();

		if (secList.sectors.size() == 0) {
			Sector helpLeft = new Sector(sm, vert, getX1(el, vert),
					getX2(el, vert));

			secList.insertSector(helpLeft, 0);
		} else {

			// Element straddles the list start: prepend [x1, mostLeft]; e.g. first sector at 50
			// and element 20..60 gives a new [20, 50].
			if (getX1(el, vert) < mostLeft && getX2(el, vert) >= mostLeft) {
				Sector helpLeft = new Sector(sm, vert, getX1(el, vert),
						mostLeft);

				secList.insertSector(helpLeft, 0);

			} else if (getX2(el, vert) < mostLeft) {
				Sector helpLeft = new Sector(sm, vert, getX2(el, vert),
						mostLeft);

				secList.insertSector(helpLeft, 0);

				helpLeft = new Sector(sm, vert, getX1(el, vert), getX2(el, vert));

				secList.insertSector(helpLeft, 0);

			}

			// mostRight was read before any left insertion, which only adds at index 0, so it is
			// still the last sector's end here.
			if (getX1(el, vert) <= mostRight && getX2(el, vert) > mostRight) {
				Sector helpRight = new Sector(sm, vert, mostRight,
						getX2(el, vert));

				secList.insertSector(helpRight, secList.sectors.size());
			} else if (getX1(el, vert) > mostRight) {
				Sector helpRight = new Sector(sm, vert, mostRight,
						getX1(el, vert));

				secList.insertSector(helpRight, secList.sectors.size());

				helpRight = new Sector(sm, vert, getX1(el, vert),
						getX2(el, vert));

				secList.insertSector(helpRight, secList.sectors.size());
			}
		}

		// Both edges now fall inside the list's range, so a sector exists for each; index1 and
		// index2 are taken before any split shifts the indices.
		int index1 = secList.getIndexOfSector(getX1(el, vert), true);
		Sector x1Sektor = secList.getSector(index1);

		double leftOrigStartWidth = x1Sektor.getStartwidth();
		// Share of the x1 sector lying before x1; e.g. sector 0..100 with start width 40 and x1 =
		// 25 gives 0.25, so 10 goes left and 30 stays.
		double leftRelStartWidth = (getX1(el, vert) - x1Sektor.getStartPos())
				/ x1Sektor.getWidth();
		double leftStartWidth1 = leftRelStartWidth * leftOrigStartWidth;
		double leftStartWidth2 = (1 - leftRelStartWidth) * leftOrigStartWidth;

		int index2 = secList.getIndexOfSector(getX2(el, vert), false);
		Sector x2Sektor = secList.getSector(index2);

		double rightOrigStartWidth = x2Sektor.getStartwidth();
		// Share of the x2 sector lying after x2; e.g. sector 100..200 with start width 50 and x2 =
		// 160 gives 0.4, so 30 stays up to x2 and 20 goes to the new right part.
		double rightRelStartWidth = (x2Sektor.getEndPos() - getX2(el, vert))
				/ x2Sektor.getWidth();
		double rightStartWidth1 = (1 - rightRelStartWidth)
				* rightOrigStartWidth;
		double rightStartWidth2 = (rightRelStartWidth)
				* rightOrigStartWidth;

		// A split is needed only when x1 is strictly inside the sector; if x1 equals its start,
		// the sector is reused whole.
		if (getX1(el, vert) > x1Sektor.getStartPos()) {
			Sector sec1 = new Sector(sm, vert, 0, 0);

			sec1.setNew(x1Sektor.getStartPos(), getX1(el, vert),
					leftStartWidth1);

			// Enthaltene Elemente kopieren
			for (Element cont : x1Sektor.containedElements) {
				// Anything contained in the old sector also spans the new left piece.
				sec1.add(cont);
			}

			// Starting Elements kopieren, ins richtige Sektor einfügen
			ArrayList<Element> tempToDel = new ArrayList<>();
			// Starting elements begin at the old start, which now belongs to sec1, so they are
			// moved there.
			for (Element star : x1Sektor.startingElements) {
				sec1.addStartingElement(star);
				tempToDel.add(star);
			}
			// Removal happens in a second pass so the set being iterated is not modified.
			for (Element delEl : tempToDel) {
				x1Sektor.startingElements.remove(delEl);
			}

			int x1Ins = secList.indexOf(x1Sektor);
			// Inserting at the old index puts sec1 directly before x1Sektor.
			secList.insertSector(sec1, x1Ins);
		}

		double breite;
		// If both edges fall in one sector, the piece left after the splits is exactly the
		// element, so it takes the element's width.
		if (index1 == index2) {
			breite = getWidth(el, vert);
		} else {
			breite = leftStartWidth2;
		}
		double aktBreite = x1Sektor.getEndPos() - getX1(el, vert);
		// x1Sektor keeps its end but now starts at x1.
		x1Sektor.setNew(getX1(el, vert), getX1(el, vert) + aktBreite, breite);

		x1Sektor.startingElements.add(el);

		// Same split on the right edge; if both edges share a sector, x2Sektor is the already
		// shrunk x1Sektor, whose end is unchanged.
		if (getX2(el, vert) < x2Sektor.getEndPos()) {
			Sector sec2 = new Sector(sm, vert, 0, 0);

			sec2.setNew(getX2(el, vert), x2Sektor.getEndPos(), rightStartWidth2);

			// Contained elements also span the new right piece.
			for (Element cont : x2Sektor.containedElements) {
				sec2.add(cont);
			}

			// Ending Elements kopieren, ins richtige Sektor einfügen
			ArrayList<Element> tempToDel = new ArrayList<>();
			// Ending elements end at the old end, which now belongs to sec2, so they move there,
			// again removed in a second pass.
			for (Element end : x2Sektor.endingElements) {
				sec2.addEndingElement(end);
				tempToDel.add(end);
			}
			for (Element delEl : tempToDel) {
				x2Sektor.endingElements.remove(delEl);
			}

			int x2Ins = secList.indexOf(x2Sektor);
			// Placed directly after x2Sektor.
			secList.insertSector(sec2, x2Ins + 1);

		}

		if (index1 == index2) {
			breite = getWidth(el, vert);
		} else {
			breite = rightStartWidth1;
		}
		// The sector becomes [its start, x2]. Example: sector 0..100 with element 20..60 gives
		// [0,20], [20,60] with the element's width, and [60,100].
		aktBreite = getX2(el, vert) - x2Sektor.getStartPos();
		double aktStart = x2Sektor.getStartPos();

		x2Sektor.setNew(aktStart, aktStart + aktBreite, breite);

		x2Sektor.endingElements.add(el);

		// Indices are looked up again because the inserts above shifted positions.
		int from = secList.indexOf(x1Sektor);
		int to = secList.indexOf(x2Sektor);
		for (int i = from; i <= to; i++) {
			secList.getSector(i).add(el);
		}
	}

	/**
	 * Runs the vertical list first, then the horizontal one.
	 */
	public static void addImplicitCreatedRelativeElements(Model model,
			ShrinkManager sm) {
		addImplicitCreatedRelativeElements(model, sm, true);
		addImplicitCreatedRelativeElements(model, sm, false);
	}

	/**
	 * Adds relative-position entries for model elements not yet in this list. Each fraction is
	 * (coordinate - start) / (end - start); e.g. coordinate 150 in sector 100..200 gives 0.5.
	 */
	private static void addImplicitCreatedRelativeElements(Model model,
			ShrinkManager sm, boolean vert) {
		SectorList secList;
		if (vert) {
			secList = sm.getVerticalSectorList();
		} else {
			secList = sm.getHorizontalSectorList();
		}

		ArrayList<TextContainer> tcs = new ArrayList<>();
		for (Element el : model.getAllElements()) {

			if (el instanceof TextContainer) {
				// Text containers qualify only if absent from this list, not deleted and not
				// inside a VaguenessMousehole.
				if ((vert && !sm.isInVertList(el))
						|| (!vert && !sm.isInHorizList(el))) {
					if (!el.isDeleted()) {
						if (!(el.getParent() instanceof VaguenessMousehole)) {
							tcs.add((TextContainer) el);

						}
					}
				}
			}
		}

		for (TextContainer t : tcs) {
			for (Sector s : secList.getSectors()) {
				// Half-open [start, end): a text container exactly at the last sector's end gets
				// no entry.
				if (getX1(t, vert) >= s.getStartPos()
						&& getX1(t, vert) < s.getEndPos()) {
					s.addTCPosition(t, (getX1(t, vert) - s.getStartPos())
							/ (s.getEndPos() - s.getStartPos()));
				}
			}
		}

		// Waypoints are filtered only by list membership.
		ArrayList<WayPoint> wps = new ArrayList<>();
		for (Element el : model.getAllElements()) {
			if (el instanceof WayPoint) {
				if ((vert && !sm.isInVertList(el))
						|| (!vert && !sm.isInHorizList(el)))
					wps.add((WayPoint) el);
			}
		}

		for (WayPoint wp : wps) {
			// Expects at least one sector; a waypoint outside the list adds a bridging sector at
			// that end.
			if (getX1(wp, vert) < secList.getSector(0).getStartPos()) {
				Sector s = new Sector(sm, vert, getX1(wp, vert), secList
						.getSector(0).getStartPos());
				secList.insertSector(s, 0);
			}

			if (getX1(wp, vert) > secList.getSector(secList.size() - 1)
					.getEndPos()) {
				Sector s = new Sector(sm, vert, secList
						.getSector(secList.size() - 1).getEndPos(),
						getX1(wp, vert));
				secList.insertSector(s, secList.size());
			}

			int i = -1;
			for (Sector s : secList.getSectors()) {
				i++;
				// The last two sectors use a closed interval, so a waypoint exactly at the list's
				// end is still recorded. Sectors already containing the waypoint as an element are
				// skipped.
				if (i < secList.size() - 2) {
					if (getX1(wp, vert) < s.getEndPos()
							&& getX1(wp, vert) >= s.getStartPos()
							&& !s.elementIsContainedInSector(wp)) {
						s.addWayPointPosition(wp, (getX1(wp, vert) - s
								.getStartPos())
								/ (s.getEndPos() - s.getStartPos()));
					}
				} else {
					if (getX1(wp, vert) <= s.getEndPos()
							&& getX1(wp, vert) >= s.getStartPos()
							&& !s.elementIsContainedInSector(wp)) {
						s.addWayPointPosition(wp, (getX1(wp, vert) - s
								.getStartPos())
								/ (s.getEndPos() - s.getStartPos()));
					}
				}
			}
		}

		ArrayList<Segment> segs = new ArrayList<>();
		for (Element el : model.getAllElements()) {
			if (el instanceof Segment) {
				// Segment entries go only into the horizontal list and use y directly.
				if (!vert && !sm.isInHorizList(el))
					segs.add((Segment) el);
			}
		}

		for (Segment seg : segs) {
			for (Sector s : secList.getSectors()) {
				// Segments use (start, end], the reverse of the text-container rule.
				if (seg.getY() > s.getStartPos()
						&& seg.getY() <= s.getEndPos()) {
					s.addSegmentPosition(seg, (seg.getY() - s.getStartPos())
							/ (s.getEndPos() - s.getStartPos()));
				}
			}
		}

		ArrayList<VerticalSegment> vsegs = new ArrayList<>();
		for (Element el : model.getAllElements()) {
			if (el instanceof VerticalSegment) {
				// Vertical segments go only into the vertical list and use x.
				if (vert && !sm.isInVertList(el))
					vsegs.add((VerticalSegment) el);
			}
		}

		for (VerticalSegment vseg : vsegs) {
			for (Sector s : secList.getSectors()) {
				if (vseg.getX() > s.getStartPos()
						&& vseg.getX() <= s.getEndPos()) {
					s.addSegmentPosition(vseg, (vseg.getX() - s.getStartPos())
							/ (s.getEndPos() - s.getStartPos()));
				}
			}
		}

		ArrayList<DividerPoint> dividerPoints = new ArrayList<>();
		// Both end points of every divider segment are candidates.
		for (Divider div : model.getDividerList()) {
			for (DividerSegment divSeg : div.getDividerSegments()) {
				dividerPoints.add(divSeg.getStartDividerPoint());
				dividerPoints.add(divSeg.getEndDividerPoint());
			}
		}
		ArrayList<DividerPoint> divPoints = new ArrayList<>();

		for (DividerPoint divP : dividerPoints) {
			// The vertical list skips points of dividers flagged as horizontal swimlanes, and the
			// horizontal list skips vertical-swimlane ones.
			if (vert && !sm.isInVertList(divP)) {
				if (!divP.getDivSeg().getDivider().isHorizSwimlane())
					divPoints.add(divP);

			}
			if (!vert && !sm.isInHorizList(divP)) {
				if (!divP.getDivSeg().getDivider().isVertSwimlane())
					divPoints.add(divP);

			}
		}

		// With no points, min stays at Double.MAX_VALUE, so no left sector is added.
		double min = Double.MAX_VALUE;
		double max = 0.0;

		for (DividerPoint divP : divPoints) {
			min = Math.min(getX1(divP, vert), min);
			max = Math.max(getX1(divP, vert), max);
		}

		// Unlike waypoints, one sector bridges to the outermost point at each end.
		if (secList.size() >= 1
				&& min < secList.getSector(0).getStartPos()) {
			Sector s = new Sector(sm, vert, min, secList.getSector(0)
					.getStartPos());
			secList.insertSector(s, 0);
		}

		if (secList.size() >= 1
				&& max > secList.getSector(secList.size() - 1).getEndPos()) {
			Sector s = new Sector(sm, vert,
					secList.getSector(secList.size() - 1).getEndPos(), max);
			secList.insertSector(s, secList.size());
		}

		for (DividerPoint divP : divPoints) {
			
				if (secList.size() != 0) {
					for (Sector s : secList.getSectors()) {
						// Here only the last sector uses the closed interval.
						if (secList.indexOf(s) < secList.size() - 1) {
							if (getX1(divP, vert) < s.getEndPos()
									&& getX1(divP, vert) >= s.getStartPos()
									&& !s.elementIsContainedInSector(divP)) {
								s.addDividerPointPosition(divP, (getX1(divP,
										vert) - s.getStartPos())
										/ (s.getEndPos() - s.getStartPos()));
							}
						} else {
							if (getX1(divP, vert) <= s.getEndPos()
									&& getX1(divP, vert) >= s.getStartPos()
									&& !s.elementIsContainedInSector(divP)) {
								s.addDividerPointPosition(divP, (getX1(divP,
										vert) - s.getStartPos())
										/ (s.getEndPos() - s.getStartPos()));
							}
						}
					}
				}
			
		}

	}

	/**
	 * Vertical list first, then horizontal.
	 */
	public static void updateAllRelativeElements(ShrinkManager sm) {
		updateAllRelativeElements(sm, true);
		updateAllRelativeElements(sm, false);
	}

	/**
	 * Re-places entries after sector bounds change: collect each chosen entry, remove it from
	 * every sector, then add it to the sector now holding its coordinate. Entries not chosen keep
	 * their old position.
	 */
	private static void updateAllRelativeElements(ShrinkManager sm,
			boolean vert) {
		SectorList secList;
		if (vert) {
			secList = sm.getVerticalSectorList();
		} else {
			secList = sm.getHorizontalSectorList();
		}

		ArrayList<TextContainer> tcs = new ArrayList<>();
		for (Sector s : secList.getSectors()) {
			Set<TextContainer> sectorTCs = s.tcPositions.keySet();
			for (TextContainer t : sectorTCs) {
				// Amounts to visible, or stored in a sector of positive width; an invisible
				// container in a zero-width sector is left as is.
				if (t.isVisible()
						|| (!t.isVisible() && s.getWidth() > 0))
					tcs.add(t);
			}
		}
		// Removal runs after collection so no key set is changed while it is iterated.
		for (Sector s : secList.getSectors()) {
			for (TextContainer t : tcs) {
				s.tcPositions.remove(t);
			}
		}

		for (TextContainer t : tcs) {
			for (Sector s : secList.getSectors()) {
				if (getX1(t, vert) >= s.getStartPos()
						&& getX1(t, vert) < s.getEndPos()) {
					s.addTCPosition(t, (getX1(t, vert) - s.getStartPos())
							/ (s.getEndPos() - s.getStartPos()));
				}
			}
		}

		ArrayList<WayPoint> wpsToDel = new ArrayList<>();
		ArrayList<WayPoint> wps = new ArrayList<>();
		for (Sector s : secList.getSectors()) {
			Set<WayPoint> sectorWPs = s.wayPointPositions.keySet();
			for (WayPoint wp : sectorWPs) {
				// Only visible waypoints move; invisible ones keep their entries.
				if (wp.isVisible()) {
					wps.add(wp);
					wpsToDel.add(wp);
				}
			}
		}

		for (Sector s : secList.getSectors()) {
			for (WayPoint wp : wpsToDel)
				s.wayPointPositions.remove(wp);
		}

		for (WayPoint wp : wps) {
			int i = -1;
			for (Sector s : secList.getSectors()) {
				i++;
				// Same last-two-sectors closed-interval rule as when the waypoints were first
				// added.
				if (i < secList.size() - 2) {
					if (getX1(wp, vert) >= s.getStartPos()
							&& getX1(wp, vert) < s.getEndPos()
							&& !s.elementIsContainedInSector(wp)) {
						s.addWayPointPosition(wp, (getX1(wp, vert) - s
								.getStartPos())
								/ (s.getEndPos() - s.getStartPos()));
					}
				} else {
					if (getX1(wp, vert) >= s.getStartPos()
							&& getX1(wp, vert) <= s.getEndPos()
							&& !s.elementIsContainedInSector(wp)) {
						s.addWayPointPosition(wp, (getX1(wp, vert) - s
								.getStartPos())
								/ (s.getEndPos() - s.getStartPos()));
					}
				}
			}

		}

		ArrayList<DividerPoint> divPsToDel = new ArrayList<>();
		ArrayList<DividerPoint> divPs = new ArrayList<>();
		// Every divider point is moved, whatever its visibility.
		for (Sector s : secList.getSectors()) {
			Set<DividerPoint> sectorDivPs = s.dividerPointPositions.keySet();
				for (DividerPoint divP : sectorDivPs) {
					divPs.add(divP);
					divPsToDel.add(divP);
				
			}
		}

		for (Sector s : secList.getSectors()) {
			for (DividerPoint divP : divPsToDel)
				s.dividerPointPositions.remove(divP);
		}

		for (DividerPoint divP : divPs) {

			if (secList.size() != 0) {
				for (Sector s : secList.getSectors()) {
					// As at creation, only the last sector accepts a point exactly on its end.
					if (secList.indexOf(s) < secList.size() - 1) {
						if (getX1(divP, vert) >= s.getStartPos()
								&& getX1(divP, vert) < s.getEndPos()
								&& !s.elementIsContainedInSector(divP)) {
							s.addDividerPointPosition(divP, (getX1(divP, vert) - s
									.getStartPos())
									/ (s.getEndPos() - s.getStartPos()));
						}
					} else {
						if (getX1(divP, vert) >= s.getStartPos()
								&& getX1(divP, vert) <= s.getEndPos()
								&& !s.elementIsContainedInSector(divP)) {
							s.addDividerPointPosition(divP, (getX1(divP, vert) - s
									.getStartPos())
									/ (s.getEndPos() - s.getStartPos()));
						}
					}
				}
			}
		}

		// The vertical list's segment entries are cast to VerticalSegment and the horizontal
		// list's to Segment, matching how they were added.
		if (vert) {
			ArrayList<VerticalSegment> vsegsToDel = new ArrayList<>();
			ArrayList<VerticalSegment> vsegs = new ArrayList<>();

			for (Sector s : secList.getSectors()) {
				Set<Element> sectorVSegs = s.segmentPositions.keySet();
				for (Element vseg : sectorVSegs) {
					if (vseg.isVisible()) {
						vsegs.add((VerticalSegment) vseg);
						vsegsToDel.add((VerticalSegment) vseg);
					}
				}
			}

			for (Sector s : secList.getSectors()) {
				for (VerticalSegment vseg : vsegsToDel)
					s.segmentPositions.remove(vseg);
			}

			for (VerticalSegment vseg : vsegs) {
				for (Sector s : secList.getSectors()) {
					// Vertical segments are re-placed with [start, end), while at creation they
					// used (start, end].
					if (getX1(vseg, vert) >= s.getStartPos()
							&& getX1(vseg, vert) < s.getEndPos()) {
						s.addSegmentPosition(vseg, (getX1(vseg, vert) - s
								.getStartPos())
								/ (s.getEndPos() - s.getStartPos()));
					}
				}
			}
		} else {
			ArrayList<Segment> segsToDel = new ArrayList<>();
			ArrayList<Segment> segs = new ArrayList<>();

			for (Sector s : secList.getSectors()) {
				Set<Element> sectorSegs = s.segmentPositions.keySet();
				for (Element seg : sectorSegs) {
					if (seg.isVisible()) {
						segs.add((Segment) seg);
						segsToDel.add((Segment) seg);
					}
				}
			}

			for (Sector s : secList.getSectors()) {
				for (Segment seg : segsToDel)
					s.segmentPositions.remove(seg);
			}

			for (Segment seg : segs) {
				for (Sector s : secList.getSectors()) {
					// Segments keep the (start, end] rule used at creation.
					if (getX1(seg, vert) > s.getStartPos()
							&& getX1(seg, vert) <= s.getEndPos()) {
						s.addSegmentPosition(seg, (getX1(seg, vert) - s
								.getStartPos())
								/ (s.getEndPos() - s.getStartPos()));
					}
				}
			}
		}

	}

	/**
	 * Removes text-container, segment and waypoint entries from both lists when the owner's parent
	 * is null, or is in no sector list and is not a canvas connector. Divider-point entries are
	 * not checked.
	 */
	public static void deleteOrphanedTCWPSeg(ShrinkManager sm) {
		for (Sector s : sm.verticalSectorList.sectors) {
			// Orphans are collected first and removed afterwards, so the key set is not changed
			// during iteration.
			ArrayList<TextContainer> deleteTCList = new ArrayList<>();
			for (TextContainer tc : s.tcPositions.keySet()) {
				if (tc.getParent() == null)
					deleteTCList.add(tc);
				else {
					if (!sm.isInAnySecList(tc.getParent())
							&& !ElementTypes.isCanvasConnector(tc.getParent()))
						deleteTCList.add(tc);
				}

			}
			for (TextContainer tc : deleteTCList)
				s.removeTCFromSector(tc);
		}

		for (Sector s : sm.horizontalSectorList.sectors) {
			ArrayList<TextContainer> deleteTCList = new ArrayList<>();
			for (TextContainer tc : s.tcPositions.keySet()) {
				if (tc.getParent() == null)
					deleteTCList.add(tc);
				else {
					if (!sm.isInAnySecList(tc.getParent())
							&& !ElementTypes.isCanvasConnector(tc.getParent()))
						deleteTCList.add(tc);
				}
			}
			for (TextContainer tc : deleteTCList)
				s.removeTCFromSector(tc);
		}

		for (Sector s : sm.verticalSectorList.sectors) {
			ArrayList<Element> deleteSegList = new ArrayList<>();
			for (Element seg : s.segmentPositions.keySet()) {
				if (seg.getParent() == null)
					deleteSegList.add(seg);
				else {
					if (!sm.isInAnySecList(seg.getParent())
							&& !ElementTypes.isCanvasConnector(seg.getParent()))
						deleteSegList.add(seg);
				}
			}
			// Picks the matching removal overload; any entry that is not a Segment goes down the
			// VerticalSegment cast.
			for (Element seg : deleteSegList) {
				if (seg instanceof Segment)
					s.removeSegmentFromSector((Segment) seg);
				else
					s.removeSegmentFromSector((VerticalSegment) seg);
			}
		}

		for (Sector s : sm.horizontalSectorList.sectors) {
			ArrayList<Element> deleteSegList = new ArrayList<>();
			for (Element seg : s.segmentPositions.keySet()) {
				if (seg.getParent() == null)
					deleteSegList.add(seg);
				else {
					if (!sm.isInAnySecList(seg.getParent())
							&& !ElementTypes.isCanvasConnector(seg.getParent()))
						deleteSegList.add(seg);
				}
			}
			for (Element seg : deleteSegList) {
				if (seg instanceof Segment)
					s.removeSegmentFromSector((Segment) seg);
				else
					s.removeSegmentFromSector((VerticalSegment) seg);
			}
		}

		for (Sector s : sm.verticalSectorList.sectors) {
			ArrayList<WayPoint> deleteWPList = new ArrayList<>();
			for (WayPoint wp : s.wayPointPositions.keySet()) {
				if (wp.getParent() == null)
					deleteWPList.add(wp);
				else {
					if (!sm.isInAnySecList(wp.getParent())
							&& !ElementTypes.isCanvasConnector(wp.getParent()))
						deleteWPList.add(wp);
				}
			}
			for (WayPoint wp : deleteWPList)
				s.removeWayPointFromSector(wp);

		}

		for (Sector s : sm.horizontalSectorList.sectors) {
			ArrayList<WayPoint> deleteWPList = new ArrayList<>();
			for (WayPoint wp : s.wayPointPositions.keySet()) {
				if (wp.getParent() == null)
					deleteWPList.add(wp);
				else {
					if (!sm.isInAnySecList(wp.getParent())
							&& !ElementTypes.isCanvasConnector(wp.getParent()))
						deleteWPList.add(wp);
				}
			}
			for (WayPoint wp : deleteWPList)
				s.removeWayPointFromSector(wp);

		}

	}

	/**
	 * Orphans are removed first so they cannot keep an end sector alive. Then at most one sector
	 * per end of each list is dropped, if it has no elements, text containers or waypoints;
	 * segment and divider-point entries do not block removal. A run of empty sectors needs
	 * repeated calls.
	 */
	public static void cleanUpEmptySectors(ShrinkManager sm) {

		deleteOrphanedTCWPSeg(sm);

		if (sm.verticalSectorList.size() > 0) {
			if (sm.verticalSectorList.getSector(0).containedElements.isEmpty()
					&& sm.verticalSectorList.getSector(0).startingElements
							.isEmpty()
					&& sm.verticalSectorList.getSector(0).endingElements
							.isEmpty()
					&& sm.verticalSectorList.getSector(0).tcPositions.isEmpty()
					&& sm.verticalSectorList.getSector(0).wayPointPositions
							.isEmpty()) {
				sm.verticalSectorList.removeSector(0);
			}
		}
		if (sm.horizontalSectorList.size() > 0) {
			if (sm.horizontalSectorList.getSector(0).containedElements.isEmpty()
					&& sm.horizontalSectorList.getSector(0).startingElements
							.isEmpty()
					&& sm.horizontalSectorList.getSector(0).endingElements
							.isEmpty()
					&& sm.horizontalSectorList.getSector(0).tcPositions
							.isEmpty()
					&& sm.horizontalSectorList.getSector(0).wayPointPositions
							.isEmpty()) {
				sm.horizontalSectorList.removeSector(0);
			}
		}

		// The size check is repeated because the first-sector removal may have emptied a
		// one-sector list.
		if (sm.verticalSectorList.size() > 0) {
			if (sm.verticalSectorList.getSector(sm.verticalSectorList.size() - 1).containedElements
					.isEmpty()
					&& sm.verticalSectorList
							.getSector(sm.verticalSectorList.size() - 1).startingElements
							.isEmpty()
					&& sm.verticalSectorList
							.getSector(sm.verticalSectorList.size() - 1).endingElements
							.isEmpty()
					&& sm.verticalSectorList
							.getSector(sm.verticalSectorList.size() - 1).tcPositions
							.isEmpty()
					&& sm.verticalSectorList
							.getSector(sm.verticalSectorList.size() - 1).wayPointPositions
							.isEmpty()) {
				sm.verticalSectorList.removeSector(sm.verticalSectorList.size() - 1);
			}
		}
		if (sm.horizontalSectorList.size() > 0) {
			if (sm.horizontalSectorList.getSector(sm.horizontalSectorList.size() - 1).containedElements
					.isEmpty()
					&& sm.horizontalSectorList
							.getSector(sm.horizontalSectorList.size() - 1).startingElements
							.isEmpty()
					&& sm.horizontalSectorList
							.getSector(sm.horizontalSectorList.size() - 1).endingElements
							.isEmpty()
					&& sm.horizontalSectorList
							.getSector(sm.horizontalSectorList.size() - 1).tcPositions
							.isEmpty()
					&& sm.horizontalSectorList
							.getSector(sm.horizontalSectorList.size() - 1).wayPointPositions
							.isEmpty()) {
				sm.horizontalSectorList.removeSector(sm.horizontalSectorList.size() - 1);
			}
		}
	}

	/**
	 * Builds a readable dump of both lists, one string per line, and returns it without logging
	 * it.
	 */
	public static List<String> giveOutSectors(ShrinkManager sm) {
		ArrayList<String> allMsg = new ArrayList<String>();

		allMsg.add("=======> Vertical SectorList <=======");
		for (Sector s : sm.verticalSectorList.sectors) {
			allMsg.add(" ");
			allMsg.add("-------------> Vert. Sektor "
					+ sm.verticalSectorList.indexOf(s) + " <-------------");
			giveOutSector(s, allMsg);
		}
		allMsg.add(" ");
		allMsg.add("======> Horizontal SectorList <======");
		for (Sector s : sm.horizontalSectorList.sectors) {
			allMsg.add(" ");
			allMsg.add("-------------> Horiz. Sektor "
					+ sm.horizontalSectorList.indexOf(s) + " <-------------");
			giveOutSector(s, allMsg);
		}

		return allMsg;
	}

	/**
	 * Lists contained, starting and ending elements, then text containers, waypoints and segments.
	 * Divider points get one unnamed line each.
	 */
	private static void giveOutSector(Sector s, List<String> allMsg) {

		for (Element el : s.containedElements) {
			allMsg.add("     Cont   : " + getNameOrType(el));
		}
		for (Element el : s.startingElements) {
			allMsg.add("     Start  : " + getNameOrType(el));
		}
		for (Element el : s.endingElements) {
			allMsg.add("     End    : " + getNameOrType(el));
		}

		// The raw iterator's entries are cast back to the key type before being named.
		Iterator tcIterator = s.tcPositions.keySet().iterator();
		while (tcIterator.hasNext()) {
			Element el = (TextContainer) tcIterator.next();
			allMsg.add("     Rel TC : " + getNameOrType(el));
		}

		Iterator wpIterator = s.wayPointPositions.keySet().iterator();
		while (wpIterator.hasNext()) {
			Element el = (WayPoint) wpIterator.next();
			allMsg.add("     Rel WP : " + getNameOrType(el));
		}

		for (Element el : s.segmentPositions.keySet()) {
			allMsg.add("     Rel Seg: " + getNameOrType(el));
		}
		
		for(int i = 0; i < s.dividerPointPositions.size(); i++) {
			allMsg.add("     DividerPoint ");
		}
	}

	/**
	 * Uses the text of the NAME specification if present, otherwise the element's type.
	 */
	private static String getNameOrType(Element el) {
		if (el.getSpecification("NAME") != null)
			return el.getSpecification("NAME").getText().toString();
		else
			return el.getType();
	}
}

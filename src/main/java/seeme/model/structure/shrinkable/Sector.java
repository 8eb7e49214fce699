package seeme.model.structure.shrinkable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.tools.GraphicUtilities;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.DividerPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;

/**
 * A sector of the ShrinkManager.
 */
public class Sector implements Serializable, Cloneable {
	private static final long serialVersionUID = -7728480182485285418L;

	private static final Logger LOGGER = Logger.getLogger(Sector.class);

	ArrayList<Element> containedElements = new ArrayList<Element>();

	ArrayList<Element> startingElements = new ArrayList<Element>();

	ArrayList<Element> endingElements = new ArrayList<Element>();

	/**
	 * Values in these tables are fractions of the sector width measured from startPosition, not
	 * coordinates. Hashtable rejects null keys and values, so passing a null element throws
	 * NullPointerException.
	 */
	Hashtable<TextContainer, Double> tcPositions = new Hashtable<TextContainer, Double>();

	Hashtable<WayPoint, Double> wayPointPositions = new Hashtable<WayPoint, Double>();
	/**
	 * Transient: null after deserialization, so the add methods create these tables on demand.
	 */
	transient Hashtable<WayPointSnapshotDummy, Double> wayPointSnapshotDummyPositions = null;

	Hashtable<Element, Double> segmentPositions = new Hashtable<Element, Double>();
	Hashtable<DividerPoint, Double> dividerPointPositions = new Hashtable<DividerPoint, Double>();
	transient Hashtable<SnapshotDummy, Double> segmentSnapshotDummyPositions;
	transient Hashtable<SnapshotDummy, Double> dividerPointSnapshotDummyPositions;

	double startPosition;

	private double endPosition;

	private double width;

	private double startwidth;

	private boolean vertical;

	private ShrinkManager shrinkManager;

	/**
	 * Instantiates a new sector.
	 */
	private Sector() {
		this.wayPointSnapshotDummyPositions = new Hashtable<WayPointSnapshotDummy, Double>();
		// The divider point dummy table is not created here and stays null; existsInSector checks
		// for that.
		this.segmentSnapshotDummyPositions = new Hashtable<SnapshotDummy, Double>();
	}

	/**
	 * Constructor.
	 * 
	 * @param shrinkManager
	 *            the shrink manager
	 * @param isvert
	 *            true for vertical sector
	 * @param start
	 *            the x or y startposition
	 * @param end
	 *            the x or y endposition
	 */
	Sector(final ShrinkManager shrinkManager, final boolean isvert,
			final double start, final double end) {
		this();
		this.shrinkManager = shrinkManager;
		this.vertical = isvert;
		this.startPosition = start;
		this.endPosition = end;
		this.startwidth = this.endPosition - this.startPosition;
		this.width = this.startwidth;
	}

	// /////////////////////////// Methods to set and get Positions
	/**
	 * Returns the x (y for horizontal sector) start position of the sector.
	 * 
	 * @return x or y coordinate
	 */
	public double getStartPos() {
		return this.startPosition;
	}

	/**
	 * Gets the x (y for horizontal sector) end position of the sector.
	 * 
	 * @return x or y coordinate
	 */
	public double getEndPos() {
		return this.endPosition;
	}

	/**
	 * Returns the start x or y width of the sector. The width is the original
	 * value was set when the sector was created.
	 * 
	 * @return x or y width
	 */
	double getStartwidth() {
		return this.startwidth;
	}

	/**
	 * Adds the element at the end of the list of contained elements of this
	 * sector.
	 * 
	 * @param el
	 *            the element
	 */
	void add(final Element el) {
		// Duplicates are ignored; contains compares with equals and is linear in the list size.
		if (!this.containedElements.contains(el)) {
			this.containedElements.add(el);
		}
	}

	/**
	 * Returns a copy of the list of the contained elements of this sector.
	 * 
	 * @return the elements vec
	 */
	public List<Element> getElementsVec() {
		// Changes to the returned list do not affect the sector.
		return new ArrayList<Element>(this.containedElements);
	}

	/**
	 * Adds the starting element.
	 * 
	 * @param el
	 *            the element to be added
	 */
	void addStartingElement(final Element el) {
		if (!this.startingElements.contains(el)) {
			this.startingElements.add(el);
		}
	}

	/**
	 * Returns the vector with the starting elements of this sector. For further
	 * uses, the starting elements are sorted by their depth.
	 * 
	 * @return the starting elements
	 */
	private ArrayList<Element> getStartingElementsVec() {
		return sortElementsVecByDepth(new ArrayList<Element>(this.startingElements));
	}

	/**
	 * Adds the ending element.
	 * 
	 * @param el
	 *            the el
	 */
	void addEndingElement(final Element el) {
		if (!this.endingElements.contains(el)) {
			this.endingElements.add(el);
		}
	}

	/**
	 * Adds a waypoint and its position.
	 * 
	 * @param wp
	 *            the waypoint
	 * @param position
	 *            the position
	 */
	void addWayPointPosition(final WayPoint wp, final double position) {
		this.wayPointPositions.put(wp, position);
	}

	void addWayPointSnapshotDummyPosition(final WayPointSnapshotDummy wpsd,
			final double position) {
		if (this.wayPointSnapshotDummyPositions == null) {
			this.wayPointSnapshotDummyPositions = new Hashtable<WayPointSnapshotDummy, Double>();
		}
		this.wayPointSnapshotDummyPositions.put(wpsd, position);
	}

	/**
	 * Gets the way point position.
	 * 
	 * @param wp
	 *            the waypoint
	 * 
	 * @return the way point position
	 */
	double getWayPointPosition(final WayPoint wp) {
		// Precondition: the waypoint has an entry, see existsInSector. Otherwise unboxing the null
		// result throws NullPointerException.
		return this.wayPointPositions.get(wp).doubleValue();
	}

	double getWayPointSnapshotDummyPosition(final WayPointSnapshotDummy wp) {
		return this.wayPointSnapshotDummyPositions.get(wp).doubleValue();
	}

	/**
	 * Remove waypoint from this sector.
	 * 
	 * @param wp
	 *            the waypoint
	 */
	void removeWayPointFromSector(final WayPoint wp) {
		this.wayPointPositions.remove(wp);
	}

	/**
	 * Add an position for the segment.
	 * 
	 * @param seg
	 *            the segment
	 * @param position
	 *            the position
	 */
	void addSegmentPosition(final Segment seg, final double position) {
		this.segmentPositions.put(seg, position);
	}

	void addSegmentSnapshotDummyPosition(final SegmentSnapshotDummy segsd,
			final double position) {
		if (this.segmentSnapshotDummyPositions == null) {
			this.segmentSnapshotDummyPositions = new Hashtable<SnapshotDummy, Double>();
		}
		this.segmentSnapshotDummyPositions
				.put(segsd, new Double(position));
	}

	/**
	 * Add an position for the vertical segment.
	 * 
	 * @param seg
	 *            the segment
	 * @param position
	 *            the position
	 */
	void addSegmentPosition(final VerticalSegment seg, final double position) {
		// Vertical and plain segments share one table.
		this.segmentPositions.put(seg, new Double(position));
	}

	void addSegmentSnapshotDummyPosition(
			final VerticalSegmentSnapshotDummy segsd, final double position) {
		if (this.segmentSnapshotDummyPositions == null) {
			this.segmentSnapshotDummyPositions = new Hashtable<SnapshotDummy, Double>();
		}
		this.segmentSnapshotDummyPositions
				.put(segsd, new Double(position));
	}

	/**
	 * Adds a divider point and its position.
	 * 
	 * @param divP
	 *            the div p
	 * @param position
	 *            the position
	 */
	void addDividerPointPosition(final DividerPoint divP, final double position) {
		this.dividerPointPositions.put(divP, new Double(position));
	}

	/**
	 * Gets the position stored for the segment.
	 * 
	 * @param seg
	 *            the segment
	 * 
	 * @return the position
	 */
	double getSegmentPosition(final Segment seg) {
		return this.segmentPositions.get(seg).doubleValue();
	}

	double getSegmentSnapshotDummyPosition(final SegmentSnapshotDummy seg) {
		return this.segmentSnapshotDummyPositions.get(seg).doubleValue();
	}

	/**
	 * Gets the div p position.
	 * 
	 * @param divP
	 *            the div point
	 * 
	 * @return the position
	 */
	double getDividerPointPosition(final DividerPoint divP) {
		return this.dividerPointPositions.get(divP).doubleValue();
	}

	double getDividerPointSnapshotDummyPosition(
			final DividerPointSnapshotDummy divP) {
		return this.dividerPointSnapshotDummyPositions.get(divP).doubleValue();
	}

	/**
	 * Gets the position stored for the vertical segment.
	 * 
	 * @param seg
	 *            the segment
	 * 
	 * @return the position
	 */
	double getSegmentPosition(final VerticalSegment seg) {
		return this.segmentPositions.get(seg).doubleValue();
	}

	double getSegmentSnapshotDummyPosition(final VerticalSegmentSnapshotDummy seg) {
		return this.segmentSnapshotDummyPositions.get(seg).doubleValue();
	}

	/**
	 * True if a position for the passed element exists in this sector.
	 * 
	 * @param el
	 *            the element
	 * 
	 * @return true, if successful
	 */
	boolean existsInSector(final Object el) {
		boolean contained;
		if (el instanceof WayPoint) {
			contained = this.wayPointPositions.containsKey(el);
		} else if ((el instanceof Segment)
				|| (el instanceof VerticalSegment)) {
			contained = this.segmentPositions.containsKey(el);
		} else if (el instanceof TextContainer) {
			contained = this.tcPositions.containsKey(el);
		} else if (el instanceof DividerPoint) {
			contained = this.dividerPointPositions.containsKey(el);
		} else {
			contained = false;
		}
		return contained;
	}

	/**
	 * This overload is picked instead of the Object one whenever the argument's static type is
	 * SnapshotDummy.
	 */
	boolean existsInSector(final SnapshotDummy sd) {
		boolean contained;
		if (sd instanceof WayPointSnapshotDummy) {
			contained = this.wayPointSnapshotDummyPositions.containsKey(sd);
		} else if (sd instanceof SegmentSnapshotDummy) {
			contained = this.segmentSnapshotDummyPositions.containsKey(sd);
		} else if (sd instanceof VerticalSegmentSnapshotDummy) {
			contained = this.segmentSnapshotDummyPositions.containsKey(sd);
		} else if (sd instanceof DividerPointSnapshotDummy) {
			contained = (this.dividerPointSnapshotDummyPositions != null)
					&& this.dividerPointSnapshotDummyPositions.containsKey(sd);
		} else {
			contained = false;
		}
		return contained;
	}

	/**
	 * Removes the segment from this sector.
	 * 
	 * @param seg
	 *            the segment
	 */
	void removeSegmentFromSector(final Element seg) {
		// Any other element type throws IllegalArgumentException.
		Validate
				.isTrue((seg instanceof Segment)
						|| (seg instanceof VerticalSegment));
		this.segmentPositions.remove(seg);
	}

	/**
	 * Sorts vector by depth.
	 * 
	 * 
	 * @param unsorted
	 *            the unsorted vector of elements
	 * 
	 * @return the sorted vector of elements
	 */
	public static ArrayList<Element> sortElementsVecByDepth(
			final ArrayList<Element> unsorted) {

		// Insertion sort by ascending depth, quadratic in the list size. An element with equal
		// depth goes before the entries already placed, so ties come out in reverse input order:
		// depths 3a, 1, 3b give 1, 3b, 3a. Empty input gives an empty list.
		ArrayList<Element> sorted = new ArrayList<Element>();

		Iterator iterator = unsorted.iterator();
		while (iterator.hasNext()) {
			Object un = iterator.next();
			Element el = (Element) un;
			int idepth = el.getDepth();
			boolean inserted = false;
			if (sorted.isEmpty()) {
				sorted.add(el);
			} else {
				for (int i = 0; (i < sorted.size()) && !inserted; i++) {
					Element te = (Element) sorted.get(i);
					if (idepth <= te.getDepth()) {
						inserted = true;
						sorted.add(i, el);
					}
				}
				if (!inserted) {
					sorted.add(el);
				}
			}
		}

		return sorted;
	}

	/**
	 * Adds the text container's position.
	 * 
	 * @param tc
	 *            the text container
	 * @param position
	 *            the position
	 */
	void addTCPosition(final TextContainer tc, final double position) {
		this.tcPositions.put(tc, position);
	}

	/**
	 * Returns the position of the textcontainer tc in the sector.
	 * 
	 * @param tc
	 *            The text container
	 * 
	 * @return The position.
	 */
	public double getTCPosition(final TextContainer tc) {
		return this.tcPositions.get(tc).doubleValue();
	}

	/**
	 * Removes the text container from this sector.
	 * 
	 * @param tc
	 *            the text container
	 */
	void removeTCFromSector(final TextContainer tc) {
		this.tcPositions.remove(tc);
	}

	// ///////////////////////// Methods needed for shrinking
	/**
	 * Sets the start element points to the sector start position. The start
	 * element is the element who starts (in shrink direction) in this sector.
	 */
	void setElementStartsToSectorStart() {
		// Starting elements are handled in ascending depth.
		Iterator iterator = getStartingElementsVec().iterator();
		while (iterator.hasNext()) {
			Object elems = iterator.next();
			Element el = (Element) elems;
			if (this.vertical) {
				if (ElementTypes.isElementModifier(el)) {
					double leftmostpos = this.startPosition;
					double rightmostpos = this.startPosition + el.getWidth();
					double centerx = (rightmostpos + leftmostpos) / 2;
					// The values passed are centre coordinates: x is half the element's width past
					// startPosition, and y is the current centre y.
					el.setPosition(centerx, el.getY() + (el.getHeight() / 2));
				} else if (ElementTypes.isRelationModifier(el)) {
					// Dummy do nothing for relations
				} else {
					el.setX(this.startPosition);
				}

			} else {
				if (ElementTypes.isElementModifier(el)) {
					double topmostpos = this.startPosition;
					double bottommostpos = this.startPosition + el.getHeight();
					double centery = (bottommostpos + topmostpos) / 2;
					el.setPosition(el.getX() + (el.getWidth() / 2), centery);
				} else if (ElementTypes.isRelationModifier(el)) {
					// Dummy do nothing for relations
				} else {
					el.setY(this.startPosition);
				}
			}
		}
		// Relatively positioned elements are placed from the sector bounds only, after the
		// starting elements.
		setRelativePositionedElements();
	}

	private void setRelativePositionedElements() {
		for (TextContainer tc : this.tcPositions.keySet()) {
			if (ElementTypes.isRelationModifier(tc.getParent())
					|| ElementTypes.isEntityOnRelation(tc.getParent())) {
				continue; // TCs of relation modifiers and entities on relations are not moved here.
			}
			// Stored positions are fractions of the sector width measured from the start. Example:
			// start 100, end 200 and 0.25 put the container at 125.
			double dist = (this.endPosition - this.startPosition)
					* getTCPosition(tc);
			if (this.vertical) {
				// A container closer to the sector start than the minimum text distance is placed
				// at half that distance past the start.
				if (dist < ShrinkConstants.getMindistanceToTextContainerX()) {
					// Math.rint rounds to the nearest whole value, with ties going to the even
					// one.
					tc.setX(Math.rint(this.startPosition + ShrinkConstants
							.getMindistanceToTextContainerX()
							/ 2));
				} else {
					tc.setX(Math.rint(this.startPosition + dist));
				}
			} else {
				if (dist < ShrinkConstants.getMindistanceToTextContainerY()) {
					tc.setY(Math.rint(this.startPosition + ShrinkConstants
							.getMindistanceToTextContainerY()
							/ 2));
				} else {
					tc.setY(Math.rint(this.startPosition + dist));
				}
			}
		}
		for (WayPoint wp : this.wayPointPositions.keySet()) {
			double dist = (this.endPosition - this.startPosition)
					* getWayPointPosition(wp);
			if (this.vertical) {
				wp.setX((this.startPosition + dist));
			} else {
				wp.setY((this.startPosition + dist));
			}
		}
		for (DividerPoint divP : this.dividerPointPositions.keySet()) {
			double dist = (this.endPosition - this.startPosition)
					* getDividerPointPosition(divP);
			if (this.vertical) {
				divP.setX((this.startPosition + dist));
			} else {
				divP.setY((this.startPosition + dist));
			}
		}
		// Vertical sectors must hold only VerticalSegments here and horizontal ones only Segments;
		// otherwise the casts throw ClassCastException.
		for (Object segs : this.segmentPositions.keySet()) {
			if (this.vertical) {
				VerticalSegment seg = (VerticalSegment) segs;
				if (!ElementTypes.isRelationModifier(seg.getParent())) {
					double dist = (this.endPosition - this.startPosition)
							* getSegmentPosition(seg);
					seg.setX((this.startPosition + dist));
				}
			} else {
				Segment seg = (Segment) segs;
				if (!ElementTypes.isRelationModifier(seg.getParent())) {
					double dist = (this.endPosition - this.startPosition)
							* getSegmentPosition(seg);
					seg.setY((this.startPosition + dist));
				}
			}
		}
	}

	/**
	 * Sets the ends of the ending elements to sector end position.
	 */
	void setElementEndsToSectorEnd() {
		Iterator iterator = this.endingElements.iterator();
		while (iterator.hasNext()) {
			Object elems = iterator.next();
			Element el = (Element) elems;
			if (this.vertical) {
				// RelationPoints are skipped entirely.
				if (!(el instanceof RelationPoint)) {
					if (ElementTypes.isElementModifier(el)) {
						double leftmostpos = el.getX();
						double rightmostpos = this.endPosition;
						double centerx = (rightmostpos + leftmostpos) / 2;
						el.setPosition(centerx, el.getY() + (el.getHeight() / 2));
					} else if (ElementTypes.isRelationModifier(el)) {
						// Dummy do nothing for relations
					} else {
						double elendpos = el.getX() + el.getWidth();
						double diff = elendpos - this.endPosition;
						// The width shrinks, or grows, by the overhang past the sector end.
						// Example: x 50, width 100, end 130 gives a width of 80.
						el.setWidth(el.getWidth() - diff);
					}
				}
			} else {
				if (!(el instanceof RelationPoint)) {
					if (ElementTypes.isElementModifier(el)) {
						double topmostpos = el.getY();
						double bottommostpos = this.endPosition;
						double centery = (bottommostpos + topmostpos) / 2;
						el.setPosition(el.getX() + (el.getWidth() / 2), centery);
					} else if (ElementTypes.isRelationModifier(el)) {
						// Dummy do nothing for relations
					} else {
						double elendpos = el.getY() + el.getHeight();
						double diff = elendpos - this.endPosition;
						el.setHeight(el.getHeight() - diff);
					}
				}
			}
		}
	}

	/**
	 * Moves the sector and the contained elements.
	 * 
	 * @param distance
	 *            the movement
	 */
	void move(final double distance) {
		this.startPosition += distance;
		this.endPosition = this.startPosition + this.width;
		// Starts must be set before ends. The end step reads each element's current x or y to
		// compute its new width, so an element that both starts and ends here needs its new start
		// first.
		setElementStartsToSectorStart();
		setElementEndsToSectorEnd();
	}

	void planShrinkAmount() {

	}

	/**
	 * Removes deleted elements and deleted text containers from this sector.
	 * 
	 * @return true, if sector corrected
	 */
	boolean checkAndGrantIntegrity() {
		boolean sectorcorrected = false;

		// all
		ArrayList<Element> delelems = new ArrayList<Element>();
		// Deleted elements are gathered first and removed afterwards, since removing while
		// iterating the list would throw ConcurrentModificationException.
		for (Element e : this.containedElements) {
			if (e.isDeleted()) {
				LOGGER
						.info("ShrinkSnap-Restore:Sector-Integrity-Check:DeletedElement found:"
								+ e);
				delelems.add(e);
			}
		}
		if (!delelems.isEmpty()) {
			for (Element todel : delelems) {
				this.startingElements.remove(todel);
				this.endingElements.remove(todel);
				this.containedElements.remove(todel);
			}
			LOGGER.info("ShrinkSnap-Restore:Sector-Integrity-Grant:Sector "
					+ this);
			LOGGER
					.info("ShrinkSnap-Restore:Sector-Integrity-Grant: corrected");
			sectorcorrected = true;
		}

		// TextContainers
		ArrayList<Element> delTCs = new ArrayList<Element>();
		// Deleted text containers lose only their position. Waypoints, segments and divider points
		// are not checked here.
		for (Element e : this.tcPositions.keySet()) {
			if (e.isDeleted()) {
				delTCs.add(e);
				LOGGER
						.info("ShrinkSnap-Restore:Sector-Integrity-Check:DeletedRelativeElement found:"
								+ e);
			}
		}

		if (!delTCs.isEmpty()) {
			for (Element todel : delTCs) {
				this.tcPositions.remove(todel);
			}
			LOGGER.info("ShrinkSnap-Restore:Sector-Integrity-Grant:Sector "
					+ this);
			LOGGER
					.info("ShrinkSnap-Restore:Sector-Integrity-Grant: corrected");
			sectorcorrected = true;
		}
		return sectorcorrected;
	}

	/**
	 * Shrinks the sector by the possible shrink amount.
	 * 
	 * @return the shrink amount
	 */
	double shrinkToMinWidth() {
		double geplantesShrinkAmount = calcPossibleShrink();
		// Example: width 100 and a possible shrink of 70 leave a width of 30, and 70 is returned.
		this.endPosition = this.startPosition + this.width
				- geplantesShrinkAmount;
		this.width = this.endPosition - this.startPosition;
		setElementStartsToSectorStart();
		setElementEndsToSectorEnd();
		return geplantesShrinkAmount;

	}

	/**
	 * Expands the sector to its start width.
	 * 
	 * @return the expand amount
	 */
	double expandToOldWidth() {
		// Only the bounds change here; elements are not repositioned.
		this.endPosition = this.startPosition + this.startwidth;
		// Computed before width is reset. With startwidth 100 and width 30 it returns 70.
		double expandamount = this.startwidth - this.width;
		this.width = this.endPosition - this.startPosition;
		return expandamount;
	}

	/**
	 * Gets the width.
	 * 
	 * @return the width
	 */
	double getWidth() {
		return this.width;
	}

	/**
	 * Checks whether the rules for shrinkfreeness are true. If true, the sector
	 * may be at a first step shrink to zero space.
	 */
	boolean canShrinkByRule() {
		boolean canShrinkByRule = true;
		if (!this.containedElements.isEmpty()) {
			ArrayList<Element> containedvisibles = new ArrayList<Element>();
			ArrayList<Element> containedinvisibles = new ArrayList<Element>();
			for (Object containedEl : this.containedElements) {
				Element te = (Element) containedEl;
				if (te.isVisible()) {
					containedvisibles.add(te);
				} else {
					containedinvisibles.add(te);
				}
			}
			// Fall 1 unsichtbare RelationPoints verbieten das Shrinken
			boolean forbidRelPointSectorShrinking = true;
			// Any invisible RelationPoint in the sector forbids shrinking at every level.
			if (forbidRelPointSectorShrinking) {
				for (Object civ_enu : containedinvisibles) {
					Element civ_ele = (Element) civ_enu;
					if (civ_ele instanceof RelationPoint) {
						canShrinkByRule = false;
					}
				}
			}

			// Fall 2 shrinks containers nur mit hide
			if (this.shrinkManager.getShrinklevel() == 3) {
				// Level 3: each visible element needs a hidden child anywhere, or must be manually
				// free to shrink.
				if (canShrinkByRule) {
					boolean canShrink = true;
					for (Object cv : containedvisibles) {
						Element cv_ele = (Element) cv;
						if (!canShrinkByHide(cv_ele)
								&& !canShrinkByManual(cv_ele)) {
							canShrink = false;
						}
					}
					canShrinkByRule = canShrink;
				}
			}
			// Fall 3 Shrinks ChildContainers mit Hide oder mit InnerSectors
			else if (this.shrinkManager.getShrinklevel() == 2) {
				// Level 2: each visible element needs a hidden child inside this sector or manual
				// freedom. With no invisible elements, at least one element must also have
				// children on both sides of the sector.
				if (canShrinkByRule) {
					if (containedinvisibles.isEmpty()) {
						boolean allCanShrink = true;
						boolean minOneBetweenChilds = false;
						for (Object cv : containedvisibles) {
							Element te = (Element) cv;
							if (allCanShrink) {
								allCanShrink = canShrinkByHideForDefAndMed(te)
										|| canShrinkByManual(te);
							}
							if (!minOneBetweenChilds) {
								minOneBetweenChilds = canShrinkByInnerSectors(te);
							}
						}
						canShrinkByRule = allCanShrink && minOneBetweenChilds;
					} else {
						for (Object cv : containedvisibles) {
							Element te = (Element) cv;
							if (canShrinkByRule) {
								canShrinkByRule = canShrinkByHideForDefAndMed(te)
										|| canShrinkByManual(te);
							}
						}
					}
				}
			}
			// Fall 4 Level 1
			else if (this.shrinkManager.getShrinklevel() == 1) {
				// Level 1: without invisible elements the sector never shrinks. Otherwise every
				// visible element needs manual freedom or a hidden child inside this sector.
				if (canShrinkByRule) {
					if (containedinvisibles.isEmpty()) {
						canShrinkByRule = false;
					} else {
						for (Object cv : containedvisibles) {
							Element te = (Element) cv;
							if (canShrinkByRule) {
								canShrinkByRule = canShrinkByManual(te)
										|| canShrinkByHideForDefAndMed(te);
							}
						}
					}
				}
			}
			// Kein Level
			else {
				// Any other level forbids shrinking.
				canShrinkByRule = false;
			}
		} else {
			// An empty sector never shrinks by rule.
			canShrinkByRule = false;
		}
		return canShrinkByRule;
	}

	/**
	 * Can shrink by hide.
	 * 
	 * @param el
	 *            the element
	 * 
	 * @return true, if successful
	 */
	private boolean canShrinkByHide(final Element el) {
		boolean canShrink = false;
		// Canvas connectors never qualify. Only basic elements, connectors and basic modifiers
		// count as children, and the hidden child need not lie in this sector.
		if (!ElementTypes.isCanvasConnector(el)) {
			ArrayList<Element> childs = new ArrayList<Element>(el.getAllChilds());
			for (Object c : childs) {
				Element ch = (Element) c;
				if (ElementTypes.isBasicElement(ch) || ElementTypes.isConnector(ch)
						|| ElementTypes.isBasicModifier(ch)) {
					if (ch.isHidden()) {
						canShrink = true;
					}
				}
			}
		}
		return canShrink;
	}

	/**
	 * Can shrink by hide for the Involved Elements. When one element has at
	 * least one child to hide in, it is ok. Used for def and med shrinks.
	 * 
	 * @param el
	 *            the element
	 * 
	 * @return true, if successful
	 */
	private boolean canShrinkByHideForDefAndMed(final Element el) {
		boolean canShrink = false;
		if (!ElementTypes.isCanvasConnector(el)) {
			ArrayList<Element> childs = new ArrayList<Element>(el.getAllChilds());
			for (Object c : childs) {
				Element ch = (Element) c;
				if (ElementTypes.isBasicElement(ch) || ElementTypes.isConnector(ch)
						|| ElementTypes.isBasicModifier(ch)) {
					// Unlike canShrinkByHide, the hidden child must also be contained in this
					// sector.
					if (ch.isHidden() && this.containedElements.contains(ch)) {
						canShrink = true;
					}
				}
			}
		}
		return canShrink;
	}

	/**
	 * Can shrink by inner sectors at minimum two childs that are in different
	 * inner sectors. Used for def and med shrinks.
	 * 
	 * @param el
	 *            the element
	 * 
	 * @return true, if successful
	 */
	private boolean canShrinkByInnerSectors(final Element el) {
		boolean hasleftneighbour = false;
		boolean hasrightneighbour = false;
		ArrayList<Element> childs = new ArrayList<Element>(el.getAllChilds());
		for (Object c : childs) {
			Element ch = (Element) c;
			if (ElementTypes.isBasicElement(ch) || ElementTypes.isConnector(ch)
					|| ElementTypes.isBasicModifier(ch)) {
				// Only each child's start coordinate is compared. A start before the sector start
				// counts as before, and a start at or past the sector end counts as after.
				if (this.vertical) {
					if (ch.getX() < this.startPosition) {
						hasleftneighbour = true;
					}
					if (ch.getX() >= this.endPosition) {
						hasrightneighbour = true;
					}
				} else {
					if (ch.getY() < this.startPosition) {
						hasleftneighbour = true;
					}
					if (ch.getY() >= this.endPosition) {
						hasrightneighbour = true;
					}
				}
			}
		}
		return hasleftneighbour && hasrightneighbour;
	}

	/**
	 * Can shrink by manual.
	 * 
	 * @param el
	 *            the element
	 * 
	 * @return true, if successful
	 */
	private boolean canShrinkByManual(final Element el) {
		boolean canShrink = false;
		if (this.shrinkManager.getManualFreeToShrink().contains(el)) {
			canShrink = true;
		}
		return canShrink;
	}

	/**
	 * Calculates the possible shrink amount of this sector, limited by all
	 * distance and size constraints.
	 * 
	 * @return the double
	 */
	private double calcPossibleShrink() {
		// Starts from collapsing the sector completely. Each check below can only lower this.
		double shrinkPlanned = this.width;

		if (shrinkPlanned <= 0) {
			shrinkPlanned = 0;
		} else {
			boolean visibleWaypoint = containsVisibleWaypoint();
			boolean visibleSegmentLine = containsVisibleSegmentLineOtherThanBaseLine();
			// A visible waypoint or a visible non-base segment line keeps 10 units of width: a
			// width of 25 then allows a shrink of at most 15.
			if ((visibleWaypoint) || (visibleSegmentLine)) {
				shrinkPlanned = shrinkPlanned - 10;
				if (shrinkPlanned < 0) {
					shrinkPlanned = 0;
				}
			}
			// safes for schnitte
			double safeSP = shrinkPlanned;
			// Adopt shrinking amount to the different constraints.
			boolean minSizeElement = true;
			boolean minDistChildParent = true;
			boolean minDistChildChild = true;
			boolean minDistTCTC = true;
			boolean minDistTCParent = true;

			// Every check starts from the same plan and the same cap safeSP, and the smallest
			// result wins, so the order of the checks does not matter.
			double aktMinShrinkPlanned = shrinkPlanned;
			if (minSizeElement) {
				aktMinShrinkPlanned = Math.min(aktMinShrinkPlanned,
						checkMinSizeElement(shrinkPlanned, safeSP));
			}
			if (minDistChildParent) {
				aktMinShrinkPlanned = Math.min(aktMinShrinkPlanned,
						checkMinDistChildParent(shrinkPlanned, safeSP));
			}
			if (minDistChildChild) {
				aktMinShrinkPlanned = Math.min(aktMinShrinkPlanned,
						checkMinDistChildChild(shrinkPlanned, safeSP));
			}
			if (minDistTCTC) {
				aktMinShrinkPlanned = Math
						.min(aktMinShrinkPlanned, checkMinDistTCTC(shrinkPlanned, safeSP));
			}
			if (minDistTCParent) {
				aktMinShrinkPlanned = Math.min(aktMinShrinkPlanned,
						checkMinDistTCParent(shrinkPlanned, safeSP));
			}
			shrinkPlanned = aktMinShrinkPlanned;
		}
		return shrinkPlanned;
	}

	/**
	 * Check min size element.
	 * 
	 * @param sp
	 *            the planned shrinkamount parameter
	 * @param ssp
	 *            ssp
	 * 
	 * @return the double
	 */
	private double checkMinSizeElement(final double sp, final double ssp) {
		double safeSP = ssp;
		double shrinkPlanned = sp;
		double minX;
		if (this.vertical) {
			minX = ShrinkConstants.getMinSizeOfElementX();
		} else {
			minX = ShrinkConstants.getMinSizeOfElementY();
		}
		double safeMinX = minX;

		HashSet<Element> affectedElements = new HashSet<Element>();
		affectedElements.addAll(this.containedElements);

		for (Object e : affectedElements) {
			Element p = (Element) e;
			if (!p.isHidden()) {
				// Anchor points count only when visible; any other element counts unless hidden.
				if ((!ElementTypes.isAnchorPoint(p)) || p.isVisible()) {
					// The element's whole extent on the shrink axis must keep at least minX after
					// the shrink. Example: extent 50, planned 45, minX 20 leaves 5, so delta is 15
					// and the plan drops to 30. Each element sees the plan as already lowered by
					// earlier ones.
					if (((getX2(p) - getX1(p)) - shrinkPlanned) < minX) {
						// Compute minimum shrinkamount
						double delta = minX
								- ((getX2(p) - getX1(p)) - shrinkPlanned);
						if (delta < 0) {
							LOGGER.debug("DELTA < 0 !!!!!!");
						}
						// Reduce the planned shrink Amount
						shrinkPlanned = shrinkPlanned - delta;
						if (shrinkPlanned < 0) {
							shrinkPlanned = 0;
						} else if (shrinkPlanned > safeSP) {
							shrinkPlanned = safeSP;
						}
					}
				}
			}
			minX = safeMinX;
		}
		return shrinkPlanned;
	}

	/**
	 * Check min dist child parent.
	 * 
	 * @param sp
	 *            the planned shrinkamount parameter
	 * @param ssp
	 *            the spg
	 * 
	 * @return the double
	 */
	private double checkMinDistChildParent(final double sp, final double ssp) {
		double safeSP = ssp;
		double shrinkPlanned = sp;
		double minX;

		HashSet<Element> affectedElements = new HashSet<Element>();
		affectedElements.addAll(this.containedElements);

		// check from all children to parent the differences to there borders.
		for (Object e : affectedElements) {
			Element p = (Element) e;
			// The canvas connector uses the global border distance. Every other parent uses its
			// own inner border distance from the shrink manager's list.
			if (ElementTypes.isCanvasConnector(p)) {
				if (this.vertical) {
					minX = ShrinkConstants.getMindistanceToParentBorderX();
				} else {
					minX = ShrinkConstants.getMindistanceToParentBorderY();
				}
			} else if (this.vertical) {
				minX = this.shrinkManager.getInnerDistList().getInnerDistanceBorderX(
						p);
			} else {
				minX = this.shrinkManager.getInnerDistList().getInnerDistanceBorderY(
						p);
			}
			double safeMinX = minX;

			for (Object childs : this.shrinkManager.getChilds(p)) {
				Element c = (Element) childs;
				double px1, px2;
				if (!ElementTypes.isRole(p)) {
					px1 = getX1(p);
					px2 = getX2(p);
				} else {
					// For a role, the parent border comes from the role's outline at the child's
					// height. It uses the child's far edge when the child's centre lies past the
					// parent's centre on the other axis, and its near edge otherwise.
					if (((getY1(c) + getY2(c)) / 2) > ((getY1(p) + getY2(p)) / 2)) {

						px1 = GraphicUtilities.getIntersectionOnRole(p, getY2(c)
								- getY1(p), this.vertical, true);
						px2 = GraphicUtilities.getIntersectionOnRole(p, getY2(c)
								- getY1(p), this.vertical, false);
					} else {
						px1 = GraphicUtilities.getIntersectionOnRole(p, getY1(c)
								- getY1(p), this.vertical, true);
						px2 = GraphicUtilities.getIntersectionOnRole(p, getY1(c)
								- getY1(p), this.vertical, false);
					}
				}
				// Waypoints and segments never count. Relation points count when visible, other
				// children when not hidden.
				boolean childIsRelevant = false;
				if (c instanceof RelationPoint) {
					childIsRelevant = c.isVisible();
				} else {
					childIsRelevant = !c.isHidden();
				}
				if (c instanceof WayPoint) {
					childIsRelevant = false;
				}
				if (c instanceof Segment || c instanceof VerticalSegment) {
					childIsRelevant = false;
				}
				if (childIsRelevant && !p.isHidden() && !c.getID().equals(p.getID())) {
					// Left border: the child starts at or after the sector start and moves back by
					// the shrink while the parent's start stays, so the gap is childStart - shrink
					// - px1. Example: px1 0, child start 40, minX 10 allow a shrink of at most 30.
					if ((getX1(c) >= getX1(p)) && (getX1(c) >= getStartPos())) {
						if (((getX1(c)) - (px1 + shrinkPlanned)) < minX) {
							// Compute minimum shrinkamount
							shrinkPlanned = getX1(c) - px1 - minX;
							if (shrinkPlanned < 0) {
								shrinkPlanned = 0;
							} else if (shrinkPlanned > safeSP) {
								shrinkPlanned = safeSP;
							}
						}
					}
					// Right border: applies when the parent ends within the sector and encloses
					// the child's end. The plan is capped at px2 - minX - childEnd.
					if ((getX2(p) >= getX2(c)) && (getX2(p) <= getEndPos())) {
						if (((px2) - (getX2(c) + shrinkPlanned)) < minX) {
							// Compute minimum shrinkamount

							shrinkPlanned = px2 - minX - getX2(c);
							if (shrinkPlanned > safeSP) {
								shrinkPlanned = safeSP;
							} else if (shrinkPlanned < 0) {
								shrinkPlanned = 0;
							}
						}
					}
				}
				minX = safeMinX;
			}
		}
		return shrinkPlanned;
	}

	private boolean liegenNebeneinander(final Element c1, final Element c2) {
		// True when c1's range on the other axis overlaps c2's, touching included. This covers
		// c1's start inside c2, c1's end inside c2, and c1 covering c2.
		return (((getY1(c1) >= getY1(c2)) && (getY1(c1) <= getY2(c2)))
				|| ((getY2(c1) >= getY1(c2)) && (getY2(c1) <= getY2(c2))) || ((getY1(c1) <= getY1(
				c2)) && (getY2(c1) >= getY2(c2))));
	}

	/**
	 * Check min dist child child.
	 * 
	 * @param sp
	 *            the planned shrinkamount parameter
	 * @param ssp
	 *            the ssp
	 * 
	 * @return the double
	 */
	private double checkMinDistChildChild(final double sp, final double ssp) {

		double safeSP = ssp;
		double shrinkPlanned = sp;
		double minX;
		boolean vertauscht = false;

		HashSet<Element> affectedElements = new HashSet<Element>();
		affectedElements.addAll(this.containedElements);
		// The canvas connector is added even when this sector does not contain it, so top-level
		// children are also checked against each other.
		affectedElements.add(this.shrinkManager.getModel().getCanvasConnector());

		for (Object e : affectedElements) {
			Element p = (Element) e;

			if (ElementTypes.isCanvasConnector(p)) {
				if (this.vertical) {
					minX = ShrinkConstants.getMinDistanceBetweenElementsX();
				} else {
					minX = ShrinkConstants.getMinDistanceBetweenElementsY();
				}
			} else if (this.vertical) {
				minX = this.shrinkManager.getInnerDistList().getInnerDistanceChildsX(p);
			} else {
				minX = this.shrinkManager.getInnerDistList().getInnerDistanceChildsY(p);
			}
			double safeMinX = minX;
			vertauscht = false;
			ArrayList<Element> childs = this.shrinkManager.getChilds(p);
			int s = childs.size();
			// Each unordered pair of children is visited once: c2 runs only over the entries after
			// c1.
			for (int i = 0; i < s; i++) {
				Object ch = childs.get(i);
				Element c1 = (Element) ch;
				vertauscht = false;
				Element oldc1 = c1;
				boolean c1IsRelevant = false;
				// Waypoints count only when visible; every other child counts unless hidden.
				if (c1 instanceof WayPoint) {
					c1IsRelevant = c1.isVisible();
				} else {
					c1IsRelevant = !c1.isHidden();
				}
				for (Object childs2 : childs.subList(i + 1, childs.size())) {
					Element c2 = (Element) childs2;
					boolean c2IsRelevant = false;
					if (c2 instanceof WayPoint) {
						c2IsRelevant = c2.isVisible();
					} else {
						c2IsRelevant = !c2.isHidden();
					}
					if (c1IsRelevant && c2IsRelevant && !c1.getID().equals(c2.getID())) {
						// Swaps so that c1 lies before c2 on the shrink axis. c1 is restored after
						// the pair, since it is also compared with the remaining children.
						if (getX1(c2) < getX2(c1)) {
							Element c3 = c1;
							c1 = c2;
							c2 = c3;
							vertauscht = true;
						} else {
							vertauscht = false;
						}
						// Only pairs that straddle the whole sector count: c1 ends at or before
						// its start, c2 begins at or after its end, and their ranges overlap on
						// the other axis. Their gap loses the full shrink amount.
						if ((getX1(c2) >= getX2(c1)) && (getX1(c2) >= getEndPos())
								&& (getX2(c1) <= getStartPos()) && (liegenNebeneinander(c1, c2))) {
							if (((getX1(c2)) - shrinkPlanned - (getX2(c1))) < minX) {
								// Example: c1 ends at 100, c2 starts at 160, minX 20, planned
								// shrink 50. The remaining gap is 10, so delta is 10 and the plan
								// becomes 40.
								double delta = minX - ((getX1(c2)) - shrinkPlanned - (getX2(c1)));
								shrinkPlanned -= delta;
								if (shrinkPlanned < 0) {
									shrinkPlanned = 0;
								} else if (shrinkPlanned > safeSP) {
									shrinkPlanned = safeSP;
								}
							}
						}
						if (vertauscht) {
							c1 = oldc1;
						}
					}
					minX = safeMinX;
				}
			}
		}

		return shrinkPlanned;
	}

	/**
	 * Check min dist tC tC.
	 * 
	 * @param sp
	 *            the planned shrinkamount parameter
	 * @param ssp
	 *            the spg
	 * 
	 * @return the double
	 */
	private double checkMinDistTCTC(final double sp, final double ssp) {
		double safeSP = ssp;
		double shrinkPlanned = sp;
		double minX;
		if (this.vertical) {
			minX = ShrinkConstants.getMindistanceToTextContainerX();
		} else {
			minX = ShrinkConstants.getMindistanceToTextContainerY();
		}

		HashSet<Element> affectedElements = new HashSet<Element>();
		affectedElements.addAll(this.containedElements);
		ArrayList<Element> chld2 = new ArrayList<Element>();
		for (Object e : affectedElements) {
			Element p = (Element) e;
			ArrayList<Element> chld = this.shrinkManager.getAllTextContainers(p);
			chld.addAll(this.shrinkManager.getChilds(p));
			int listsize = chld.size();
			if (!chld.isEmpty()) {
				for (int index = 0; index < chld.size(); index++) {

					// The list holds the element's text containers first, then its children. The
					// loop stops at the first entry that is not a text container.
					Element c1 = chld.get(index);
					if (c1 instanceof TextContainer) {
						if (!c1.isHidden()) {
							chld2.addAll(chld.subList(index + 1, listsize));
							shrinkPlanned = calcTCTC(shrinkPlanned, safeSP, minX, c1, chld2);

						}
					} else {
						break;
					}
				}
			}
		}

		return shrinkPlanned;
	}

	/**
	 * Method extracted from checkMinDistTCTC. When cleaning up or bugfixing or
	 * extending, be carefull in both methods.
	 * 
	 * @param sp
	 *            the planned shrinkamount parameter
	 * @param ssp
	 *            the spg
	 * @param mX
	 *            the m x
	 * @param c1
	 *            the c1
	 * @param chld2
	 *            the chld2
	 * 
	 * @return the double
	 */
	private double calcTCTC(final double sp, final double ssp, final double mX,
			Element c1, final ArrayList<Element> chld2) {
		double minX = mX;
		double safeSP = ssp;
		double shrinkPlanned = sp;
		Element oldel;
		boolean vertauscht = false;
		vertauscht = false;
		oldel = c1;
		for (Object childs2 : chld2) {
			Element c2 = (Element) childs2;
			if ((!c2.isHidden()) && (!c1.getID().equals(c2.getID()))) {
				if ((ElementTypes.isTextContainer(c1))
						|| ElementTypes.isTextContainer(c2)) {

					// Orders the pair so that c1 lies before c2 on the shrink axis. The swap is
					// undone below because c1 must be the same element for the next entry of
					// chld2.
					if (getX1(c2) < getX2(c1)) {
						Element c3 = c1;
						c1 = c2;
						c2 = c3;
						vertauscht = true;
					} else {
						vertauscht = false;
					}
					// Only pairs facing each other across the sector and overlapping on the other
					// axis can be pushed together by this shrink.
					if ((getX1(c2) >= getX2(c1)) && (getX1(c2) > getStartPos())
							&& (getX1(c1) < getEndPos())
							&& (((getY1(c1) >= getY1(c2)) && (getY1(c1) <= getY2(c2)))
									|| ((getY2(c1) >= getY1(c2)) && (getY2(c1) <= getY2(c2))) || ((getY1(c1) <= getY1(
									c2)) && (getY2(c1) >= getY2(c2))))) {

						if (isInSecAndTC(c1)) {
							if (isInSecAndTC(c2)) {
								// Both Textcontainer are in the sector
								double diff = getX1rel(c2, shrinkPlanned)
										- getX2rel(c1, shrinkPlanned);
								if (diff < minX) {
									// The Shrink of Sector&Elements is Planned for the
									// border of sectors -> it is neccessary to compute the
									// effects for both TextContainers. (get the new pos)
									double relC1 = this.shrinkManager.getRelPosOfTC(
											(TextContainer) c1, this.vertical);
									double relC2 = this.shrinkManager.getRelPosOfTC(
											(TextContainer) c2, this.vertical);
									// Solves for the shrink at which both text containers, each
									// moving with its relative position, end exactly minX apart:
									// the new sector width (E - S - s) must equal (minX + width of
									// c1) / (relC2 - relC1). Example: S 0, E 100, relC1 0.2, relC2
									// 0.5, c1 width 10, minX 5 gives s = 100 - 15 / 0.3 = 50; c1
									// then spans 10 to 20 and c2 starts at 25.
									shrinkPlanned = (minX + c1.getWidth() -
											(getEndPos() * relC2) + (getStartPos() * relC2) +
											(getEndPos() * relC1) - (getStartPos() * relC1))
											/ (relC1 - relC2);
									// The negated test also catches NaN, which comes from 0 / 0
									// when both containers share one relative position; any other
									// zero denominator gives an infinity, which is also reset to
									// no shrink.
									if (!(shrinkPlanned >= 0) || Double.isInfinite(shrinkPlanned)) {
										shrinkPlanned = 0;
									} else if (shrinkPlanned > safeSP) {
										shrinkPlanned = safeSP;
									}
								}
							} else {
								// Fall A C2 outside Sec
								double diff;
								diff = (getX1(c2)) - shrinkPlanned
										- getX2rel(c1, shrinkPlanned);

								if (diff < minX) {
									// Formerly C1 will be in Sec
									// parpos[0] = orgpos
									// parpos[1] = endSecAst
									// parpos[2] = startSecAst
									// fullsecAst.dist = endSecAst - startSecAst
									// abspdist = parpos[0]*fullsecAst.dist + startSecAst
									// => start + ((end - start)*orgPG)
									// wantdist = start + ((end - start)*orgPG) + tcwidth +
									// mindist
									// => wantdist = rstart - diff
									// end = (start - wantdist)/(-orgPG)
									double relC1 = this.shrinkManager.getRelPosOfTC(
											(TextContainer) c1, this.vertical);
									// Worked case: S 0, E 100, relC1 0.5, c1 width 10, c2 starting
									// at 105, minX 5 gives s = (5 - 105 + 10 + 50) / (0.5 - 1) =
									// 80; c1 then spans 10 to 20 and c2, moved back by 80, starts
									// at 25.
									shrinkPlanned = (minX - (getX1(c2))
											+ c1.getWidth()
											+ (getEndPos() * relC1)
											- (getStartPos() * relC1) + (getStartPos()))
											/ (relC1 - 1);
								}
							}
						} else {
							if (isInSecAndTC(c2)) {
								// Fall B C1 outside Sec
								double diff;
								diff = getX1rel(c2, shrinkPlanned) - (getX2(c1));
								if (diff < minX) {
									// Formerly C2 will be in Sec
									double relC2 = this.shrinkManager.getRelPosOfTC(
											(TextContainer) c2, this.vertical);
									// Solves (E - S - s) * relC2 + S - end of c1 = minX for s,
									// with c1 before the sector staying in place. Example: S 100,
									// E 200, relC2 0.5, c1 ending at 95, minX 10 gives s = 100 - 5
									// / 0.5 = 90; c2 then starts at 105.
									shrinkPlanned = (minX + (getX2(c1))
											- (getStartPos()) - (getEndPos() * relC2) +
                                            (getStartPos() * relC2))
											/ (-relC2);
								}
							}
							// Fall C Both outside of Sec
							else {
								// Both lie outside the sector, so their gap loses the full shrink;
								// the plan is reduced by the shortfall.
								double diff = getX1(c2) - shrinkPlanned - getX2(c1);
								if (diff < minX) {
									shrinkPlanned = shrinkPlanned - (minX - diff);
								}
							}
							// The amount is floored to a whole value, then clamped to the range 0
							// to safeSP.
							shrinkPlanned = Math.floor(shrinkPlanned);
							if (shrinkPlanned < 0) {
								shrinkPlanned = 0;
							} else if (shrinkPlanned > safeSP) {
								shrinkPlanned = safeSP;
							}
						}
					}
				}
				if (vertauscht) {
					c1 = oldel;
					vertauscht = false;
				}
			}
		}
		return shrinkPlanned;
	}

	/**
	 * Check min dist tC parent.
	 * 
	 * @param sp
	 *            the planned shrinkamount parameter
	 * @param ssp
	 *            the spg
	 * 
	 * @return the double
	 */
	private double checkMinDistTCParent(final double sp, final double ssp) {
		boolean minXkleinerNullAbfrage = true;

		double safeSP = ssp;
		double shrinkPlanned = sp;
		double minX;
		if (this.vertical) {
			// Text containers keep 5 units more from their parent's border than from each other.
			minX = ShrinkConstants.getMindistanceToTextContainerX() + 5;
		} else {
			minX = ShrinkConstants.getMindistanceToTextContainerY() + 5;
		}
		double safeMinX = minX;

		HashSet<Element> affectedElements = new HashSet<Element>();
		affectedElements.addAll(this.containedElements);

		for (Object e : affectedElements) {
			Element p = (Element) e;

			for (Element childs : this.shrinkManager.getReallyAllTextContainers(p)) {
				Element c = childs;
				double px1, px2;
				if (ElementTypes.isRole(p)) {
					if (((getY1(c) + getY2(c)) / 2) > ((getY1(p) + getY2(p)) / 2)) {

						px1 = GraphicUtilities.getIntersectionOnRole(p, getY2(c)
								- getY1(p), this.vertical, true);
						px2 = GraphicUtilities.getIntersectionOnRole(p, getY2(c)
								- getY1(p), this.vertical, false);
					} else {
						px1 = GraphicUtilities.getIntersectionOnRole(p, getY1(c)
								- getY1(p), this.vertical, true);
						px2 = GraphicUtilities.getIntersectionOnRole(p, getY1(c)
								- getY1(p), this.vertical, false);
					}
				} else {
					px1 = getX1(p);
					px2 = getX2(p);
				}

				if (!c.isHidden() && !p.isHidden() && !c.getID().equals(p.getID())) {
					// get the starting point for calculation of the rel position off c
					if (getX1(c) < getStartPos()) {
						// Fall C tc vor sector.
						if (minXkleinerNullAbfrage && ((px2 - getX2(c)) <= minX)) {
							minX = 0; // Zeiger ueber fixem Element, tc darf beliebig nahe
							// drann
						}
						// The container lies before the sector and stays put while the parent's
						// end moves back by the shrink. If it already sits within minX of that
						// border, minX is zero, so the gap only must not turn negative.
						double diff = (px2) - (shrinkPlanned)
								- (getX2(c));
						if (diff < minX) {
							shrinkPlanned = (px2) - (getX2(c)) - minX;
						}
					} else if ((getX1(c) >= getStartPos()) && (getX1(c) < getEndPos())) {
						// Fall B1 tc im Sector.
						if (minXkleinerNullAbfrage && ((getX1(c) - px1) <= minX)) {
							minX = 0;
						}
						// MAKRO for f1dist
						double diff = getX1rel(c, shrinkPlanned) - px1;
						if (diff < minX) {
							// Formerly TC will be in Sec
							double relC1 = this.shrinkManager.getRelPosOfTC(
									(TextContainer) c, this.vertical);
							// Solves (E - S - s) * rel + S - px1 = minX for s. The container's
							// start follows its relative position while the parent's start stays
							// fixed. Example: S 100, E 200, rel 0.5, px1 95, minX 10 gives s = 90,
							// which puts the container at 105.
							shrinkPlanned = (minX + (px1)
									- (getStartPos()) - (getEndPos() * relC1) +
                                    (getStartPos() * relC1))
									/ (-(relC1));
						}
						if (shrinkPlanned < 0) {
							shrinkPlanned = 0;
						} else if (shrinkPlanned > safeSP) {
							shrinkPlanned = safeSP;
						}
						if (minXkleinerNullAbfrage) {
							// Restores the full distance before the right border test, since the
							// left test may have set it to zero.
							minX = safeMinX;
						}
						if (minXkleinerNullAbfrage && ((px2) - (getX2(c)) <= minX)) {
							minX = 0; // Zeiger ueber fixem Element, tc darf beliebig nahe
							// drann
						}
						// MAKRO for f2dist
						diff = (px2) - (shrinkPlanned) - getX2rel(c, shrinkPlanned);
						if (diff < minX) {
							// Formerly TC will be in Sec
							double relC2 = this.shrinkManager.getRelPosOfTC(
									(TextContainer) c, this.vertical);
							double sectorWidth = getEndPos() - getStartPos();
							double tcWidth = c.getWidth();
							double abspdist = px2 - getStartPos() - tcWidth
									- minX - (relC2 * sectorWidth);
							shrinkPlanned = abspdist * (1 + relC2);
						}
					} else if (getX1(c) >= getEndPos()) {
						// Fall A tc liegt rechts vom sector.
						if (minXkleinerNullAbfrage && ((getX1(c) - px1) <= minX)) {
							minX = 0;
						}
						// A container past the sector moves back by the full shrink while the
						// parent's start stays.
						double diff = (getX1(c)) - (shrinkPlanned) - px1;
						if (diff < minX) {
							shrinkPlanned = (getX1(c)) - px1 - minX;
						}
					}
					// Floors the amount to a whole value, then clamps it to the range 0 to safeSP.
					shrinkPlanned = Math.floor(shrinkPlanned);
					if (shrinkPlanned < 0) {
						shrinkPlanned = 0;
					} else if (shrinkPlanned > safeSP) {
						shrinkPlanned = safeSP;
					}
				}
				minX = safeMinX;
			}
		}
		return shrinkPlanned;
	}

	/**
	 * Checks if the element is a textcontainer whose x position lies in this
	 * sector.
	 * 
	 * @param el
	 *            the element
	 * 
	 * @return true, if is in sec and tC
	 */
	private boolean isInSecAndTC(final Element el) {
		boolean isInSecAndTC;
		isInSecAndTC = ElementTypes.isTextContainer(el)
				&& ((el.getX() >= getStartPos()) && ((el.getX()) < getEndPos()));
		return isInSecAndTC;
	}

	/**
	 * Getter for startposition depending on sectordirection.
	 * 
	 * @param e
	 *            the element
	 * 
	 * @return the x1
	 */
	private double getX1(final Element e) {
		// A vertical sector shrinks along x and a horizontal one along y. The Y getters read the
		// other axis.
		if (this.vertical) {
			return e.getX();
		} else {
			return e.getY();
		}
	}

	/**
	 * Getter for startposition depending on sectordirection on the other
	 * dimension.
	 * 
	 * @param e
	 *            the element
	 * 
	 * @return the y1
	 */
	private double getY1(final Element e) {
		if (this.vertical) {
			return e.getY();
		} else {
			return e.getX();
		}
	}

	/**
	 * Getter for endposition depending on sectordirection.
	 * 
	 * @param e
	 *            the element
	 * 
	 * @return the x2
	 */
	private double getX2(final Element e) {
		if (this.vertical) {
			return e.getX() + e.getWidth();
		} else {
			return e.getY() + e.getHeight();
		}
	}

	/**
	 * Getter for endposition depending on sectordirection on the other
	 * dimension.
	 * 
	 * @param e
	 *            the element
	 * 
	 * @return the y2
	 */
	private double getY2(final Element e) {
		if (this.vertical) {
			return e.getY() + e.getHeight();
		} else {
			return e.getX() + e.getWidth();
		}
	}

	/**
	 * Get start by relativposition in Sector.
	 * 
	 * @param e
	 *            the element
	 * @param sp
	 *            the shrinkoffset
	 * 
	 * @return the x1rel
	 */
	private double getX1rel(final Element e, final double sp) {
		double secstart = getStartPos();
		double secend = getEndPos() - sp;
		double relPos = this.shrinkManager.getRelPosOfTC((TextContainer) e,
				this.vertical);
		// The start is rounded up, while getX2rel rounds the end down. Example: start 0, end 100,
		// shrink 40, relative 0.25 gives 15; with an extent of 10, getX2rel gives 25.
		double newX1pos = Math.ceil(getStartPos() + ((secend - secstart) *
                relPos));
		return newX1pos;
	}

	/**
	 * Get end by relativposition in Sector.
	 * 
	 * @param e
	 *            the element
	 * @param sp
	 *            the shrinkoffset
	 * 
	 * @return the x2rel
	 */
	private double getX2rel(final Element e, final double sp) {
		double secstart = getStartPos();
		double secend = getEndPos() - sp;
		double relPos = this.shrinkManager.getRelPosOfTC((TextContainer) e,
				this.vertical);
		double newX2pos = Math.floor(getStartPos() + ((secend - secstart) *
                relPos) + (this.vertical ? e.getWidth() : e.getHeight()));
		return newX2pos;
	}

	/**
	 * Sets the ap to sector start.
	 */
	void setAPsToSectorStart() {
		for (Object elems : getStartingElementsVec()) {
			Element el = (Element) elems;
			if (this.vertical) {
				// Only anchor points whose parent and relation are both visible are moved; other
				// starting elements stay.
				if ((el instanceof AnchorPoint)
						&& (el.getParent().isVisible())
						&& (((AnchorPoint) el).getRelation().isVisible())) {
					el.setX(this.startPosition);
				}
			} else {
				if ((el instanceof AnchorPoint)
						&& (el.getParent().isVisible())
						&& (((AnchorPoint) el).getRelation().isVisible())) {
					el.setY(this.startPosition);
				}
			}
		}
	}

	@Override
	public Object clone() {
		try {
			// This is a shallow copy; the collections stay shared with the original until
			// duplicate() replaces them.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This should never happen
			LOGGER.fatal(e, e);
			throw new Error(e);
		}
	}

	Sector duplicate() {
		Sector copy = (Sector) clone();
		// clone() shares every list and table. These copies give the duplicate its own
		// collections, while the elements themselves stay shared.
		copy.startingElements = new ArrayList<Element>(this.startingElements);
		copy.containedElements = new ArrayList<Element>(this.containedElements);
		copy.endingElements = new ArrayList<Element>(this.endingElements);
		copy.tcPositions = new Hashtable<TextContainer, Double>(
				this.tcPositions);
		copy.wayPointPositions = new Hashtable<WayPoint, Double>(
				this.wayPointPositions);
		copy.segmentPositions = new Hashtable<Element, Double>(
				this.segmentPositions);
		copy.dividerPointPositions = new Hashtable<DividerPoint, Double>(
				this.dividerPointPositions);
		// Transient tables may be null after deserialization and are copied only when present.
		if (this.wayPointSnapshotDummyPositions != null) {
			copy.wayPointSnapshotDummyPositions = new Hashtable<WayPointSnapshotDummy, Double>(
					this.wayPointSnapshotDummyPositions);
		}
		if (this.segmentSnapshotDummyPositions != null) {
			copy.segmentSnapshotDummyPositions = new Hashtable<SnapshotDummy, Double>(
					this.segmentSnapshotDummyPositions);
		}
		if (this.dividerPointSnapshotDummyPositions != null) {
			copy.dividerPointSnapshotDummyPositions = new Hashtable<SnapshotDummy, Double>(
					this.dividerPointSnapshotDummyPositions);
		}
		return copy;
	}

	/**
	 * Replaces the given way point in the sector.
	 * 
	 * @param oldWP
	 *            the old way point
	 * @param newWP
	 *            the new way point
	 * 
	 * @return true, if successful
	 */
	boolean replaceWayPointInSector(final WayPoint oldWP, final WayPoint newWP) {
		boolean replaced = false;
		if (this.wayPointPositions.containsKey(oldWP)) {
			// The new waypoint takes over the old one's relative position. Nothing changes when
			// the old one is absent.
			Double pos = this.wayPointPositions.get(oldWP);
			this.wayPointPositions.remove(oldWP);
			this.wayPointPositions.put(newWP, pos);
			replaced = true;
		}
		return replaced;
	}

	/**
	 * Replaces the given segment in the sector.
	 * 
	 * @param oldSeg
	 *            the old segment
	 * @param newSeg
	 *            the new segment
	 * 
	 * @return true, if successful
	 */
	boolean replaceSegmentInSector(final Segment oldSeg, final Segment newSeg) {
		boolean replaced = false;
		if (this.segmentPositions.containsKey(oldSeg)) {
			Double pos = this.segmentPositions.get(oldSeg);
			this.segmentPositions.remove(oldSeg);
			this.segmentPositions.put(newSeg, pos);
			replaced = true;
		}
		return replaced;
	}

	/**
	 * Replaces the given div point.
	 * 
	 * @param oldSeg
	 *            the old div point
	 * @param newSeg
	 *            the new div point
	 * 
	 * @return true, if successful
	 */
	boolean replaceDividerPointInSector(final DividerPoint oldSeg,
			final DividerPoint newSeg) {
		boolean replaced = false;
		if (this.dividerPointPositions.containsKey(oldSeg)) {
			Double pos = this.dividerPointPositions.get(oldSeg);
			this.dividerPointPositions.remove(oldSeg);
			this.dividerPointPositions.put(newSeg, pos);
			replaced = true;
		}
		return replaced;
	}

	/**
	 * Replaces the given vertical segment in the sector.
	 * 
	 * @param oldSeg
	 *            the old segment
	 * @param newSeg
	 *            the new segment
	 * 
	 * @return true, if successful
	 */
	boolean replaceSegmentInSector(final VerticalSegment oldSeg,
			final VerticalSegment newSeg) {
		boolean replaced = false;
		if (this.segmentPositions.containsKey(oldSeg)) {
			Double pos = this.segmentPositions.get(oldSeg);
			this.segmentPositions.remove(oldSeg);
			this.segmentPositions.put(newSeg, pos);
			replaced = true;
		}
		return replaced;
	}

	/**
	 * Removes the all segments.
	 */
	void removeAllSegments() {
		// Assigns a fresh table rather than calling clear(), so a sector made with clone() that
		// still shares the old table is not emptied.
		this.segmentPositions = new Hashtable<Element, Double>();
	}

	/**
	 * Removes the all div points.
	 */
	void removeAllDividerPoints() {
		this.dividerPointPositions = new Hashtable<DividerPoint, Double>();
	}

	/**
	 * Removes the all way points.
	 */
	void removeAllWayPoints() {
		this.wayPointPositions = new Hashtable<WayPoint, Double>();
	}

	/**
	 * Removes the all snapshot dummys.
	 */
	void removeAllSnapshotDummys() {
		this.wayPointSnapshotDummyPositions = new Hashtable<WayPointSnapshotDummy, Double>();
		this.segmentSnapshotDummyPositions = new Hashtable<SnapshotDummy, Double>();
		// Unlike the constructor, this also creates the divider point dummy table.
		this.dividerPointSnapshotDummyPositions = new Hashtable<SnapshotDummy, Double>();
	}

	/**
	 * Removes the element.
	 * 
	 * @param el
	 *            the element
	 */
	void removeElement(final Object el) {
		this.startingElements.remove(el);
		this.endingElements.remove(el);
		this.containedElements.remove(el);
		if (el instanceof TextContainer) {
			this.tcPositions.remove(el);
		}
		if ((el instanceof Segment) || (el instanceof VerticalSegment)) {
			this.segmentPositions.remove(el);
		}
		if (el instanceof WayPoint) {
			this.wayPointPositions.remove(el);
		}
		if (el instanceof DividerPoint) {
			this.dividerPointPositions.remove(el);
		}
	}

	/**
	 * Removes the element from starting containers within this sector.
	 * 
	 * @param el
	 *            the element
	 */
	void removeElementFromStarts(final Element el) {
		this.startingElements.remove(el);
	}

	/**
	 * Removes the element from ending container within this sector.
	 * 
	 * @param el
	 *            the element
	 */
	void removeElementFromEnds(final Element el) {
		this.endingElements.remove(el);
	}

	/**
	 * Removes the element from contained element within this sector.
	 * 
	 * @param el
	 *            the element
	 */
	void removeElementFromContained(final Element el) {
		this.containedElements.remove(el);
	}

	/**
	 * Element starts in sector.
	 * 
	 * @param el
	 *            the element
	 * 
	 * @return true, if starting
	 */
	boolean elementStartsInSector(final Element el) {
		return this.startingElements.contains(el);
	}

	/**
	 * Element ends in sector.
	 * 
	 * @param el
	 *            the element
	 * 
	 * @return true, if ending
	 */
	boolean elementEndsInSector(final Element el) {
		return this.endingElements.contains(el);
	}

	/**
	 * Tells if an element is inside a sector.
	 * 
	 * @param el
	 *            the element
	 * 
	 * @return true, if element is contained in sector
	 */
	boolean elementIsContainedInSector(final Object el) {
		boolean contained = false;
		// Relatively positioned kinds are looked up only in their position table, never in
		// containedElements.
		if (el instanceof TextContainer) {
			contained = this.tcPositions.containsKey(el);
		} else if ((el instanceof Segment) || (el instanceof VerticalSegment)) {
			contained = this.segmentPositions.containsKey(el);
		} else if (el instanceof WayPoint) {
			contained = this.wayPointPositions.containsKey(el);
		} else if (el instanceof DividerPoint) {
			contained = this.dividerPointPositions.containsKey(el);
		} else {
			contained = this.containedElements.contains(el);
		}
		return contained;
	}

	/**
	 * Checks for starting elements.
	 * 
	 * @return true, if starting elements
	 */
	boolean hasStartingElements() {
		return !this.startingElements.isEmpty();
	}

	/**
	 * Checks for ending elements.
	 * 
	 * @return true, if successful
	 */
	boolean hasEndingElements() {
		return !this.endingElements.isEmpty();
	}

	/**
	 * Merges this sector and the one passed. The resulting sector is returned.
	 * The relatively positioned elements are added and moved according to the
	 * dimensions of their former sector. (Relative positions).
	 * 
	 * @param sec2
	 *            the sec2
	 * 
	 * @return the sector
	 */
	Sector mergeWith(final Sector sec2) {
		// This must be the first sector and sec2 the one following it. The result starts where
		// this starts and ends where sec2 ends, and takes starting elements from this and ending
		// elements from sec2 only.
		Sector result = new Sector();
		result.shrinkManager = this.shrinkManager;
		result.vertical = this.vertical;
		result.startPosition = this.startPosition;
		result.endPosition = sec2.endPosition;
		result.startwidth = this.startwidth + sec2.startwidth;
		result.width = this.width + sec2.width;
		result.startingElements.addAll(this.startingElements);
		result.endingElements.addAll(sec2.endingElements);
		result.containedElements.addAll(this.containedElements);
		for (Element el : sec2.containedElements) {
			if (!result.containedElements.contains(el)) {
				result.containedElements.add(el);
			}
		}
		// Relative positions are rescaled into the combined width.
		result.tcPositions = mergeTCPositions(this, sec2);
		result.segmentPositions = mergeSegmentPositions(this, sec2);
		result.segmentSnapshotDummyPositions = mergeSegmentSnapshotDummyPositions(
				this, sec2);
		result.wayPointPositions = mergeWayPointPositions(this, sec2);
		result.wayPointSnapshotDummyPositions = mergeWayPointSnapshotDummyPositions(
				this, sec2);
		result.dividerPointPositions = mergeDividerPointPositions(this, sec2);
		return result;
	}

	/**
	 * Calculates the new relative position for the element (TC, WayPoint etc) in
	 * sec1 when the two sectors are merged.
	 * 
	 * @param oldPos
	 *            the old pos
	 * @param sec1
	 *            the sec1
	 * @param sec2
	 *            the sec2
	 * 
	 * @return the double
	 */
	private double calcRelativePositionForElementInSectorLeftOrUp(
			final double oldPos, final Sector sec1, final Sector sec2) {
		double leftWidth = sec1.startwidth;
		double rightWidth = sec2.startwidth;

		// Scaled by start widths, not current widths. Example: widths 100 and 300 with position
		// 0.5 give 0.125.
		double result = (oldPos * leftWidth) / (leftWidth + rightWidth);

		return result;
	}

	/**
	 * Calculates the new relative position for the element (TC, WayPoint etc) in
	 * sec2 when the two sectors are merged.
	 * 
	 * @param oldPos
	 *            the old pos
	 * @param sec1
	 *            the sec1
	 * @param sec2
	 *            the sec2
	 * 
	 * @return the double
	 */
	private double calcRelativePositionForElementInSectorRightOrDown(
			final double oldPos, final Sector sec1, final Sector sec2) {
		double leftWidth = sec1.startwidth;
		double rightWidth = sec2.startwidth;

		// Offset past the first sector: widths 100 and 300 with position 0.5 give (100 + 150) /
		// 400 = 0.625.
		double result = (leftWidth + (oldPos * rightWidth)) / (leftWidth + rightWidth);

		return result;
	}

	/**
	 * Merge tC positions.
	 * 
	 * @param sec1
	 *            the sec1
	 * @param sec2
	 *            the sec2
	 * 
	 * 
	 * @return the hashtable
	 */
	private Hashtable<TextContainer, Double> mergeTCPositions(final Sector sec1,
			final Sector sec2) {
		Hashtable<TextContainer, Double> result = new Hashtable<TextContainer, Double>();
		for (TextContainer tc : sec1.tcPositions.keySet()) {
			double oldpos = sec1.tcPositions.get(tc).doubleValue();
			double newpos = new Double(calcRelativePositionForElementInSectorLeftOrUp(
					oldpos, sec1, sec2));
			result.put(tc, newpos);
		}
		// Entries of sec2 are put last, so a container in both sectors keeps sec2's position.
		for (TextContainer tc : sec2.tcPositions.keySet()) {
			double oldpos = sec2.tcPositions.get(tc).doubleValue();
			double newpos = new Double(calcRelativePositionForElementInSectorRightOrDown(
					oldpos, sec1, sec2));
			result.put(tc, newpos);
		}
		return result;
	}

	/**
	 * Merge segment positions.
	 * 
	 * @param sec1
	 *            the sec1
	 * @param sec2
	 *            the sec2
	 * 
	 * 
	 * @return the hashtable
	 */
	private Hashtable<Element, Double> mergeSegmentPositions(final Sector sec1,
			final Sector sec2) {
		Hashtable<Element, Double> result = new Hashtable<Element, Double>();
		for (Element seg : sec1.segmentPositions.keySet()) {
			double oldpos = sec1.segmentPositions.get(seg).doubleValue();
			double newpos = new Double(calcRelativePositionForElementInSectorLeftOrUp(
					oldpos, sec1, sec2));
			result.put(seg, newpos);
		}
		for (Element seg : sec2.segmentPositions.keySet()) {
			double oldpos = sec2.segmentPositions.get(seg).doubleValue();
			double newpos = new Double(calcRelativePositionForElementInSectorRightOrDown(
					oldpos, sec1, sec2));
			result.put(seg, newpos);
		}
		return result;
	}

	private Hashtable<SnapshotDummy, Double> mergeSegmentSnapshotDummyPositions(
			final Sector sec1, final Sector sec2) {
		Hashtable<SnapshotDummy, Double> result = new Hashtable<SnapshotDummy, Double>();
		// Dummies are merged only when both sectors have the table; otherwise the result is empty.
		if ((sec1.segmentSnapshotDummyPositions != null)
				&& (sec2.segmentSnapshotDummyPositions != null)) {
			for (SnapshotDummy seg : sec1.segmentSnapshotDummyPositions.keySet()) {
				double oldpos = sec1.segmentSnapshotDummyPositions.get(seg).doubleValue();
				double newpos = new Double(
						calcRelativePositionForElementInSectorLeftOrUp(oldpos, sec1, sec2));
				result.put(seg, newpos);
			}
			for (SnapshotDummy seg : sec2.segmentSnapshotDummyPositions.keySet()) {
				double oldpos = sec2.segmentSnapshotDummyPositions.get(seg).doubleValue();
				double newpos = new Double(
						calcRelativePositionForElementInSectorRightOrDown(oldpos, sec1, sec2));
				result.put(seg, newpos);
			}
		}
		return result;
	}

	/**
	 * Merge way point positions.
	 * 
	 * @param sec1
	 *            the sec1
	 * @param sec2
	 *            the sec2
	 * 
	 * 
	 * @return the hashtable
	 */
	private Hashtable<WayPoint, Double> mergeWayPointPositions(final Sector sec1,
			final Sector sec2) {
		Hashtable<WayPoint, Double> result = new Hashtable<WayPoint, Double>();
		for (WayPoint wp : sec1.wayPointPositions.keySet()) {
			double oldpos = sec1.wayPointPositions.get(wp).doubleValue();
			double newpos = new Double(calcRelativePositionForElementInSectorLeftOrUp(
					oldpos, sec1, sec2));
			result.put(wp, newpos);
		}
		for (WayPoint wp : sec2.wayPointPositions.keySet()) {
			double oldpos = sec2.wayPointPositions.get(wp).doubleValue();
			double newpos = new Double(calcRelativePositionForElementInSectorRightOrDown(
					oldpos, sec1, sec2));
			result.put(wp, newpos);
		}
		return result;
	}

	private Hashtable<DividerPoint, Double> mergeDividerPointPositions(
			final Sector sec1, final Sector sec2) {
		Hashtable<DividerPoint, Double> result = new Hashtable<DividerPoint, Double>();
		for (DividerPoint divP : sec1.dividerPointPositions.keySet()) {
			double oldpos = sec1.dividerPointPositions.get(divP).doubleValue();
			result.put(divP, calcRelativePositionForElementInSectorLeftOrUp(
					oldpos, sec1, sec2));
		}
		for (DividerPoint divP : sec2.dividerPointPositions.keySet()) {
			double oldpos = sec2.dividerPointPositions.get(divP).doubleValue();
			result.put(divP, calcRelativePositionForElementInSectorRightOrDown(
					oldpos, sec1, sec2));
		}
		return result;
	}

	private Hashtable<WayPointSnapshotDummy, Double> mergeWayPointSnapshotDummyPositions(
			final Sector sec1, final Sector sec2) {
		Hashtable<WayPointSnapshotDummy, Double> result = new Hashtable<WayPointSnapshotDummy, Double>();
		if ((sec1.wayPointSnapshotDummyPositions != null)
				&& (sec2.wayPointSnapshotDummyPositions != null)) {
			for (WayPointSnapshotDummy wp : sec1.wayPointSnapshotDummyPositions
					.keySet()) {
				double oldpos = sec1.wayPointSnapshotDummyPositions.get(wp).doubleValue();
				double newpos = new Double(
						calcRelativePositionForElementInSectorLeftOrUp(oldpos, sec1, sec2));
				result.put(wp, newpos);
			}
			for (WayPointSnapshotDummy wp : sec2.wayPointSnapshotDummyPositions
					.keySet()) {
				double oldpos = sec2.wayPointSnapshotDummyPositions.get(wp).doubleValue();
				double newpos = new Double(
						calcRelativePositionForElementInSectorRightOrDown(oldpos, sec1, sec2));
				result.put(wp, newpos);
			}
		}
		return result;
	}

	/**
	 * Checks if is empty.
	 * 
	 * @return true, if empty
	 */
	boolean isEmpty() {
		// Divider points and snapshot dummies are not considered.
		boolean empty = this.startingElements.isEmpty()
				&& this.containedElements.isEmpty() && this.endingElements.isEmpty()
				&& this.tcPositions.isEmpty() && this.segmentPositions.isEmpty()
				&& this.wayPointPositions.isEmpty();
		return empty;
	}

	/**
	 * Reuses the sector. Sets new dimensions.
	 * 
	 * @param pos1
	 *            the pos1
	 * @param pos2
	 *            the pos2
	 * @param startWidth
	 *            the start width
	 */
	void setNew(double pos1, double pos2, double startWidth) {
		this.startPosition = pos1;
		this.endPosition = pos2;
		// The current width follows the new bounds. The start width is set separately and may
		// differ.
		this.width = pos2 - pos1;
		this.startwidth = startWidth;
	}

	/**
	 * Contains visible segment line other than base line.
	 * 
	 * @return true, if successful
	 */
	private boolean containsVisibleSegmentLineOtherThanBaseLine() {
		boolean result = false;
		if (!this.segmentPositions.isEmpty()) {
			// In a vertical sector any visible segment counts. In a horizontal one, only visible
			// Segments whose parent is a basic element or modifier and which are not its last
			// segment count.
			if (this.vertical) {
				for (Object el : this.segmentPositions.keySet()) {
					if (((Element) el).isVisible()) {
						result = true;
						return result;
					}
				}
			} else {
				for (Element el : this.segmentPositions.keySet()) {
					if (el.isVisible()) {
						Element parent = el.getParent();
						if (ElementTypes.isBasicElement(parent) || ElementTypes.isBasicModifier(parent)) {
							BasicElement baseelem_parent = (BasicElement) parent;
							if (!baseelem_parent.isLastSegment((Segment) el)) {
								result = true;
								return result;
							}
						}
					}
				}
			}
		}
		return result;
	}

	private boolean containsVisibleWaypoint() {
		boolean result = false;
		if (!this.wayPointPositions.isEmpty()) {
			for (Object el : this.wayPointPositions.keySet()) {
				WayPoint wp = (WayPoint) el;
				if (wp.isVisible()) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}
}

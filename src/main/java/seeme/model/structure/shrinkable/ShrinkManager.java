/*
 * Cuts the model plane into bands along each axis, one band between each pair of neighbouring
 * element borders, so that regions can be shrunk and later expanded band by band. init builds a
 * vertical list of sectors from x borders and a horizontal list from y borders. It sorts every
 * element with borders into the sectors it starts, ends or passes through, and stores waypoints,
 * segment lines, text containers and divider points as fractions of the sector that holds them. It
 * then builds the inner distance list and marks the shrinker active. As a controller message
 * listener it keeps both lists current while active, removing and reinserting changed elements and
 * refreshing relative elements through InsertTools; it also backs up and restores the model's hide
 * state around edit mode and can draw the sectors as a debug overlay.
 */
package seeme.model.structure.shrinkable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.shape.Bollard;
import seeme.canvas.tools.Transformation;
import seeme.controller.SeeMeMessageListener;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.CreateBasicModifierMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.CreateConnectorMessage;
import seeme.controller.message.CreateDividerMessage;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.controller.message.CreateRelationModifierMessage;
import seeme.controller.message.CreateRelationWaypointMessage;
import seeme.controller.message.CreateSegmentLineMessage;
import seeme.controller.message.CreateVerticalSegmentLineMessage;
import seeme.controller.message.DeleteDividersMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.Message;
import seeme.controller.message.MoveAnchorPointToPositionMessage;
import seeme.controller.message.PasteElementsMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.RestoreSnapshotMessage;
import seeme.controller.message.SetDividerSegmentsPositionMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.SetPositionsMessage;
import seeme.controller.message.ShowElementMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.controller.message.UnhideRelationsMessage;
import seeme.controller.message.UnhideSubelementsMessage;
import seeme.gui.SeeMeFrame;
import seeme.model.event.JustRepaintEvent;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerPoint;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Manager;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.hideable.HideStatusOfModel;
import seeme.model.view.IView;
import seeme.system.SeeMeContextFactory;

/**
 * Serialized with default field handling; readObject and writeObject below only add a debug log.
 * surogateViewCenter is transient, so it is null after reading until setSurogateViewCenter is
 * called again.
 */
public class ShrinkManager extends Manager implements Serializable, SeeMeMessageListener {
    private static final Logger LOGGER = Logger.getLogger(ShrinkManager.class);

	private static final long serialVersionUID = 6334441691692455982L;

	/**
	 * Values for editMode, spelled out in the block comment below. The constructor takes the
	 * starting value from the settings, and setEditMode stores whatever int it is given.
	 */
	public static final int OHOS = 0;
    public static final int MHOS = 1;
    public static final int MHMS = 2;
    /*
     * 0: "one hide one show"
     * 1: "multiple hide one show"
     * 2: "multiple hide multiple show"
     * */
    private int editMode;

    /**
     * Debug overlay switches read by drawSectors, one per kind of stored position; each setter
     * fires a JustRepaintEvent so the overlay appears or vanishes at once.
     */
    private boolean drawWaypontsActive;
    private boolean drawDividerPointsActive;
    private boolean drawTextContainerActive;
    private boolean drawSegmentsActive;
    /**
     * Snapshot of the hide state taken by backupHideSteps; restoreHideSteps writes it back to the
     * model and deactivateHideStepBackupFlags drops it.
     */
    private HideStatusOfModel hsom;
    /**
     * This class sets at most one of the two backup flags: backupHideSteps sets one only when both
     * are false, and restore or deactivate clear both. While either is set, later backups are
     * ignored, so the first snapshot is the one restored.
     */
    private boolean isInManualBackupMode;
    private boolean isInAutoBackupMode;
    /**
     * Set by backupElementHideSteps; while true, restoreHideSteps moves the main view back to the
     * saved center, and setEditMode neither switches tool nor shrinks.
     */
    private boolean isInElementEditMode;
    /**
     * Main view center saved by backupElementHideSteps and reapplied when the hide state of an
     * element edit is restored.
     */
    private double oldViewCenterX;
    private double oldViewCenterY;
    /**
     * @deprecated
     * */
    @Deprecated
    private boolean unshrinkWhenEditing;

    /**
     * Checked by restoreHideSteps: if true while presentation mode is off, it is cleared and the
     * frame is asked to return to presentation mode.
     */
    public boolean wasInPresentationMode;

    private boolean isDrawXActive; //schaltet Punktierung x-Achse an oder aus
    private boolean isDrawYActive; //schaltet Punktierung y-Achse an oder aus
    /**
     * getShrinklevel does not read these; it returns the level from the settings, which
     * shrinkAffectedRegions passes to both sector lists.
     */
    public static final int SHRINKDEF = 1; //Flag zur Bestimmung des Schrumpfniveaus
    public static final int SHRINKMED = 2;
    public static final int SHRINKOFF = 3;



    /**
     * Gate for almost all work here: init sets it, and while it is false, shrinking, expanding,
     * message handling, integrity checks and sector drawing do nothing.
     */
    private boolean shrinkerActive;

    private final boolean respectConnectors = true;
    /**
     * With respectModifiers true, every modifier kind and every text container passes the element
     * filter in createElementListAndInitSectors.
     */
    private final boolean respectModifiers = true;
    private final boolean respectAnchorpoints = true;
    /**
     * False, so every anchor point becomes an element with borders; if true, only anchor points
     * whose isSpecified is false would be taken.
     */
    private final boolean unspecifiedAnchorpoints_only = false;

    /**
     * The vertical list holds sectors cut along the x axis (built with the flag true), the
     * horizontal list those cut along y. Both are replaced by new lists whenever the sectors are
     * rebuilt.
     */
    protected SectorList verticalSectorList = new SectorList(this);
    protected SectorList horizontalSectorList = new SectorList(this);

    /**
     * Created in init only after the sector lists exist; its entries are removed together with
     * elements in removeElementFromSectorLists.
     */
    protected InnerDistanceList innerDistList;

    /**
     * Sorted sets, so border coordinates come out ascending and equal borders of different
     * elements collapse to one; each pair of neighbours becomes one sector.
     */
    private TreeSet<Double> xBorders = new TreeSet<Double>();
    private TreeSet<Double> yBorders = new TreeSet<Double>();
    /**
     * Elements marked by hand as free to shrink, kept without duplicates; shrinkAffectedRegions
     * adds them to every set of hide-affected elements.
     */
    private final ArrayList<Element> manualFreeToShrink = new ArrayList<Element>();

    //Ab hier: Centerkonzept (std = false)
    private int centerSectorX;
    /**
     * centerSectorX and centerSectorY are the indices of the sectors holding the view center;
     * relCenterX and relCenterY give the center's fraction across those sectors. findCenterSectors
     * fills them, and setShrinkViewCenter turns them back into a point after the sectors change
     * width.
     */
    private int centerSectorY;
    private double relCenterX;
    private double relCenterY;
    /**
     * When on, shrink, expandAll and shrinkAffectedRegions recentre the main view, and drawSectors
     * marks only the center sectors.
     */
    private boolean keepCenter = false;

    //Used as view center when there is no main view
    private transient Point2D.Double surogateViewCenter;

    /**
     * Only the edit mode is read here; the sector lists stay empty until init is called.
     */
    public ShrinkManager(Model model) {
        super(model);

        editMode = SeeMeContextFactory.getContext().getSeeMeSettings().getEditMode() ;

    }


    /**
     * Fills the four caller-supplied lists from the model and rebuilds both sector lists from
     * scratch, with borders from every element that is not a text container plus the model bounds.
     * Example: elements spanning x 10 to 50 and 30 to 70 in a model with bounds x 0 to 100 give
     * xBorders 0, 10, 30, 50, 70, 100, and so the vertical sectors 0-10, 10-30, 30-50, 50-70 and
     * 70-100.
     */
    private void createElementListAndInitSectors(ArrayList<Element> elements, ArrayList<WayPoint> waypoints,
    		ArrayList<Element> segments, ArrayList<DividerPoint> dividerPoints, boolean visibleonly) {


        // Fresh sector lists and border sets, so nothing from an earlier build survives.
        verticalSectorList = new SectorList(this);
        horizontalSectorList = new SectorList(this);

        xBorders = new TreeSet<Double>();
        yBorders = new TreeSet<Double>();

        ArrayList<Element> modelelemsvec = null;
        // visibleonly limits the rebuild to visible elements; otherwise hidden ones also shape the
        // sectors.
        if (visibleonly) {
          modelelemsvec = new ArrayList<Element>(getModel().getAllVisibleElements());
        }
        else {
          modelelemsvec = new ArrayList<Element>(getModel().getAllElements());
        }

        for ( Object modelelems : modelelemsvec) {
            Element elem = (Element) modelelems;

            //Get all canvas-elements as well as text-containers for the shrinking
            //the size of the borderlines of each element is considered
            if (ElementTypes.isBasicElement(elem) ||
                ElementTypes.isConnector(elem)||
                (respectModifiers && ElementTypes.isBasicModifier(elem)) ||
                (respectModifiers && ElementTypes.isElementModifier(elem)) ||
                (respectModifiers && ElementTypes.isRelationModifier(elem)) ||
                (respectModifiers && ElementTypes.isTextContainer(elem))
                )
            {

                // Text containers enter this list too; they are skipped for borders below and
                // placed by relative position in initSectorList.
                elements.add(elem);

            }
            //The same for waypoints, segments and DividerPoints
            if (ElementTypes.isWayPoint(elem)) {

                // Waypoints and segment lines are collected separately; initSectorList removes
                // them from the element list, so they are only stored as relative positions.
                waypoints.add((WayPoint)elem);
            }
            if (ElementTypes.isSegmentLine(elem) || ElementTypes.isVerticalSegmentLine(elem)) {

                segments.add(elem);
            }
          // unspecifiedAnchorpoints_only is false, so this branch adds each anchor point.
          if (ElementTypes.isAnchorPoint(elem)) {
            if (unspecifiedAnchorpoints_only) {
              if (!((AnchorPoint) elem).isSpecified()) {
                elements.add(elem);
              }
            }
            else {
              elements.add(elem);
            }
          }
        }

        // Both end points of each divider segment are added; no check removes a point that appears
        // in two segments.
        for (Divider div : getModel().getDividerList()) {
        	for(DividerSegment divP : div.getDividerSegments()) {
        		dividerPoints.add(divP.getStartDividerPoint());
        		dividerPoints.add(divP.getEndDividerPoint());
        	}
        }

        //All x and y borders of all elements are collected in a list
        for ( Object e : elements) {
            Element el = (Element)e;

            //For a text container borderlines are not relevant
            if (!ElementTypes.isTextContainer(el)) {
                xBorders.add(el.getX());
                xBorders.add(el.getX() + el.getWidth());

                yBorders.add(el.getY());
                yBorders.add(el.getY() + el.getHeight());
            }
        }

        //Da nur Canvas-Elemente und keine Ränder berücksichtigt werden, muss
        //am Rand des Modells ein Sektor hinzugefügt werden, dessen Coordinaten
        //den äußersten Elementcoordinaten entsprechen
        Rectangle2D.Double bounds = getModel().getBounds();
        // With no elements, the model bounds alone still yield one sector per axis, provided the
        // bounds have non-zero size.
        xBorders.add(bounds.getX());
        xBorders.add(bounds.getX() + bounds.getWidth());
        yBorders.add(bounds.getY());
        yBorders.add(bounds.getY() + bounds.getHeight());

        //All x and y Sectors are created
        Object[] xb = xBorders.toArray();
        Object[] yb = yBorders.toArray();

        for (int i = 0; i < xb.length - 1; i++) {
            //beginning and endposition of every x_Sector are known
            //verticalSectorList is filled with the corresponding sector
            Sector xSec = new Sector(this, true, (Double)xb[i], (Double)xb[i + 1]);
            verticalSectorList.addSector(xSec);
        }
        for (int i = 0; i < yb.length - 1; i++) {
            //beginning and endposition of every y_Sector are known
            //horizontalSectorList is filled with the corresponding sector
           Sector ySec = new Sector(this, false, (Double)yb[i], (Double)yb[i + 1]);
           horizontalSectorList.addSector(ySec);
        }
    }



    /**
     * Builds the sectors, then records for each element with borders how it relates to each sector
     * it covers, and stores the remaining kinds as fractions. The tests use exact double equality,
     * which holds because the sector bounds are the very values taken from getX() plus getWidth()
     * and getY() plus getHeight(). Example with sectors 10-30 and 30-50: an element from 10 to 50
     * is a starting element of 10-30 and an ending element of 30-50, while an element from 30 to
     * 50 is both starting and ending in 30-50.
     */
    public void initSectorList(boolean visibleonly) {
        ArrayList<Element> elements = new ArrayList<Element>();
        ArrayList<WayPoint> waypoints = new ArrayList<WayPoint>();
        ArrayList<Element> segments = new ArrayList<Element>();
        ArrayList<DividerPoint> dividerPoints = new ArrayList<DividerPoint>();

        createElementListAndInitSectors(elements, waypoints, segments, dividerPoints, visibleonly);

        // Keeps waypoints and segment lines that also passed one of the other type tests out of
        // the border classification below.
        elements.removeAll(segments);
        elements.removeAll(waypoints);

        //Divide all elements which are more than one sector in enclosed elements and start or end elements
        for ( Object e : elements) {
            Element el = (Element)e;

            if (!ElementTypes.isTextContainer(el)) {

                // Vertical sectors are tested with x and width; a sector the element does not
                // overlap matches none of the four cases and gets nothing.
                for ( Object newVar : verticalSectorList.getSectors()) {
                    Sector sec = (Sector)newVar;
                    //TC-elements are not considered here
                    //if an element has the same beginning like the sector but is longer the sector is
                    //"starting element" and ends "in the next sector". Therefore the end position is more then
                    //the endposition of the sector
                    if (el.getX() == sec.getStartPos() && el.getX() + el.getWidth() > sec.getEndPos()) {

                        sec.addStartingElement(el);
                        sec.add(el);
                    }//if an element begins in the previous sector the element is ending element
                    //Therefore has no an element the same end position no element does end in this sector.
                    //Thus the endposition of the element must be the endposition of the sector
                    else if (el.getX() < sec.getStartPos() && el.getX() + el.getWidth() == sec.getEndPos()) {

                        sec.addEndingElement(el);
                        sec.add(el);
                    }
                    //if the element is only in this sector, it has beginning and endposition of the sector
                    else if (el.getX() == sec.getStartPos() && el.getX() + el.getWidth() == sec.getEndPos()) {

                        sec.addStartingElement(el);
                        sec.addEndingElement(el);
                        sec.add(el);

                    } //if the element begins in the previous and ends in the next sector's, the element
                    // is an enclosed element ("innenliegendes Element")
                    else if (el.getX() < sec.getStartPos() && el.getX() + el.getWidth() > sec.getEndPos()) {

                        // Example: an element from 10 to 70 is enclosed in sector 30-50; it is
                        // only added, neither as starting nor as ending element.
                        sec.add(el);
                    }

                }
                // The same four cases on the y axis, using height.
                for (Object newVar : horizontalSectorList.getSectors()) {
                    Sector sec = (Sector)newVar;
                    //TC-elements are not considered here
                    //if an element has the same beginning like the sector but is longer the sector is
                    //"starting element" and ends "in the next sector". Therefore the end position is more then
                    //the endposition of the sector
                    if (el.getY() == sec.getStartPos() && el.getY() + el.getHeight() > sec.getEndPos()) {

                        sec.addStartingElement(el);
                        sec.add(el);
                    }//if an element begins in the previous sector the element is ending element
                    //Therefore has no an element the same end position no element does end in this sector.
                    //Thus the endposition of the element must be the endposition of the sector
                    else if (el.getY() < sec.getStartPos() && el.getY() + el.getHeight() == sec.getEndPos()) {

                        sec.addEndingElement(el);
                        sec.add(el);
                    }
                    //if the element is only in this sector, it has beginning and endposition of the sector
                    else if (el.getY() == sec.getStartPos() && el.getY() + el.getHeight() == sec.getEndPos()) {

                        sec.addStartingElement(el);
                        sec.addEndingElement(el);
                        sec.add(el);

                    } //if the element begins in the previous and ends in the next sector's, the element
                    // is an enclosed element ("innenliegendes Element")
                    else if (el.getY() < sec.getStartPos() && el.getY() + el.getHeight() > sec.getEndPos()) {

                        sec.add(el);
                    }
                }
            }else if(!ElementTypes.isEntityOnRelation(el.getParent())){
                //Entity on relation text containers are not considered at all.
                //A text container is stored with its relative position in the sector containing its start
                for ( Object newVar : verticalSectorList.getSectors()) {
                    Sector sec = (Sector)newVar;
                    if (el.getX() >= sec.getStartPos() && el.getX() < sec.getEndPos()) {
                        TextContainer tcon = (TextContainer)el;
                        sec.addTCPosition(tcon, (el.getX() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));
                    }
                }
                for ( Object newVar : horizontalSectorList.getSectors()) {
                    Sector sec = (Sector)newVar;
                    if (el.getY() >= sec.getStartPos() && el.getY() < sec.getEndPos()) {
                        TextContainer tcon = (TextContainer)el;
                        sec.addTCPosition(tcon, (el.getY() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));
                    }
                }

            }
        }

        //waypoints are added
        for ( WayPoint waypoint : waypoints) {
            insertWayPointInSectorLists(waypoint);

        }
        //Segments are added
        for (Object segment : segments) {
            insertSegmentInSectorList((Element) segment);
        }
        //Same with DividerPoints
        for (DividerPoint divP : dividerPoints) {
        	insertDividerPointInSectorList(divP);
        }

    }

    /**
     * Stores a waypoint's fraction in the sector whose range contains its x, start included and
     * end excluded, and again in the one containing its y. Example: with sectors 0-40 and 40-80, x
     * 40 puts the waypoint into 40-80 at fraction 0.
     */
    private void insertWayPointInSectorLists(Element el) {

            //Calculate the position in each containing sector
            //Here only the horizontal and vertical sectors are taken


            for ( Object newVar : verticalSectorList.getSectors()) {
                Sector sec = (Sector)newVar;
                if (el.getX() >= sec.getStartPos() && el.getX() < sec.getEndPos()) {
                    WayPoint wp = (WayPoint)el;
                    sec.addWayPointPosition(wp, (el.getX() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));


                }
            }
            for ( Object newVar : horizontalSectorList.getSectors()) {
                Sector sec = (Sector)newVar;
                if (el.getY() >= sec.getStartPos() && el.getY() < sec.getEndPos()) {
                    WayPoint wp = (WayPoint)el;
                    sec.addWayPointPosition(wp, (el.getY() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));

                }
            }



    }

    /**
     * Horizontal segment lines are placed by y and vertical ones by x, with different range ends:
     * for y the range excludes the start and includes the end, while for x it includes the start.
     * Example with sectors 0-50 and 50-100: a segment line at y 50 goes to 0-50 at fraction 1.0,
     * and a vertical segment line at x 50 goes to 50-100 at fraction 0.0.
     */
    private void insertSegmentInSectorList(Element el) {

        if (ElementTypes.isSegmentLine(el)) {
            for ( Object newVar : horizontalSectorList.getSectors()) {
                Sector sec = (Sector)newVar;
                if (el.getY()  > sec.getStartPos() && el.getY() <= sec.getEndPos()) {
                    Segment seg = (Segment)el;
                    sec.addSegmentPosition((Segment)seg, (el.getY() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));

                }
            }
        }
        if (ElementTypes.isVerticalSegmentLine(el)) {
            for ( Object newVar : verticalSectorList.getSectors()) {
                Sector sec = (Sector)newVar;
                if (el.getX()  >= sec.getStartPos() && el.getX() < sec.getEndPos()) {
                    VerticalSegment seg = (VerticalSegment)el;
                    sec.addSegmentPosition(seg, (el.getX() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));

                }
            }
        }

    }

    /** Inserts one DividerPoint into the horizontal and vertical sector lists.
     */
	private void insertDividerPointInSectorList(DividerPoint divP) {
		//Here only the horizontal and vertical sectors are taken

        for (Sector sec : horizontalSectorList.getSectors()) {
        	//the last sector also includes its end position
        	if(horizontalSectorList.indexOf(sec) < horizontalSectorList.size()-1) {
	            // Unlike waypoints, a divider point on the outer end border is still recorded,
	            // because the last sector includes its end. Example: last sector 70-100 and a
	            // coordinate of 100 give fraction 1.0 in that sector.
	            if (divP.getY() >= sec.getStartPos() && divP.getY() < sec.getEndPos()) {
	                sec.addDividerPointPosition(divP, (divP.getY() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));
	
	
	            }
        	}
        	else {
	            if (divP.getY() >= sec.getStartPos() && divP.getY() <= sec.getEndPos()) {
	                sec.addDividerPointPosition(divP, (divP.getY() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));
	
	
	            }
        	}
        }
        // The same rule on the x axis with the vertical list.
        for (Sector sec : verticalSectorList.getSectors()) {
        	//the last sector also includes its end position
        	if(verticalSectorList.indexOf(sec) < verticalSectorList.size()-1) {
	            if (divP.getX() >= sec.getStartPos() && divP.getX() < sec.getEndPos()) {
	                sec.addDividerPointPosition(divP, (divP.getX() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));
	
	
	            }
        	}
        	else {
	            if (divP.getX() >= sec.getStartPos() && divP.getX() <= sec.getEndPos()) {
	                sec.addDividerPointPosition(divP, (divP.getX() - sec.getStartPos()) / (sec.getEndPos() - sec.getStartPos()));
	
	
	            }
        	}
        }
    }
	
    /**
     * true selects x, matching the vertical sector list being cut along x; false selects y.
     */
    private static double getElementStartPos(Element el, boolean vertical) {
        double startpos;
        if (vertical) {
          startpos = el.getX();
        }
        else {
          startpos = el.getY();
        }
       return startpos;
    }



    /**
     * Returns a new list ordered by ascending start position on the chosen axis and leaves the
     * input as it was. Each element is placed by probing the already sorted list: start at the
     * middle, step right while the new start is larger and step left while it is smaller, halving
     * the step but never below one. Example with starts 5, 1, 3: 5 seeds the list; 1 is smaller
     * than the value at index 0 and goes in front; 3 probes index 1 (5), moves left to index 0
     * (1), is larger than it and not above the next value 5, so it goes between them, giving 1, 3,
     * 5.
     */
    public static ArrayList<Element> sortElementsByStartPos(ArrayList<Element> inelemvec, boolean vertical) {
        ArrayList<Element> elemvec = new ArrayList<Element>(inelemvec);
        ArrayList<Element> sorted = new ArrayList<Element>();


        //Trivial cases: only one or zero elements
        boolean stop = false;
        // Empty input returns an empty list; a single element returns a one-element list.
        if (elemvec.isEmpty()) stop = true;
        if (!stop) {
          if (elemvec.size() < 2) {
            sorted.add(elemvec.get(0));
            elemvec.remove(elemvec.get(0));
            stop = true;
          }
          else {
            // The first element is removed before the loop, so the loop never meets it and sorted
            // is never empty when probed.
            sorted.add(elemvec.get(0));
            elemvec.remove(elemvec.get(0));
          }
        }
      if (!stop) {
        for (Object elemstosort1 : elemvec) {
        //The element be inserted into the sorted list by thresholding
          int sortedlength = sorted.size();
          // Probing starts at the middle: with three sorted elements, step and index are both 1.
          int steplength = sortedlength >> 1;
          int currentindex = steplength;
          Element ielem = (Element) elemstosort1;
          double ielemstartpos = getElementStartPos(ielem, vertical);

          boolean inserted = false;
          while (!inserted) {
            //inserting after the last element must be treated special
            double cielemstartpos = getElementStartPos(sorted.get(currentindex), vertical);
            if (ielemstartpos  > cielemstartpos) {
              // At the last index with a larger start, the element is appended.
              if (currentindex + 1 == sortedlength) {
                //Append at the end of sorted
                sorted.add(ielem);

                inserted = true;
              }
              else {
                Element cipelem = sorted.get(currentindex + 1);
                double cipelemstartpos = getElementStartPos(cipelem, vertical);
                // Gap found: the new start is larger than the probe and not larger than its right
                // neighbour.
                if (ielemstartpos <= cipelemstartpos) {
                  sorted.add(currentindex + 1, ielem);

                  inserted = true;
                }
                else {
                  //ensure a correct rounding
                  if (steplength > 1) steplength >>= 1;
                  currentindex += steplength;
                } //else

              } //else
            } //if
            else {
              // An equal start is inserted before the probed element.
              if (ielemstartpos == cielemstartpos) {
                //is on same position neglecting rounding errors, so just insert it before
                sorted.add(currentindex, ielem);

                inserted = true;
              }
              else {
                //ensure a correct rounding
                if (steplength > 1) steplength >>= 1;
                //Probably only one element in sorted (Trivial case)
                if (currentindex == 0) {
                  // Smaller than the first element, so it goes to the front.
                  sorted.add(currentindex, ielem);

                  inserted = true;
                }
                else {
                  currentindex -= steplength;
                }//else
              } //else
            } //else
          } //while
        } //for
      } // if (!stop)

        return sorted;

    } //method


    /**
     * Builds the sectors from all elements, hidden ones included.
     */
    public void init() {
        init(false);

    }


    /**
     * Order matters: the inner distance list is built after the sector lists, then the shrinker is
     * activated, and only then are the center sectors found from the current view.
     * findCenterSectors expects a main view, or a surrogate center set with setSurogateViewCenter.
     */
    public void init(boolean visibleonly) {
        LOGGER.debug("ShrinkManager#init.");

        initSectorList(visibleonly);

        innerDistList = new InnerDistanceList(this);
        innerDistList.initAllElementsDistances();
        shrinkerActive = true;
        findCenterSectors();


    }



    public boolean isShrinkerActive() {
        return shrinkerActive;
    }

    /**
     * Only flips the flag and fires a full model change. The sector lists are not rebuilt, so
     * turning the shrinker on again without init keeps the old sectors.
     */
    public void setShrinkerActive(boolean shrinkerActive) {
        this.shrinkerActive = shrinkerActive;
        getModel().fireModelChanged();
    }

    //traverses all sectors and corrects them if necessary.
    boolean checkAndGrantIntegrity() {
      // Both lists are checked before the results are combined, so the horizontal list is
      // corrected even when the vertical one already was. While inactive, returns false without
      // checking.
      if (shrinkerActive) {
        boolean verticalcorrected = verticalSectorList.checkAndGrantIntegrity();
        boolean horizontalcorrected = horizontalSectorList.checkAndGrantIntegrity();
        boolean corrected = horizontalcorrected || verticalcorrected;

        return corrected;
      }
      return false;
    }



    /**
     * Shrinks along x first, then along y; with keepCenter, the main view is moved to the same
     * relative spot in the resized center sectors.
     */
    public void shrink() {
        if (shrinkerActive) {
            verticalSectorList.shrink();
            horizontalSectorList.shrink();
            //Set ViewCenter if keepCenter is activated
            if(keepCenter) {
                setShrinkViewCenter();

            }

        }

    }


    /**
     * Expands both axes and reruns the auto positioning before shrinking again, then corrects
     * snapped positions; shrink itself already recentres the view when keepCenter is set.
     */
    public void expandAllAndShrink() {
        if (shrinkerActive) {
            verticalSectorList.expandAll();
            verticalSectorList.recorrectAutoPositioningAfterShowstep();
            horizontalSectorList.expandAll();
            horizontalSectorList.recorrectAutoPositioningAfterShowstep();
            shrink();
            correctAllBacksnapPositions();

        }

    }


    /**
     * Like expandAllAndShrink without the shrink: after expanding, the view is recentred if
     * keepCenter is on, and the snapped positions are corrected.
     */
    public void expandAll() {
        if (shrinkerActive) {
            verticalSectorList.expandAll();
            verticalSectorList.recorrectAutoPositioningAfterShowstep();
            horizontalSectorList.expandAll();
            horizontalSectorList.recorrectAutoPositioningAfterShowstep();


            //Set ViewCenter if keepCenter is activated
            if(keepCenter) {
                setShrinkViewCenter();
            }

            correctAllBacksnapPositions();



        }

    }

    public SectorList getVerticalSectorList() {
        return verticalSectorList;
    }

    public SectorList getHorizontalSectorList() {
        return horizontalSectorList;
    }



    public boolean isDrawXActive() {
        return isDrawXActive;
    }

    /**
     * Each draw setter only stores its flag and fires a JustRepaintEvent; nothing is recomputed.
     */
    public void setDrawXActive(boolean drawXActive) {
        isDrawXActive = drawXActive;
        getModel().fireModelChanged(new JustRepaintEvent(getModel()));
    }

    public boolean isDrawYActive() {
        return isDrawYActive;
    }

    public void setDrawYActive(boolean drawYActive) {
        isDrawYActive = drawYActive;
        getModel().fireModelChanged(new JustRepaintEvent(getModel()));
    }

    public boolean isDrawSegmentsActive() {
        return drawSegmentsActive;
    }

    public void setDrawSegmentsActive(boolean drawSegments) {
        drawSegmentsActive = drawSegments;
        getModel().fireModelChanged(new JustRepaintEvent(getModel()));
    }

    public boolean isDrawTextContainerActive() {
        return drawTextContainerActive;
    }

    public void setDrawTextContainerActive(boolean drawTextContainer) {
        drawTextContainerActive = drawTextContainer;
        getModel().fireModelChanged(new JustRepaintEvent(getModel()));
    }

    public boolean isDrawWaypointsActive() {
        return drawWaypontsActive;
    }

    public void setDrawWaypointsActive(boolean drawWaypoints) {
        drawWaypontsActive = drawWaypoints;
        getModel().fireModelChanged(new JustRepaintEvent(getModel()));
    }
 
    public boolean isDrawDividerPointsActive() {
        return drawDividerPointsActive;
    }

    public void setDrawDividerPointsActive(boolean drawDividerPoints) {
        drawDividerPointsActive = drawDividerPoints;
        getModel().fireModelChanged(new JustRepaintEvent(getModel()));
    }



    /**
     * Read from the settings on every call, so a changed setting takes effect at the next
     * shrinkAffectedRegions.
     */
    public int getShrinklevel() {
        return SeeMeContextFactory.getContext().getSeeMeSettings().getShrinkLevel();
    }

    public void setShrinklevel(int shrinklevel) {
        getModel().repaint();
    }

    //HashSet with all Elements and the canvasConnector
    HashSet<Element> getAllElementsAndCC() {
        // Only the vertical list is consulted; an element spanning several sectors appears once
        // because of the set. The canvas connector is always added.
        HashSet<Element> allEl = new HashSet<Element>();

        //add all Elements
        for ( Object newVar : getVerticalSectorList().getSectors()) {
            Sector s = (Sector)newVar;

            allEl.addAll(s.containedElements);
        }
        allEl.add(getModel().getCanvasConnector());

        return allEl;
    }

    //ArrayList with all Elements with the parent "parent"
    ArrayList<Element> getChilds(Element parent) {

        // Direct children only, filtered to basic elements, connectors, basic modifiers and
        // relation points; text containers, waypoints and other kinds are left out.
        ArrayList<Element> ch = new ArrayList<Element>();

            for ( Object e : parent.getChilds()) {

                Element possibleChild = (Element)e;
 		    	//and RelationPoints
                if (ElementTypes.isBasicElement(possibleChild)) {

                    ch.add(possibleChild);
                } else if (ElementTypes.isConnector(possibleChild)) {

                    ch.add(possibleChild);
                } else if (ElementTypes.isBasicModifier(possibleChild)) {

                    ch.add(possibleChild);
                } else if (ElementTypes.isRelationPoint(possibleChild)) {

                    ch.add(possibleChild);
                }
            }
            return ch;
    }

    InnerDistanceList getInnerDistList() {
        return innerDistList;
    }

    //ArrayList with all TextContainer with the parent "parent"
    ArrayList<Element> getAllTextContainers(Element parent) {

        // Direct children that are text containers, except those whose parent is an entity on
        // relation, the same exclusion that initSectorList applies.
        ArrayList<Element> allTC = new ArrayList<Element>();

        	for ( Object allElements : parent.getChilds()) {
                Element el = (Element)allElements;


                if (ElementTypes.isTextContainer(el)) {
                    if(!ElementTypes.isEntityOnRelation(el.getParent()))
                        allTC.add(el);

                }


        }

        return allTC;
    }



    //ArrayList with all TextContainer below "parent", searched recursively
    List<Element> getReallyAllTextContainers(Element parent) {

        // Same filter as getAllTextContainers, but over getAllChilds, so text containers of nested
        // children are included.
        ArrayList<Element> allTC = new ArrayList<Element>();

        for ( Object allElements : parent.getAllChilds()) {
            Element el = (Element)allElements;


            if (ElementTypes.isTextContainer(el)) {
                if(!ElementTypes.isEntityOnRelation(el.getParent()))
                    allTC.add(el);

            }


        }

        return allTC;
    }


    /**
     * Returns the stored fraction from the first sector on the chosen axis that contains the text
     * container. Returns 0 when no sector does, which looks the same as a container at a sector's
     * start.
     */
    double getRelPosOfTC(TextContainer tc, boolean vert) {
        ArrayList<Sector> sectors = new ArrayList<Sector>();

        //isVertical      
        if (vert) {
            sectors.addAll(getVerticalSectorList().getSectors());
        } else
            sectors.addAll(getHorizontalSectorList().getSectors());


        for (Sector s : sectors) {
            if (s.existsInSector(tc))
                return s.getTCPosition(tc);

        }
        return 0;
    }

    /**
     * Delegates the anchor point correction to both lists; called at the end of
     * correctAllBacksnapPositions, after the model has updated its sizes.
     */
    public void recorrectVisibleAPPositionsAfterBacksnap() {
        if (shrinkerActive) {
            verticalSectorList.recorrectAPPositioningAfterResizeCorrection();
            horizontalSectorList.recorrectAPPositioningAfterResizeCorrection();
        }
    }

    /**
     * Returns the field itself, so callers share it and can change it.
     */
    List<Element> getManualFreeToShrink() {
        return manualFreeToShrink;
    }

    /**
     * Duplicate additions are ignored.
     */
    public void addManualFreeToShrinkElement(Element el) {

        if(!manualFreeToShrink.contains(el))
            manualFreeToShrink.add(el);

    }


    public void removeManualFreeToShrinkElement(Element el) {

        if(manualFreeToShrink.contains(el))
            manualFreeToShrink.remove(el);

    }


    public boolean isManualFreeToShrinkElement(Element el) {

        return manualFreeToShrink.contains(el);
    }

    public boolean isKeepCenter() {
        return keepCenter;
    }

    /**
     * Turning it on captures the current view center as the point to keep; turning it off leaves
     * the old center indices unused.
     */
    public void setKeepCenter(boolean keepCenter) {


        this.keepCenter = keepCenter;
        if(this.keepCenter)
            findCenterSectors();


    }

    /**
     * True if any sector of the list reports the element; reads the sectors field of the list
     * directly.
     */
    boolean isInHorizList(Object el) {
        for (Sector s : horizontalSectorList.sectors) {
            if (s.elementIsContainedInSector(el))
                return true;
        }
        return false;

    }
    boolean isInVertList(Object el) {

        for (Sector s : verticalSectorList.sectors) {
            if (s.elementIsContainedInSector(el))
                return true;
        }
        return false;

    }
    /**
     * Used before reinserting a changed element, so that it is first removed from wherever it is.
     */
    boolean isInAnySecList(Object el) {
        return isInHorizList(el) || isInVertList(el);
    }




    /**
     * Debug overlay of the sector grid, drawn only while active and only when a main view exists.
     * Every line runs 5000 model units to each side of the view center, and all line coordinates
     * pass through transformation.toView. Relative positions are drawn at sector start plus
     * fraction times current width, so the lines follow the sectors as they shrink.
     */
    public void drawSectors(Graphics2D g2, Transformation transformation) {
        if (shrinkerActive) {
            Color cx = Color.BLUE;
            Color cy = Color.RED;
            Color ctc = Color.GREEN;
            Color cwp = Color.MAGENTA;
            Color cseg = Color.CYAN;
            Color dseg = Color.YELLOW;

            if (getModel().getMainView() == null) return;

            // Labels are positioned from the top and left edges of the visible rectangle, lines
            // from the view center.
            Point2D.Double vc = getModel().getMainView().getViewCenter();
            double mvx1 = getModel().getMainView().getVisibleRect().getX();
            double mvy1 = getModel().getMainView().getVisibleRect().getY();

            double vcx = vc.getX();
            double vcy = vc.getY();

            // Vertical
            for (Object sectorObj : getVerticalSectorList().getSectors()) {
                Sector sec = (Sector) sectorObj;

                //represents x_Start
                double x1 = sec.getStartPos();
                //represents x_End
                double x2 = sec.getEndPos();

                int index = getVerticalSectorList().indexOf(sec);

                if (isDrawXActive) {
                    g2.setColor(cx);
                    g2.setFont(new Font("Arial", Font.PLAIN, 9));


                    // With keepCenter on, only the borders of the center sector are drawn.
                    boolean draw = false;
                    if (!keepCenter) {
                        draw = true;
                    } else {
                        if (index == centerSectorX) {
                            draw = true;
                        }

                    }
                    if (draw) {
                        double y1 = vcy - 5000;
                        double y2 = vcy + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1), (int) transformation.toView(x1), (int) transformation.toView(y2));
                        g2.drawLine((int) transformation.toView(x2), (int) transformation.toView(y1), (int) transformation.toView(x2), (int) transformation.toView(y2));


                        // Zero-width sectors get no label; others show the index, the
                        // getStartwidth value and the current width, placed 12 units apart.
                        if (x2 - x1 > 0) {
                            g2.drawString("" + index, Double.valueOf(x1 + 1).intValue(), Double.valueOf(mvy1 + 15).intValue());
                            g2.drawString("" + Double.valueOf(sec.getStartwidth()).intValue(), Double.valueOf(x1 + 1).intValue(), Double.valueOf(mvy1 + 27).intValue());
                            g2.drawString("" + Double.valueOf(sec.getEndPos() - sec.getStartPos()).intValue(), Double.valueOf(x1 + 1).intValue(), Double.valueOf(mvy1 + 39).intValue());
                        }
                    }

                }


                if (drawTextContainerActive) {

                    for (TextContainer tc : sec.tcPositions.keySet()) {
                        double pos = sec.getTCPosition(tc);

                        g2.setColor(ctc);
                        g2.setFont(new Font("Arial", Font.PLAIN, 9));
                        double y1 = vcy - 5000;
                        double y2 = vcy + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        // Example: sector 100-200 and fraction 0.25 draw the line at x 125; after
                        // the sector shrinks to 100-140, the line moves to 110.
                        g2.drawLine((int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y1), (int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y2));

                    }
                }

                if (drawWaypontsActive) {
                    for (WayPoint wp : sec.wayPointPositions.keySet()) {
                        double pos = sec.getWayPointPosition(wp);

                        g2.setColor(cwp);
                        g2.setFont(new Font("Arial", Font.PLAIN, 9));
                        double y1 = vcy - 5000;
                        double y2 = vcy + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        g2.drawLine((int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y1), (int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y2));

                    }
                }

                if (drawSegmentsActive) {
                    for (Element seg : sec.segmentPositions.keySet()) {
                        // This class only adds VerticalSegment entries to vertical sectors, which
                        // this cast relies on.
                        double pos = sec.getSegmentPosition((VerticalSegment) seg);

                        g2.setColor(cseg);
                        g2.setFont(new Font("Arial", Font.PLAIN, 9));
                        double y1 = vcy - 5000;
                        double y2 = vcy + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        g2.drawLine((int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y1), (int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y2));

                    }
                }

                if (drawDividerPointsActive) {
                    for (DividerPoint seg : sec.dividerPointPositions.keySet()) {
                        double pos = sec.getDividerPointPosition(seg);

                        g2.setColor(dseg);
                        g2.setFont(new Font("Arial", Font.PLAIN, 9));
                        double y1 = vcy - 5000;
                        double y2 = vcy + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        g2.drawLine((int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y1), (int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y2));

                    }
                }
            }


            //Horizontal
            for (Object sectorObj : getHorizontalSectorList().getSectors()) {
                Sector sec = (Sector) sectorObj;

                //represents y_Start
                double y1 = sec.getStartPos();
                //represents y_End
                double y2 = sec.getEndPos();

                int index = getHorizontalSectorList().indexOf(sec);

                if (isDrawYActive) {

                    g2.setColor(cy);
                    g2.setFont(new Font("Arial", Font.PLAIN, 9));


                    boolean draw = false;
                    if (!keepCenter) {
                        draw = true;
                    } else {
                        if (index == centerSectorY) {
                            draw = true;
                        }

                    }
                    if (draw) {
                        double x1 = vcx - 5000;
                        double x2 = vcx + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1), (int) transformation.toView(x2), (int) transformation.toView(y1));
                        g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y2), (int) transformation.toView(x2), (int) transformation.toView(y2));

                        if (y2 - y1 > 0) {
                            // Horizontal labels join the three numbers into one string at the left
                            // edge of the visible area.
                            String coords = "" + index + " / " + Double.valueOf(sec.getStartwidth()).intValue() + " / " + Double.valueOf(sec.getEndPos() - sec.getStartPos()).intValue();


                            g2.drawString(coords, Double.valueOf(mvx1 + 5).intValue(), Double.valueOf(y1 + 11).intValue());

                        }

                    }
                }

                if (drawTextContainerActive) {

                    for (TextContainer tc : sec.tcPositions.keySet()) {
                        double tcpos = sec.getTCPosition(tc);

                        g2.setColor(ctc);
                        g2.setFont(new Font("Arial", Font.PLAIN, 9));
                        double x1 = vcx - 5000;
                        double x2 = vcx + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1 + tcpos * (y2 - y1)), (int) transformation.toView(x2), (int) transformation.toView(y1 + tcpos * (y2 - y1)));

                    }
                }

                if (drawWaypontsActive) {
                    for (WayPoint wp : sec.wayPointPositions.keySet()) {
                        double pos = sec.getWayPointPosition(wp);

                        g2.setColor(cwp);
                        g2.setFont(new Font("Arial", Font.PLAIN, 9));
                        double x1 = vcx - 5000;
                        double x2 = vcx + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1 + pos * (y2 - y1)), (int) transformation.toView(x2), (int) transformation.toView(y1 + pos * (y2 - y1)));

                    }
                }

                if (drawDividerPointsActive) {
                    for (DividerPoint wp : sec.dividerPointPositions.keySet()) {
                        double pos = sec.getDividerPointPosition(wp);

                        g2.setColor(dseg);
                        g2.setFont(new Font("Arial", Font.PLAIN, 9));
                        double x1 = vcx - 5000;
                        double x2 = vcx + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1 + pos * (y2 - y1)), (int) transformation.toView(x2), (int) transformation.toView(y1 + pos * (y2 - y1)));

                    }
                }
            }


            // Horizontal SegmentLines
            for (Object sectorObj : getHorizontalSectorList().getSectors()) {
                // Horizontal segment lines get their own pass over the horizontal sectors; the
                // cast to Segment matches what this class puts into horizontal sectors.
                Sector sec = (Sector) sectorObj;

                //represents y_Start
                double y1 = sec.getStartPos();
                //represents y_End
                double y2 = sec.getEndPos();


                if (drawSegmentsActive) {
                    for (Element seg : sec.segmentPositions.keySet()) {
                        double pos = sec.getSegmentPosition((Segment) seg);

                        g2.setColor(cseg);
                        g2.setFont(new Font("Arial", Font.PLAIN, 9));
                        double x1 = vcx - 5000;
                        double x2 = vcx + 5000;

                        g2.setStroke(new BasicStroke(1.0f));

                        g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1 + pos * (y2 - y1)), (int) transformation.toView(x2), (int) transformation.toView(y1 + pos * (y2 - y1)));

                    }
                }

            }
        }
    }
    /**
     * Default reading only; the transient surrogate center stays null and must be set again before
     * findCenterSectors runs without a main view.
     */
    private void readObject(ObjectInputStream ois)

            throws IOException, ClassNotFoundException {

        ois.defaultReadObject();

        LOGGER.debug("Shrinker gelesen.");

    }

    private void writeObject(ObjectOutputStream oos)

            throws IOException {

        oos.defaultWriteObject();

        LOGGER.debug("Shrinker geschrieben.");

    }


    /** Finds the corresponding center sectors for the viewCenter
     *
     */
    private void findCenterSectors() {

        //Ask MainView for Viewcenter and search the corresponding sectors
        IView mainView= getModel().getMainView();
        // Falls back to the surrogate center when no main view is open.
        Point2D.Double mvc;
        if (mainView != null)
            mvc = mainView.getViewCenter();
        else
            mvc = surogateViewCenter;


        // The range test includes the start and excludes the end, so a center exactly on a border
        // belongs to the sector that starts there. If no sector matches, the index from an earlier
        // call (0 at first) is kept, and the fraction can fall outside 0 to 1. Example: center x
        // 250 in sector 200-400 gives that sector's index and relCenterX 0.25.
        if (!verticalSectorList.getSectors().isEmpty()) {
            for (Sector sec : verticalSectorList.getSectors()) {
                if (sec.getStartPos() <= mvc.getX() && mvc.getX() < sec.getEndPos())
                    centerSectorX = verticalSectorList.indexOf(sec);
            }
            //Calculate Relation [0..1]
            //x_relPos = (x_Center-x_Sector.start)/(x_Sector.End-x_Sector.Start)
            relCenterX = (mvc.getX() - verticalSectorList.getSector(centerSectorX).getStartPos()) / verticalSectorList.getSector(centerSectorX).getWidth();
        }
        // The same search on the y axis with the horizontal list.
        if (!horizontalSectorList.getSectors().isEmpty()) {
            for (Sector sec : horizontalSectorList.getSectors()) {
                if (sec.getStartPos() <= mvc.getY() && mvc.getY() < sec.getEndPos())
                    centerSectorY = horizontalSectorList.indexOf(sec);
            }
            //Calculate Relation [0..1]
            //y_relPos = (y_Center-y_Sector.start)/(y_Sector.End-y_Sector.Start)
            relCenterY = (mvc.getY() - horizontalSectorList.getSector(centerSectorY).getStartPos()) / horizontalSectorList.getSector(centerSectorY).getWidth();

        }

    }


    /** Calculates and sets the viewcenter
     * according to the sectors with the MainView
     */
    private void setShrinkViewCenter() {

        // Inverse of findCenterSectors: sector start plus the stored fraction times the current
        // width. Example: relCenterX 0.25 and a center sector shrunk to 200-300 give x 225.
        // Expects a main view to exist.
        Point2D.Double newVC = new Point2D.Double();

        newVC.setLocation(verticalSectorList.getSector(centerSectorX).getStartPos() + relCenterX * verticalSectorList.getSector(centerSectorX).getWidth(),
                horizontalSectorList.getSector(centerSectorY).getStartPos() + relCenterY * horizontalSectorList.getSector(centerSectorY).getWidth());

        IView view = getModel().getMainView();

        view.setViewCenter(newVC);

    }

    /**
     * These lookups only delegate to the matching SectorList, one overload per kind of relative
     * element.
     */
    public int getIndexOfContainingVerticalSector(WayPoint wp) {
        int secindex = verticalSectorList.getIndexOfContainingSector(wp);
        return secindex;
    }      

    public int getIndexOfContainingHorizontalSector(WayPoint wp) {
        int secindex = horizontalSectorList.getIndexOfContainingSector(wp);
        return secindex;
    }
    
    public int getIndexOfContainingVerticalSector(DividerPoint divPoint) {
        int secindex = verticalSectorList.getIndexOfContainingSector(divPoint);
        return secindex;
    }

    public int getIndexOfContainingHorizontalSector(DividerPoint divPoint) {
        int secindex = horizontalSectorList.getIndexOfContainingSector(divPoint);
        return secindex;
    }


    public int getIndexOfContainingHorizontalSector(Segment seg) {
        int secindex = horizontalSectorList.getIndexOfContainingSector((Segment)seg);
        return secindex;
    }

    public int getIndexOfContainingVerticalSector(VerticalSegment seg) {
        int secindex = verticalSectorList.getIndexOfContainingSector((VerticalSegment)seg);
        return secindex;
    }


    /**
     * Distance lookups delegate likewise and return the list's value unchanged.
     */
    public Double getCurrentDistanceInVerticalSector(int sectorindex, WayPoint wp) {
        Double pos = verticalSectorList.getCurrentDistanceInSector(sectorindex, wp);
        return pos;
    }

    public Double getCurrentDistanceInHorizontalSector(int sectorindex, WayPoint wp) {
        Double pos = horizontalSectorList.getCurrentDistanceInSector(sectorindex, wp);
        return pos;
    }

    public Double getCurrentDistanceInVerticalSector(int sectorindex, DividerPoint divPoint) {
        Double pos = verticalSectorList.getCurrentDistanceInSector(sectorindex, divPoint);
        return pos;
    }
    
    public Double getCurrentDistanceInHorizontalSector(int sectorindex, DividerPoint divPoint) {
        Double pos = horizontalSectorList.getCurrentDistanceInSector(sectorindex, divPoint);
        return pos;
    }

    public Double getCurrentDistanceInHorizontalSector(int sectorindex, Segment seg) {
        Double pos = horizontalSectorList.getCurrentDistanceInSector(sectorindex, (Segment)seg);
        return pos;
    }

    public Double getCurrentDistanceInVerticalSector(int sectorindex, VerticalSegment seg) {
        Double pos = verticalSectorList.getCurrentDistanceInSector(sectorindex, (VerticalSegment)seg);
        return pos;
    }


    /**
     * Stores the given distance as the waypoint's position in that vertical sector, without
     * computing a fraction; the index is used without a range test.
     */
    public void addWayPointAndDistanceToVerticalSector(int sectorindex, WayPoint wp, Double distance) {
        Sector sec = verticalSectorList.getSector(sectorindex);
        sec.addWayPointPosition(wp, distance);

    }
    
    public void addDividerPointAndDistanceToVerticalSector(int sectorindex, DividerPoint wp, Double distance) {
        Sector sec = verticalSectorList.getSector(sectorindex);
        sec.addDividerPointPosition(wp, distance);
   
    }
    
    public void addDividerPointAndDistanceToHorizontalSector(int sectorindex, DividerPoint wp, Double distance) {
        Sector sec = horizontalSectorList.getSector(sectorindex);
        sec.addDividerPointPosition(wp, distance);
   
    }

    public void removeWayPointFromVerticalSector(int sectorindex, WayPoint wp) {
        Sector sec = verticalSectorList.getSector(sectorindex);
        sec.removeWayPointFromSector(wp);

    }

    /**
     * A negative index is skipped, so nothing is stored.
     */
    public void addWayPointAndDistanceToHorizontalSector(int sectorindex, WayPoint wp, Double distance) {
        if (sectorindex >= 0) {
            Sector sec = horizontalSectorList.getSector(sectorindex);
            sec.addWayPointPosition(wp, distance);

        }
    }

    /**
     * Same guard as above; the distance is unboxed before it is stored.
     */
    public void addSegmentAndDistanceToHorizontalSector(int sectorindex, Segment seg,
                                                        Double distance) {

        if (sectorindex >= 0) {
            Sector sec = horizontalSectorList.getSector(sectorindex);

            sec.addSegmentPosition((Segment) seg, distance.doubleValue());


        }

    }


    /**
     * Removal uses the index without a range test.
     */
    public void removeSegmentFromHorizontalSector(int sectorindex, Segment seg) {
        Sector sec = horizontalSectorList.getSector(sectorindex);
        sec.removeSegmentFromSector(seg);


    }


    public void addSegmentAndDistanceToVerticalSector(int sectorindex, VerticalSegment seg, Double distance) {
        if (sectorindex >= 0) {

            Sector sec = verticalSectorList.getSector(sectorindex);
            sec.addSegmentPosition((VerticalSegment) seg, distance.doubleValue());


        }
    }

    public void removeSegmentFromVerticalSector(int sectorindex, VerticalSegment seg) {

        Sector sec = verticalSectorList.getSector(sectorindex);
        sec.removeSegmentFromSector((VerticalSegment) seg);


    }

    /**
     * The three bulk removals clear one kind of relative position from every sector on both axes.
     */
    void removeAllSegmentsFromAllSectors() {         
        verticalSectorList.removeAllSegmentsFromAllSectors();
        horizontalSectorList.removeAllSegmentsFromAllSectors();
    }
    
    void removeAllDividerPointsFromAllSectors() {         
        verticalSectorList.removeAllDividerPointsFromAllSectors();
        horizontalSectorList.removeAllDividerPointsFromAllSectors();
    }

    void removeAllWayPointsFromAllSectors() {         
        verticalSectorList.removeAllWayPointsFromAllSectors();
        horizontalSectorList.removeAllWayPointsFromAllSectors();
    }

    /**
     * Removes the element from both lists and from the inner distance list. Emptied sectors remain
     * until InsertTools.cleanUpEmptySectors is called, as the message handlers do.
     */
    public void removeElementFromSectorLists(Object el){
        verticalSectorList.removeElement(el);
        horizontalSectorList.removeElement(el);
        //remove innerDistanceElement
        getInnerDistList().removeElementFromInnerDistanceList(el);
    }

    /** Inserts a newly created element into the sector lists
     * while the shrinker is active.
     * */
    private void insertNewCreatedElement(Element el){
        // Does nothing while inactive, so elements created then are only picked up by a later init
        // or by the unhide and paste scans.
        if(shrinkerActive)
            InsertTools.insertNewElement(el, this);
    }

    /** Searches all relative elements of the model and adds them to the section list
     *
     */
    private void addImplicitCreatedRelativeElements() {

        // Delegates the search of the model to InsertTools while active.
        if (shrinkerActive) {
            InsertTools.addImplicitCreatedRelativeElements(getModel(), this);
        }
    }


    private void updateAllRelativeElements() {
        // Recomputes the stored positions of all relative elements through InsertTools while
        // active.
        if(shrinkerActive)
            InsertTools.updateAllRelativeElements(this);

    }
  
	/** Backs up hide steps before edit mode.
	 *
	 */
    public void backupModelHideSteps(boolean auto){
         // The canvas connector serves as the root, so the backup covers the whole model.
         backupHideSteps(auto, getModel().getCanvasConnector());   
    }
    public void backupElementHideSteps(boolean auto, Element el, Point2D.Double center){
        // The center is saved and the element edit flag set even when an earlier backup makes
        // backupHideSteps skip the snapshot.
        oldViewCenterX = center.getX();
        oldViewCenterY = center.getY();

        backupHideSteps(auto, el);
        isInElementEditMode = true;
    }

    private void backupHideSteps(boolean auto, Element el){

        // Only the first backup is kept until a restore or deactivate; auto chooses which flag is
        // set, and that flag decides which restore calls apply.
        if(!isInManualBackupMode && !isInAutoBackupMode){
            hsom = new HideStatusOfModel();
            hsom.backupHideStateOfElement(el);

            if(auto)
                isInAutoBackupMode = true;
            else
                isInManualBackupMode = true;
        }
    }


    /** Restores hide steps after edit mode.
     *
    */
    public void restoreHideSteps(boolean auto, boolean always) {


        // A manual backup is restored by a call with auto false, an auto backup by one with auto
        // true, and always restores either kind. Example: after a manual backup,
        // restoreHideSteps(true, false) does nothing.
        if((isInManualBackupMode && !auto)
           || (isInAutoBackupMode && auto)
           || (isInManualBackupMode || isInAutoBackupMode) && always){

            hsom.restoreHideStateOfModel(getModel());

            if(wasInPresentationMode && !SeeMeFrame.isPresentationModeActive()){

                wasInPresentationMode = false;
                SeeMeContextFactory.getContext().getSeeMeFrame().setPresentationModeBackAfterEdit();
            }
                       
            // Runs only for element edits and expects a main view.
            if(isInElementEditMode)
                getModel().getMainView().setViewCenter(new Point2D.Double(oldViewCenterX, oldViewCenterY));
            
            // Clearing the flags lets the next backup take a new snapshot; hsom itself stays set.
            isInManualBackupMode = false;
            isInAutoBackupMode = false;
            isInElementEditMode = false;

            // The frame's shrinker buttons are updated after every restore.
            SeeMeContextFactory.getContext().getSeeMeFrame().updateShrinkerButtons();
        }
    }

    /**
     * Drops the snapshot without restoring it; the element edit flag and the saved center are left
     * as they are.
     */
    public void deactivateHideStepBackupFlags(){

            isInManualBackupMode = false;
            isInAutoBackupMode = false;
            hsom = null;
    }

    /**
     * @return the isInManualBackupMode
     */
    public boolean isInManualBackupMode() {
        return isInManualBackupMode;
    }

    public boolean isInAutoBackupMode(){
        return isInAutoBackupMode;
    }

    @Override
    public void beforeMessage(IMessage msg){}

    @Override
    public void onMessage(IMessage imsg) {


        // Every message is cast to Message. While inactive nothing happens, not even a repaint.
        // Only the handler for the first matching type runs, and the frame is repainted afterwards
        // even when no type matched.
        Message msg = (Message)imsg;
        if(isShrinkerActive()){

            if (msg instanceof ResizeBasicElementsMessage) {

                updateAfterResizeBasicElementsMessage(msg);

            } else if (msg instanceof SetPositionsMessage) {

                updateAfterSetPositionsMessage(msg);

            //creation of relative elements
            } else if (  msg instanceof SetNameMessageWithAlignment||
                         msg instanceof CreateAttributeMessage ||
                         msg instanceof CreateSegmentLineMessage ||
                         msg instanceof CreateRelationWaypointMessage ||
                         msg instanceof CreateVerticalSegmentLineMessage) {

                updateAfterCreateAnyRelativeElement(msg);

                //add connector
            } else if (msg instanceof CreateConnectorMessage) {

                updateAfterCreateConnectorMessage(msg);

                //add relation Modifier
            } else if (msg instanceof CreateRelationModifierMessage) {

                updateAfterCreateRelationModifierMessage(msg);

                //add element Modifier
            } else if (msg instanceof CreateElementModifierMessage) {

                updateAfterCreateElementModifierMessage(msg);


                //add modifier
            } else if (msg instanceof CreateBasicModifierMessage) {

                updateAfterCreateBasicModifierMessage(msg);

                //add relation with its ancorpoints
            } else if (msg instanceof CreateBasicRelationMessage) {

                updateAfterCreateBasicRelationMessage(msg);

                //update anchorpoint
            } else if (msg instanceof MoveAnchorPointToPositionMessage) {

                updateAfterMoveAnchorPointToPositionMessage(msg);

                //update any unhide
            } else if (msg instanceof MakeShowStepMessage || msg instanceof UnhideNextElementMessage ||
                       msg instanceof UnhideSubelementsMessage || msg instanceof ShowElementMessage ||
            		msg instanceof UnhideRelationsMessage) {

                updateAfterAnyUnhideMessage(msg);

                //RestoreSnapshot message
            } else if (msg instanceof RestoreSnapshotMessage) {

                updateAfterRestoreSnapshotMessage(msg);

                //Paste Element message
            } else if (msg instanceof PasteElementsMessage) {

                updateAfterPasteElementsMessage(msg);

            // update on Divider messages
            }else if (msg instanceof CreateDividerMessage) {

                updateAfterCreateDivider(msg);

            // update on moved DividerSegments	
            } else if (msg instanceof SetDividerSegmentsPositionMessage) {

  	            updateAfterDividerSetPositionMessage(msg);

            // update on deleted dividers or deleted elements
            }else if(  msg instanceof DeleteDividersMessage || 
            		      msg instanceof DeleteElementsMessage){

                updateRelativesAfterDeleteDividersOrElementsMessage(msg);

            }

            SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().repaint();
        }
    }

    /**
     * Each resized basic element or modifier in a recorded message is taken out of both lists,
     * emptied sectors are removed, and the element is inserted anew from its current bounds;
     * relatives are refreshed after each element, not once at the end.
     */
    private void updateAfterResizeBasicElementsMessage(Message message){

        List<Element> multiElem = ((ResizeBasicElementsMessage) message).getResizedElements();
        for (Element elem :  multiElem) {
            if ((ElementTypes.isBasicElement(elem) || ElementTypes.isModifier(elem)) && message.shallBeRecorded()) {
                //If the element is already in the list (because of moving it by a selection or whatever
                //it shall be totally new inserted
                if (isInAnySecList(elem)) {
                    //delete the Element from the list
                    removeElementFromSectorLists(elem);
                    //delete empty sectors
                    InsertTools.cleanUpEmptySectors(this);
                }

                insertNewCreatedElement( elem);

                updateAllRelativeElements();

                addImplicitCreatedRelativeElements();
            }
        }
    }

    /**
     * Collects the moved elements and every descendant that is a basic element, basic modifier,
     * connector or anchor point, then reinserts each as after a resize. Moved elements of other
     * types are collected but fail the second type test. The closing refresh runs even for
     * messages that are not recorded.
     */
    private void updateAfterSetPositionsMessage(Message message){
        Vector<Element> multiElem = new Vector<Element>();
        Vector<Element> parents = new Vector<Element>(((SetPositionsMessage) message).getMovedElements());
        for (Element parent : parents) {

            multiElem.add(parent);
            List<Element> childs = parent.getAllChilds();

            for ( Object chld : childs) {
                Element elem = (Element)chld;
                if (ElementTypes.isBasicElement(elem) || ElementTypes.isBasicModifier(elem) ||
                        ElementTypes.isConnector(elem) || ElementTypes.isAnchorPoint(elem)) {
                    // an element may end up in this list twice; it is then just inserted twice
                    multiElem.add(elem);
                }
            }
        }
        for ( Object it : multiElem) {
            Element elem = (Element)it;
            if (ElementTypes.isBasicElement(elem) || ElementTypes.isModifier(elem) ||
                    ElementTypes.isConnector(elem) || ElementTypes.isAnchorPoint(elem)) {

                if (message.shallBeRecorded()) {

                    if (isInAnySecList(elem)) {
                        removeElementFromSectorLists(elem);
                        InsertTools.cleanUpEmptySectors(this);
                    }

                    insertNewCreatedElement( elem);

                    updateAllRelativeElements();

                    addImplicitCreatedRelativeElements();
                }
            }
        }

        updateAllRelativeElements();


        addImplicitCreatedRelativeElements();

    }

    /**
     * No element with borders changes here: empty sectors are dropped and the relative positions
     * are refreshed, the same three steps as for divider creation and for deletions.
     */
    private void updateAfterDividerSetPositionMessage(Message message) {

        InsertTools.cleanUpEmptySectors(this);

        updateAllRelativeElements();

        addImplicitCreatedRelativeElements();


    }

    private void updateAfterCreateDivider(Message message) {

        InsertTools.cleanUpEmptySectors(this);

        updateAllRelativeElements();

        addImplicitCreatedRelativeElements();

    }

    private void updateRelativesAfterDeleteDividersOrElementsMessage(Message message) {

        InsertTools.cleanUpEmptySectors(this);

        updateAllRelativeElements();

        addImplicitCreatedRelativeElements();


    }

    /**
     * No element with borders changes, so only the search for new relative elements and the
     * refresh run.
     */
    private void updateAfterCreateAnyRelativeElement(Message message){

        addImplicitCreatedRelativeElements();

         updateAllRelativeElements();
    }

    /**
     * Only connectors in recorded messages are inserted; no search for new relative elements
     * follows.
     */
    private void updateAfterCreateConnectorMessage(Message message){

        Element elem = ((IElementCreationMessage) message).getCreatedElement();
        if (ElementTypes.isConnector(elem) && message.shallBeRecorded()) {

            insertNewCreatedElement( elem);

            updateAllRelativeElements();
        }
    }

    /**
     * The modifier is inserted as an element with borders, then new relatives are searched and all
     * relatives refreshed; the two handlers below follow the same steps.
     */
    private void updateAfterCreateBasicModifierMessage(Message message){

        Element elem = ((IElementCreationMessage) message).getCreatedElement();
        if (ElementTypes.isBasicModifier(elem) && message.shallBeRecorded()) {

            insertNewCreatedElement( elem);

            addImplicitCreatedRelativeElements();

            updateAllRelativeElements();
        }
    }

    private void updateAfterCreateRelationModifierMessage(Message message){

        Element elem = ((IElementCreationMessage) message).getCreatedElement();
        if (ElementTypes.isRelationModifier(elem) && message.shallBeRecorded()) {

            insertNewCreatedElement( elem);

            addImplicitCreatedRelativeElements();

            updateAllRelativeElements();

        }
    }

    private void updateAfterCreateElementModifierMessage(Message message){

        Element elem = ((IElementCreationMessage) message).getCreatedElement();
        if (ElementTypes.isElementModifier(elem) && message.shallBeRecorded()) {


            insertNewCreatedElement( elem);

            addImplicitCreatedRelativeElements();

            updateAllRelativeElements();
        }
    }

    /**
     * Only the relation's two anchor points go into the sectors; the relation itself is not
     * inserted.
     */
    private void updateAfterCreateBasicRelationMessage(Message message){

        Element elem = ((IElementCreationMessage) message).getCreatedElement();
        if (ElementTypes.isRelation(elem) && message.shallBeRecorded()) {

            insertNewCreatedElement(((Relation) elem).getAnchorPoint1());

            insertNewCreatedElement(((Relation) elem).getAnchorPoint2());

            addImplicitCreatedRelativeElements();

            updateAllRelativeElements();
        }
    }

    /**
     * A moved anchor point is removed, empty sectors are cleaned up, and the point is inserted at
     * its new position.
     */
    private void updateAfterMoveAnchorPointToPositionMessage(Message message){
        Element elem = ((MoveAnchorPointToPositionMessage) message).getMovedAnchorPoint();
        if (ElementTypes.isAnchorPoint(elem) && message.shallBeRecorded()) {
            if (isInAnySecList(elem)) {
                removeElementFromSectorLists(elem);
                InsertTools.cleanUpEmptySectors(this);

            }

            insertNewCreatedElement( elem);

            addImplicitCreatedRelativeElements();

            updateAllRelativeElements();
        }
    }

    /**
     * Scans the whole model for visible basic elements, anchor points, basic modifiers and
     * connectors that are in no sector list. Each one found costs a full cycle: expand everything,
     * insert it into the unshrunk geometry, update relatives and shrink again. Three newly shown
     * elements give three such cycles.
     */
    private void updateAfterAnyUnhideMessage(Message message){

        ArrayList<Element> modelelemsvec = new ArrayList<Element>( getModel().getAllElements());

        for (Element el : modelelemsvec) {

            if (ElementTypes.isBasicElement(el)||
                ElementTypes.isAnchorPoint(el) ||
                ElementTypes.isBasicModifier(el) ||
                ElementTypes.isConnector(el))
            {


                if (message.shallBeRecorded()) {
                    if (!isInAnySecList(el)) {
                        //visible elements not yet in the sector lists are inserted
                        if (el.isVisible()) {
                            expandAll();
                            insertNewCreatedElement( el);

                            addImplicitCreatedRelativeElements();

                            updateAllRelativeElements();

                            shrink();
                        }
                    }
                }
            }
        }
    }

    /**
     * Pasted elements are found the same way as unhidden ones, as visible elements missing from
     * the lists, and each is inserted in its own expand and shrink cycle.
     */
    private void updateAfterPasteElementsMessage(Message message) {

        ArrayList<Element> modelelemsvec = new ArrayList<Element>( getModel().getAllElements());
        

        for (Element el : modelelemsvec) {

            if (ElementTypes.isBasicElement(el)||
                ElementTypes.isAnchorPoint(el) ||
                ElementTypes.isBasicModifier(el) ||
                ElementTypes.isConnector(el))
            {


                if (message.shallBeRecorded()) {
                    if (!isInAnySecList(el)) {
                        //visible elements not yet in the sector lists are inserted
                        if (el.isVisible()) {
                            expandAll();
                            insertNewCreatedElement( el);

                            addImplicitCreatedRelativeElements();

                            updateAllRelativeElements();

                            shrink();
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs the full expandAllAndShrink, which also corrects snapped positions.
     */
    private void updateAfterRestoreSnapshotMessage(Message message){

        expandAllAndShrink();

    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * Order matters: the tool switch reads the element edit flag before restoreHideSteps(true,
     * true) restores any backup and clears that flag. Example: during an element edit with a
     * backup, the tool stays, the backup is restored and the flag becomes false, so the model is
     * then shrunk and its snapped positions corrected.
     */
    public void setEditMode(int editMode) {

        this.editMode = editMode;

        setEditMode(editMode, this);

        restoreHideSteps(true, true);
        if(!isInElementEditMode && shrinkerActive) {
            shrink();

            correctAllBacksnapPositions();
        }

    }



    private static void setEditMode(int editMode, ShrinkManager manager) {

        // Does nothing during an element edit; otherwise changes the controller's tool and sets
        // the frame's focus.
        if(!manager.isInElementEditMode()){
            //switch to the hide tool
            SeeMeContextFactory.getContext().getController().setCurrentTool((short) 32);
            SeeMeContextFactory.getContext().getSeeMeFrame().setFocus("action.Hide");

        }
    }

    public boolean isInElementEditMode() {

        return isInElementEditMode;
    }

    /**
     * After a shrink or expand, the model first updates all elements for their new sizes, and only
     * then are anchor points and relation modifiers placed again on the updated geometry.
     */
    private void correctAllBacksnapPositions() {
    	
        //update all elements, because of shrinking and dimensioning before
        //e.g. resize AP -> resize parent -> snap AP to parent
        getModel().updateAfterResize(getModel().getAllElements());
    

        recorrectVisibleAPPositionsAfterBacksnap();

        recorrectRelationModifiersAfterBacksnap();
    }

    /**
     * Each relation modifier is aimed at the middle of the sectors it spans on each axis, from the
     * start of its start sector to the end of its end sector. The parent relation's geometry gives
     * the nearest point on the relation, whose segment index and lambda are stored on the
     * modifier. Example: a vertical span of 100 to 140 and a horizontal span of 20 to 60 give the
     * target point 120, 40.
     */
    public void recorrectRelationModifiersAfterBacksnap() {
        if (shrinkerActive) {

                List<Element> allElems = getModel().getAllElements();


                Vector<Modifier> modis = new Vector<Modifier>();

                for (Element e : allElems) {
                    if (ElementTypes.isRelationModifier(e))
                        modis.add((Modifier) e);

                }
                // Expects the parent of every relation modifier to be a Relation.
                for(Modifier m: modis){
                    double startpositionvertical = verticalSectorList.getSector(verticalSectorList.getIndexOfStartSector(m)).getStartPos();
                    double endpositionvertical = verticalSectorList.getSector(verticalSectorList.getIndexOfEndSector(m)).getEndPos();
                    double startpositionhorizontal = horizontalSectorList.getSector(horizontalSectorList.getIndexOfStartSector(m)).getStartPos();
                    double endpositionhorizontal = horizontalSectorList.getSector(horizontalSectorList.getIndexOfEndSector(m)).getEndPos();

                    //For Relations, the Points take these Positions
                        double wishedCenterX = (startpositionvertical + endpositionvertical) / 2;
                        double wishedCenterY = (startpositionhorizontal + endpositionhorizontal) / 2;
                        // First Find the best Position on the new relation segment for the midpoint 
                        Bollard rb = ((Relation) m.getParent()).getGeometricComponent().
                            getPointOnRelationWithShortestDistanceTo(new Point2D.Double(wishedCenterX,wishedCenterY));
                        // Apply segment index and position on that segment
                        m.setSegmentIndex(rb.index);
                        m.setVektorSumCentre(rb.lambda);
                }

        }

    }


    /**
     * The caller's vector is changed: manually freed elements are appended unless already present.
     * Both lists then receive that vector and the level from the settings through
     * shrinkAffectedSectors, and the view is recentred if keepCenter is on.
     */
    public void shrinkAffectedRegions(Vector<Element> hideAffectedElements) {
        if (shrinkerActive) {

            List<Element> manualShrinkableElements =  getManualFreeToShrink();

            for(Element manFreeElem : manualShrinkableElements){

                if(!hideAffectedElements.contains(manFreeElem))
                    hideAffectedElements.add(manFreeElem);
            }


            verticalSectorList.shrinkAffectedSectors(hideAffectedElements, getShrinklevel());
            horizontalSectorList.shrinkAffectedSectors(hideAffectedElements, getShrinklevel());

            //Set ViewCenter if keepCenter is activated
            if(keepCenter) {

                setShrinkViewCenter();

            }
        }
    }

    /**
     * Used by findCenterSectors only when no main view exists; not serialized.
     */
    public void setSurogateViewCenter(Point2D.Double surogate) {
        surogateViewCenter=surogate;
    }
}

package seeme.model.structure.shrinkable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicModel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.snapshotable.Snapshot;
import seeme.model.structure.snapshotable.SnapshotOfBasicElement;
import seeme.model.structure.snapshotable.SnapshotOfModifier;
import seeme.model.structure.snapshotable.SnapshotOfRelation;
import seeme.model.structure.snapshotable.SnapshotOfSegment;
import seeme.model.structure.snapshotable.SnapshotOfWaypoint;

/**
 * A ShrinkSnapShotManager is a special part of the ShrinkManager, thats holds many different snapshots
 * of sectorlists and innerdistlist.
 * Every snapshot is stored in a ShrinkDataSnapshot which is stored in a HashMap; every snapshot is identified
 * by a unique name
 * 
 */
public class ShrinkSnapshotManager implements Serializable
{
	private static final long serialVersionUID = -6577764751911968290L;
	
	private static final Logger LOGGER = Logger.getLogger(ShrinkSnapshotManager.class);
	
	/**
	 * stores all snapshots unter their names
	 */
	private Map<String, ShrinkDataSnapshot> shrinksnapshots;
	
	/**
	 * reference to the bm, which is needed for some integrity checks with the backsnap elements
	 */
	private BasicModel bm;
	
	/**
	 * set when the shrinker was switched off because a restored snapshot had no shrink data
	 */
	private boolean shrinkmanagerTemporarilyDisabled;

	/**
	 * the constructor creates an empty hashmap for snapshots stored by their names as key
	 * @param model to set as bm
	 */
	public ShrinkSnapshotManager(Model model)
	{
		bm = model;
		shrinksnapshots = new HashMap<String, ShrinkDataSnapshot>();
		LOGGER.debug("ShrinkSnapshotManager angelegt.");
	}

	/**
	 * returns true if the shrinkmanager is activated
	 * @return the boolean value
	 */
	private boolean isShrinkerActive()
	{
		boolean active = false;
		if (bm.hasShrinkManager())
		{
			active = bm.getShrinkManager().isShrinkerActive();
		}
		return active;
	}


	
	/**
	 * creates a cloned shrinkdatasnapshot from the shrinkmanager data to the map using the given name
	 * @param name of the snapshot 
	 */
	public void createShrinkDataSnapshot(String name)
	{
		if (isShrinkerActive())
		{
			ShrinkDataSnapshot nsds = new ShrinkDataSnapshot();
			nsds.storeCopyOfVerticalSectorList(bm.getShrinkManager().getVerticalSectorList());
			nsds.storeCopyOfHorizontalSectorList(bm.getShrinkManager().getHorizontalSectorList());
			
			// die kopierten Sektoren werden von Segmenten, Teilungspunkten und Wegpunkten befreit
			nsds.getVerticalSectorList().removeAllSegmentsFromAllSectors();
			nsds.getHorizontalSectorList().removeAllSegmentsFromAllSectors();
			nsds.getVerticalSectorList().removeAllDividerPointsFromAllSectors();
			nsds.getHorizontalSectorList().removeAllDividerPointsFromAllSectors();
			nsds.getVerticalSectorList().removeAllWayPointsFromAllSectors();
			nsds.getHorizontalSectorList().removeAllWayPointsFromAllSectors();

			nsds.storeCopyOfInnerDistanceList(bm.getShrinkManager().getInnerDistList());
			shrinksnapshots.put(name, nsds);
		}
	}
	/**
	 * checks if the name of a snapshot exists
	 * @param name
	 * @return boolean value if the name exists
	 */
	public boolean shrinkerSnapshotExists(String name)
	{
		boolean exists = false;
		if (shrinksnapshots.containsKey(name))
		{
			ShrinkDataSnapshot ssd = shrinksnapshots.get(name);
			if (ssd != null)
			{
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * restores a snapshot if the shrinkmanager should backup data of the shrinksnapshot, except
	 * the shrinkerdata of the snapshot is not existing and the shrinkmanagers shrinker is active; 
	 * in this case the shrinker has to be switched off (maybe temporarily)
	 * @param name of the snapshot
	 */
	public void restoreShrinkDataSnapshot(String name)
	{
		if (shrinkerSnapshotExists(name))
		{
			if (isShrinkerActive())
			{
				// Shrinkstuff is active, snapshot has data, simply replace old with restored data
				ShrinkDataSnapshot sds = shrinksnapshots.get(name);
				ShrinkManager shrinkman = bm.getShrinkManager();
				shrinkman.innerDistList = sds.getCopyOfInnerDistanceList();
				// vertical sector list
				shrinkman.verticalSectorList = sds.getCopyOfVerticalSectorList(shrinkman);
				// horizontal sector list
				shrinkman.horizontalSectorList = sds.getCopyOfHorizontalSectorList(shrinkman);
				shrinkman.removeAllSegmentsFromAllSectors();
				shrinkman.removeAllWayPointsFromAllSectors();
				shrinkman.removeAllDividerPointsFromAllSectors();
			}
			else 
			{
				// Shrinkstuff is not active, snapshot has data, replace old and activate Shrinkstuff
				ShrinkManager shrinkman = bm.getShrinkManager();
				ShrinkDataSnapshot sds = shrinksnapshots.get(name);
				shrinkman.innerDistList = sds.getCopyOfInnerDistanceList();
				// vertical sector list
				shrinkman.verticalSectorList = sds.getCopyOfVerticalSectorList(shrinkman);
				// horizontal sector list
				shrinkman.horizontalSectorList = sds.getCopyOfHorizontalSectorList(shrinkman);
				shrinkman.removeAllSegmentsFromAllSectors();
				shrinkman.removeAllWayPointsFromAllSectors();
				shrinkman.removeAllDividerPointsFromAllSectors();
				shrinkman.setShrinkerActive(true);				
			}
			
		}
		else if (isShrinkerActive())
		{
			// Shrinkstuff is active, snapshot has no data, shrinkstuff needs to be disabled
			shrinkmanagerTemporarilyDisabled = true;
			bm.getShrinkManager().setShrinkerActive(false);
			
		}
	}

	/**
	 * shrinks and optimizes the stored backsnaps and waypoints etc. if the snapshot exists and
	 * the shrinker is active; if the integrity check succeeds, the shrink data is stored
	 * as snapshot under the given name first
	 * @param name of the snapshot
	 */
	public void shrink(String name)
	{
		// it is to check if the snapshot exists and if the shrinker is active, 
		// the snapshot overwrites existing shrinksnapshot 
		if (shrinkerSnapshotExists(name))
		{
			if (isShrinkerActive())
			{
				// first check integrity
				if (bm.getShrinkManager().checkAndGrantIntegrity())
				{
					// create shrinksnapshot
					createShrinkDataSnapshot(name);
				}
				bm.getShrinkManager().shrink();
				
				// die Snapshots für sämtliche Elemente des Gesamtmodells werden aktualisiert
				bm.getBacksnapManager().updateAfterResize(bm.getAllElements());

				// dies zieht Korrekturen von WPs nach sich ... (und jene von divider points ...)
				bm.getShrinkManager().recorrectVisibleAPPositionsAfterBacksnap();
				
				bm.getShrinkManager().recorrectRelationModifiersAfterBacksnap();
			}
		}	
		if (shrinkmanagerTemporarilyDisabled)
		{
			shrinkmanagerTemporarilyDisabled = false;
		}
	}

	/**
	 * deletes the shrinksnapshot which is stored under the given name
	 * @param name of the shrinksnapshot
	 */
	public void deleteShrinkDataSnapshot(String name)
	{
		if (shrinkerSnapshotExists(name))
		{
			shrinksnapshots.remove(name);
		}
	}

	
	/**
	 * removes the reference of all snapshots, on the given element
	 * @param elem Element to becomes removed
	 */
	public void removeReferencesFromShrinkDataSnapshotSectorLists(Element elem) 
	{
		// all entries below are concerned ...
		for (String name : shrinksnapshots.keySet())
		{
			ShrinkDataSnapshot sds = shrinksnapshots.get(name);

			importExternalSnapshotDataToShrinkerSnapshot(name, sds);

			sds.getVerticalSectorList().removeElement(elem);
			sds.getHorizontalSectorList().removeElement(elem);
			
			exportShrinkerSnapshotDataToExternalSnapshots(sds);

			sds.getVerticalSectorList().removeAllSnapshotDummysFromAllSectors();
			sds.getHorizontalSectorList().removeAllSnapshotDummysFromAllSectors();
			sds.getInnerDistanceList().removeElementFromInnerDistanceList(elem);
		}
	}

	
	
	/**
	 * Imports data from the snapshots into the given shrinknsnapshot.
	 * All shrinkerdata for elements on a specific snapshot is harvested to get into the smaller
	 * shrinkersnapshots on the lists of the sectors.
	 * @param snapname Name of the snapshot that should become imported
	 * @param sds data to become imported
	 */
	private void importExternalSnapshotDataToShrinkerSnapshot(String snapname, ShrinkDataSnapshot sds)
	{
		// zum Einsammeln der Daten wird die Liste aller Elemente durchlaufen
		List<Element> allElements = bm.getAllElements();
		for (Element el : allElements)
		{
			if (el.existsForElement(snapname))
			{
				Snapshot ss = el.getSnapshot(snapname);
				if (ss instanceof SnapshotOfBasicElement)
				{
					SnapshotOfBasicElement sobe = (SnapshotOfBasicElement) ss;
					if (sobe.containsShrinkdata())
					{
						int i = 0;
						for (Integer hsegindex : sobe.getHorizontalSectorIndexes())
						{
							double hsegpos = (Double)sobe.getHorizontalSegmentPositions().elementAt(i);
							SegmentSnapshotDummy ssd = new SegmentSnapshotDummy(sobe);
							sds.getHorizontalSectorList().addSegmentSnapshotDummyAndPositionToSector(hsegindex, ssd, hsegpos);
							i++;
						}
						sobe.clearHorizontalSectorInfo();
						int j = 0;					
						for (Integer vsegindex : sobe.getVerticalSectorIndexes())
						{
							double vsegpos = (Double)sobe.getVerticalSegmentPositions().elementAt(j);
							VerticalSegmentSnapshotDummy vssd = new VerticalSegmentSnapshotDummy(sobe);
							sds.getVerticalSectorList().addVerticalSegmentSnapshotDummyAndPositionToSector(vsegindex, vssd, vsegpos);
							j++;
						}
						sobe.clearVerticalSectorInfo();
					}
				}
				else if (ss instanceof SnapshotOfModifier)
				{
					SnapshotOfModifier som = (SnapshotOfModifier) ss;
					if (som.containsShrinkdata())
					{
						int j = 0;					
						for (Integer vsegindex : som.getVerticalSectorIndexes())
						{
							double vsegpos = (Double)som.getVerticalSegmentPositions().elementAt(j);
							VerticalSegmentSnapshotDummy vssd = new VerticalSegmentSnapshotDummy(som); 
							sds.getVerticalSectorList().addVerticalSegmentSnapshotDummyAndPositionToSector(vsegindex, vssd, vsegpos);
							j++;
						}
						som.clearVerticalSectorInfo();						
					}
				}
				// die Wegpunkt-Informationen finden sich in den SnapshotOfRelation-Trägern
				else if (ss instanceof SnapshotOfRelation)
				{
					SnapshotOfRelation sor = (SnapshotOfRelation) ss;
						
					if (sor.hasWPSnapshots())	
					{
						Enumeration<SnapshotOfWaypoint> wpss = sor.getAllWPSnapshots();
						while (wpss.hasMoreElements())
						{
							SnapshotOfWaypoint sowp = wpss.nextElement();
							if (sowp.containsShrinkdata())
							{
								int vsecindex = sowp.getIndexOfContainingVerticalSector();
								double vpos = sowp.getPositionInVerticalSector();
								WayPointSnapshotDummy wpsd = new WayPointSnapshotDummy(sowp);
								sds.getVerticalSectorList().addWayPointSnapshotDummyAndPositionToSector(vsecindex, wpsd, vpos);
								int hsecindex = sowp.getIndexOfContainingHorizontalSector();
								double hpos = sowp.getPositionInHorizontalSector();
								WayPointSnapshotDummy hwpsd = new WayPointSnapshotDummy(sowp);
								sds.getHorizontalSectorList().addWayPointSnapshotDummyAndPositionToSector(hsecindex, hwpsd, hpos);
							}
						}
	
					}
				}
				// die Ids und Positionen der Segmente werden aus den Träger-Objekten extrahiert
				// ... und in die Horiz-Liste geschrieben
				else if (ss instanceof SnapshotOfSegment)
				{

					SnapshotOfSegment sos = (SnapshotOfSegment) ss;
					if (sos.containsShrinkdata())
					{
						int index = sos.getIndexOfContainingHorizontalSector();
						double pos = sos.getPositionInHorizontalSector();
						SegmentSnapshotDummy ssd = new SegmentSnapshotDummy(sos);
						sds.getHorizontalSectorList().addSegmentSnapshotDummyAndPositionToSector(index, ssd, pos);
					}
				}
			}
		}
	}
	
	/**
	 * Method to export data to external snapshots
	 * @param sds given snapshot to export
	 */
	private void exportShrinkerSnapshotDataToExternalSnapshots(ShrinkDataSnapshot sds)
	{
		int secindex = 0; 
		for (Sector sec : sds.getVerticalSectorList().getSectors())
		{
			if (sec.segmentSnapshotDummyPositions != null)
			{
				if (!sec.segmentSnapshotDummyPositions.isEmpty())
				{
					for (SnapshotDummy sd : sec.segmentSnapshotDummyPositions.keySet())
					{
						if (sd instanceof VerticalSegmentSnapshotDummy)
						{
							VerticalSegmentSnapshotDummy vssd = (VerticalSegmentSnapshotDummy) sd; 
							double dummypos = sec.getSegmentSnapshotDummyPosition(vssd);
							Snapshot fromsnap = vssd.getFromSnap();
							if (fromsnap instanceof SnapshotOfModifier)
							{
								SnapshotOfModifier som = (SnapshotOfModifier) fromsnap;
								som.addVerticalSectorIndexOfSegment(secindex);
								som.addVerticalPositionOfSegment(new Double(dummypos));
							}
							else if (fromsnap instanceof SnapshotOfBasicElement)
							{
								SnapshotOfBasicElement sobe = (SnapshotOfBasicElement) fromsnap;
								sobe.addVerticalSectorIndexOfSegment(secindex);
								sobe.addVerticalPositionOfSegment(dummypos);
							}
						}
					}
				}
				sec.segmentSnapshotDummyPositions.clear();
			}
			
			// Wegpunkte aus den Sektoren werden wieder in die Beziehungsobjekte übertragen
			if (sec.wayPointSnapshotDummyPositions != null)
			{
				if (!sec.wayPointSnapshotDummyPositions.isEmpty())
				{
					for (WayPointSnapshotDummy wpsd : sec.wayPointSnapshotDummyPositions.keySet())
					{
						double dummypos = sec.getWayPointSnapshotDummyPosition(wpsd);
						SnapshotOfWaypoint sowp = (SnapshotOfWaypoint)(wpsd.getFromSnap());
						sowp.setIndexOfContainingVerticalSector(secindex);
						sowp.setPositioninVerticalSector(new Double(dummypos));
					}
				}
				sec.wayPointSnapshotDummyPositions.clear(); 
			}

			secindex++;
		}
		secindex = 0;
		for (Sector sec : sds.getHorizontalSectorList().getSectors())
		{
			if (sec.segmentSnapshotDummyPositions != null)
			{
				if (!sec.segmentSnapshotDummyPositions.isEmpty())
				{
					for (SnapshotDummy sd : sec.segmentSnapshotDummyPositions.keySet())
					{
						if (sd instanceof SegmentSnapshotDummy)
						{
							SegmentSnapshotDummy ssd = (SegmentSnapshotDummy) sd;
							double dummypos = sec.getSegmentSnapshotDummyPosition(ssd);
							Snapshot fromsnap = ssd.getFromSnap();
							if (fromsnap instanceof SnapshotOfSegment)
							{
								SnapshotOfSegment sos = (SnapshotOfSegment) fromsnap;
								sos.setIndexOfContainingHorizontalSector(secindex);
								sos.setPositioninHorizontalSector(new Double(dummypos));
							}
							else if (fromsnap instanceof SnapshotOfBasicElement)
							{
								SnapshotOfBasicElement sobe = (SnapshotOfBasicElement) fromsnap;
								sobe.addHorizontalSectorIndexOfSegment(secindex);
								sobe.addHorizontalPositionOfSegment(dummypos);
							}
						}
					}
				}
				sec.segmentSnapshotDummyPositions.clear(); 
			}
			
			// Wegpunkte aus den Sektoren werden wieder in die Beziehungsobjekte übertragen
			if (sec.wayPointSnapshotDummyPositions != null)
			{
				if (!sec.wayPointSnapshotDummyPositions.isEmpty())
				{
					for (WayPointSnapshotDummy wpsd : sec.wayPointSnapshotDummyPositions.keySet())
					{
						double dummypos = sec.getWayPointSnapshotDummyPosition(wpsd);
						SnapshotOfWaypoint sowp = (SnapshotOfWaypoint)(wpsd.getFromSnap());
						sowp.setIndexOfContainingHorizontalSector(secindex);
						sowp.setPositioninHorizontalSector(new Double(dummypos));
					}
				}
				sec.wayPointSnapshotDummyPositions.clear(); 
			}


			secindex++;
		}
		
		
		
	}
}

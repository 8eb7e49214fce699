/*
 * Snapshots a basic element together with its horizontal and vertical segment lines, keeping each
 * snapshot as a SnapshotOfBasicElement under its name in the inherited snapshots map. makeSnapshot
 * copies the presentation, parent, hidestep data and per-segment data (distance, UUID, extensible
 * component, vagueness, shrink-manager sector and position). It then deletes every segment line
 * except the last and recreates them at the same distances, while the last segment snapshots
 * itself. restoreSnapshot puts back the presentation and hidestep data and deletes the current
 * segment lines without rebuilding them; restoreSegmentlines rebuilds them from the stored lists.
 * The crt map is passed through every duplicate call and maps originals to copies, so a hidestep
 * already copied in the same run is reused.
 */
package seeme.model.structure.snapshotable;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.Segment;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.extensible.ExtensibleComponent;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

public class SnapshotComponentOfBasicElement extends SnapshotComponent {
	
	//////////////////////////////////////////////////
	// Constants:
	private static final long serialVersionUID = 7254114870230015002L;
	private static final Logger LOGGER =
		Logger.getLogger(SnapshotComponentOfBasicElement.class);
	
	//////////////////////////////////////////////////
	// Constructors:
	public SnapshotComponentOfBasicElement(Element kompositum) {
		super(kompositum);
	}

	//////////////////////////////////////////////////
	// Operations:
	/**
	 * speichert Presentation, Elternknoten, Segmentdaten und Hidestepdaten
	 * als Snapshot SnapshotOfBasicElement in der entsprechenden Hashmap.
	 * @param name Name, mit dem der Snapshot identifiert werden kann.
	 */
	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		// The new snapshot is put into snapshots only at the very end, so an exception on the way
		// leaves any earlier snapshot of this name as it was.
		SnapshotOfBasicElement ss = new SnapshotOfBasicElement();
		ss.setName(name);
		Presentation p = kompositum.getPresentation();
		// Duplicating through crt means later edits to the element's live presentation do not
		// change what the snapshot holds.
		Presentation cp = (Presentation)p.duplicate( crt );
		ss.setPresentation(cp);
		ss.setParent( kompositum.getParent() );
		// The cast requires the composite to be a BasicElement; any other element type throws
		// ClassCastException here.
		BasicElement kompBE = (BasicElement)kompositum;
		
		// make snapshot of all segmentChilds:
		List<Segment> segmentChilds = kompBE.getSegmentChilds();
		Segment lastSegment = kompBE.getLastSegment();
		segmentChilds.remove(lastSegment); // so Operationen auf segmentChilds behindern nicht Auf letzten Segment bzgl. Snapshots!!!
		Iterator<Segment> segchilds = segmentChilds.iterator();
		// Each non-last segment's data goes into parallel lists of the snapshot: entry k of the
		// distance list belongs with entry k of the UUID and extensible lists, and
		// restoreSegmentlines reads them back by that same index.
		while ( segchilds.hasNext() ) {
			Segment seg = segchilds.next();
			ss.addSegmentDistance(seg.getDistance());
			ss.addSegmentUUID(seg.getUUID());
			ss.addSegmentExtensibleComponent((ExtensibleComponent) seg.getExtensibleComponent());
			// A presence flag is stored for every segment, but a vagueness value string only for
			// segments that have vagueness.
			if(seg.hasVagueness()) {
				ss.addSegmentVaguenessPresence(true);
				String value = seg.getVagueness().getValue();
				ss.addSegmentVaguenessType(value);
			}
			else {
				ss.addSegmentVaguenessPresence(false);
			}
			// Sector data is stored only while the shrink manager is active, so the sector lists
			// get one entry per segment only then; the rebuilding loops advance their sector
			// counter i under the same condition.
			if ( kompBE.getModel().shrinkManagerIsActive() ) {
				int horizsecindex  = seg.getModel().getShrinkManager().getIndexOfContainingHorizontalSector( seg );
				ss.addHorizontalSectorIndexOfSegment( horizsecindex );
				// A negative index means the segment is in no horizontal sector: its plain
				// distance is stored as the position and it is not re-added to a sector later.
				// Otherwise its current distance within the sector is stored and it is taken out
				// of that sector before deletion.
				if ( horizsecindex >= 0 ) {
					ss.addHorizontalPositionOfSegment( seg.getModel().getShrinkManager().getCurrentDistanceInHorizontalSector( horizsecindex, seg ) );
					// entferne Seg. aus u.s. HorizontalSectors:
					seg.getModel().getShrinkManager().removeSegmentFromHorizontalSector( horizsecindex, seg );
				}
				else {
					ss.addHorizontalPositionOfSegment( seg.getDistance() );
				}
			}
			seg.getModel().getDeleteManager().deleteElement( seg ); // WICHTIG: drop parent of segments
		}
		
		// make snapshot of the last segmentChild:
		if ( lastSegment != null )
			((SnapshotComponentOfSegment)lastSegment.getSnapshotComponent()).createSnapshot( name, crt );
		// Rebuilds the deleted segments from the stored distances. For example, distances [10.0,
		// 25.0] with sector indexes [2, -1] give two new segments: the first is re-added to
		// horizontal sector 2 at its stored position, and the second stays outside any sector.
		Enumeration<Double> segdists = ss.getAllSegmentDistances();
		int i=0, j=0;
		while ( segdists.hasMoreElements() ) {
			double dist = segdists.nextElement().doubleValue();
			Segment seg = Segment.createSegment( kompBE, dist );
			if ( kompBE.getModel().shrinkManagerIsActive() ) {
				int secindex = (Integer)ss.getHorizontalSectorIndexes().get(i);
				if ( secindex >= 0 )
					seg.getModel().getShrinkManager().addSegmentAndDistanceToHorizontalSector(
						secindex, seg, (Double)ss.getHorizontalSegmentPositions().get(i) );
				i++;
			}
			if(ss.segmentVaguenessIsPresentAt(j)) {
				String val = ss.getSegmentVaguenessTypeAt(j);
				VaguenessMousehole.createVaguenessMousehole(seg, val);
			}
			j++;
		}
		
		// make snapshot of all verticalSegmentChilds:
		Vector<VerticalSegment> vsegmentChilds = kompBE.getVerticalSegmentChilds();
		Enumeration<VerticalSegment> vsegchilds = vsegmentChilds.elements();
		while ( vsegchilds.hasMoreElements() ) {
			VerticalSegment seg = vsegchilds.nextElement();
			ss.addVerticalSegmentDistance(seg.getDistance());
			ss.addVerticalSegmentUUID(seg.getUUID());
			ss.addVerticalSegmentExtensibleComponent((ExtensibleComponent) seg.getExtensibleComponent());
			if ( kompBE.getModel().shrinkManagerIsActive() ) {
				int vertsecindex  = seg.getModel().getShrinkManager().getIndexOfContainingVerticalSector( seg );
				ss.addVerticalSectorIndexOfSegment( vertsecindex );
				if ( vertsecindex >= 0 ) {
					ss.addVerticalPositionOfSegment( seg.getModel().getShrinkManager().getCurrentDistanceInVerticalSector( vertsecindex, seg ) );
					// entferne Seg. aus u.s. ieweiligen VerticalSector:
					seg.getModel().getShrinkManager().removeSegmentFromVerticalSector( vertsecindex, seg );
				}				
				else {
					ss.addVerticalPositionOfSegment( seg.getDistance() );
				}
			}
			seg.getModel().getDeleteManager().deleteElement( seg ); // WICHTIG: drop parent of segments
		}
		Enumeration<Double> vsegdists = ss.getAllVerticalSegmentDistances();
		i=0;
		while ( vsegdists.hasMoreElements() ) {
			double dist = vsegdists.nextElement().doubleValue();
			VerticalSegment seg = VerticalSegment.createVerticalSegmentLine( kompBE, dist );
			if ( kompBE.getModel().shrinkManagerIsActive() ) {
				int secindex = (Integer)ss.getVerticalSectorIndexes().get(i);
				if ( secindex >= 0 )
					seg.getModel().getShrinkManager().addSegmentAndDistanceToVerticalSector(
						secindex, seg, (Double)ss.getVerticalSegmentPositions().get(i) );
				i++;
			}
		}
		
		// innere Mousehole-Daten
		HidestepList hsl = kompositum.getHidestepList();
		if ( hsl == null )
			LOGGER.warn("SnapshotComponentOfBasicElement.makeSnapshot():"
					+ "Nullpointer statt Hidestepliste erhalten");
		HidestepList chsl = hsl.duplicate( crt );
		ss.setHidestepList( chsl );
		
		// äußere Mousehole-Daten
		if ( kompositum.hasOuterMousehole() ) {
			OuterMousehole omh = kompositum.getOuterMousehole();
			// The snapshot's outer hidestep is set only when the outer mousehole currently has
			// one; otherwise it stays null, which restoreSnapshot checks before restoring.
			if ( omh.hasHidestep() ) {
				Hidestep hs = omh.getHidestep();
				Hidestep chs = hs.duplicate(crt);
				ss.setHidestep(chs);
			}
		}
		
		// Hidingreferenz
		if ( kompositum.hasHidingHidestep() ) {
			// Verweis auf die eigentliche Referenz in der Hierarchie oder
			//  eine original Abschrift in den Snapshots anderer Presentation:
			if ( crt.containsKey( kompositum.getHidingHidestep() ) ) {
				Hidestep sshs = (Hidestep)crt.get( kompositum.getHidingHidestep() );
				ss.setHidingHidestepReference( sshs );				
			}
			else {
				Hidestep chs = kompositum.getHidingHidestep().duplicate(crt);
				ss.setHidingHidestepReference( chs );
			}
		}
		
		snapshots.put(name,ss);
	}

	/**
	 * stellt Presentation, Hidestepdaten und den letzten Segment aus dem
	 *  Snapshot wieder her und entfernt die vorhandenen Segmentchilds
	 *  und verticalSegmentChilds.
	 * @param name Name, mit dem der Snapshot identifiziert werden kann.
	 */
	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		// Knoten:
		SnapshotOfBasicElement ss = (SnapshotOfBasicElement)snapshots.get(name);
		Presentation sp = ss.getPresentation();
		// The stored presentation is duplicated again rather than handed over, so the snapshot
		// keeps an unchanged copy and can be restored more than once.
		Presentation cp = (Presentation)sp.duplicate(crt);
		kompositum.setPresentation( cp );
		BasicElement kompBE = (BasicElement)kompositum;
		
		// remove actually present segment children:
		List<Segment> segmentChilds = kompBE.getSegmentChilds();
		Segment lastSegment = kompBE.getLastSegment();
		segmentChilds.remove( lastSegment); // so Operationen auf segmentChilds behindern nicht Auf letzten Segment bzgl. Snapshots!!!
		// Segment lines other than the last are deleted here but not recreated; rebuilding them
		// from the stored distances is left to restoreSegmentlines.
		Iterator<Segment> segchilds = segmentChilds.iterator();
		while ( segchilds.hasNext() ) {
			Segment seg = segchilds.next();
			seg.getModel().getDeleteManager().deleteElement( seg ); // WICHTIG: drop parent of segments
		}
		
		// inner Mousehole-Daten
		HidestepList shsl = ss.getHidestepList();
		// A snapshot without a stored list leaves the element's current hidestep list in place.
		if ( shsl != null ) {
			HidestepList chsl = shsl.duplicate( crt );
			kompositum.setHidestepList( chsl );
		}
		// der letzte Segment stellt seinen Snapshot selbst wieder her
		if ( lastSegment != null )
			((SnapshotComponentOfSegment)lastSegment.getSnapshotComponent()).recreateSnapshot( name, crt );
		
		// remove all verticalSegmentChilds:
		Vector<VerticalSegment> vsegmentChilds = kompBE.getVerticalSegmentChilds();
		// All vertical segment lines are deleted, with no last-line exception; restoreSegmentlines
		// recreates them.
		Enumeration<VerticalSegment> vsegchilds = vsegmentChilds.elements();
		while ( vsegchilds.hasMoreElements() ) {
			VerticalSegment seg = vsegchilds.nextElement();
			seg.getModel().getDeleteManager().deleteElement( seg ); // WICHTIG: drop parent of segments
		}
		// äußere Mousehole-Daten
		if ( kompositum.hasOuterMousehole() && ss.getHidestep() != null ) {
			Hidestep shs = ss.getHidestep();
			OuterMousehole omh = kompositum.getOuterMousehole();
			Hidestep chs = shs.duplicate( crt );
			omh.setHidestep( chs );
		}
		// Hidingreferenz
		if ( ss.getHidingHidestepReference() != null ) {
			// Verweis auf die eigentliche Referenz in der Hierarchie oder
			//  eine original Abschrift in den Snapshots anderer Presentation:
			if ( crt.containsKey( ss.getHidingHidestepReference() ) ) {
				// This uses the same lookup as makeSnapshot: a copy already in crt is shared,
				// otherwise a new duplicate is made.
				Hidestep sshs = (Hidestep)crt.get( ss.getHidingHidestepReference() );
				kompositum.setHidingHidestep( sshs );				
			}
			else {
				Hidestep chs = ss.getHidingHidestepReference().duplicate( crt );
				kompositum.setHidingHidestep( chs );
			}
		}
		
		if( ! hasSameParentAsInSnapshot( name ) ) {
		}
	}

	/**
	 * erzeugt die Segmente und vertikalen Segmente aus dem Snapshot neu.
	 * @param snapshotname Name des Snapshots.
	 */
	public void restoreSegmentlines( String snapshotname ) {	
		// New segment lines are added to whatever the element has now; restoreSnapshot is the
		// method that removes the current ones.
		SnapshotOfBasicElement ss = (SnapshotOfBasicElement)snapshots.get(snapshotname);

		BasicElement kompBE = (BasicElement)kompositum;
		Enumeration<Double> segdists = ss.getAllSegmentDistances();
		// k indexes the per-segment UUID and extensible lists. i indexes the sector lists and
		// advances only while the shrink manager is active, matching how they were filled. j
		// indexes the vagueness flags and advances only when those lists exist.
		int i=0, j=0, k=0;
		// Snapshots whose vagueness lists were never initialized skip vagueness restoration
		// entirely instead of reading entries that are not there.
		boolean segmentVaguenessListsInitialized = ss.segmentVaguenessListsHaveBeenInitalized();

		while ( segdists.hasMoreElements() ) {
			double dist = segdists.nextElement().doubleValue();
			Segment seg = Segment.createSegment( kompBE, dist );
			String segUUID = ss.getSegmentUUIDAt(k);
			ExtensibleComponent segExtensible =
				ss.getSegmentExtensibleComponentAt(k);
			// Null entries leave the fresh segment with its own UUID and extensible component.
			if ( segUUID != null ) {
				seg.getIdentifiableComponent().setUUID(segUUID);
			}
			if ( segExtensible != null ) {
				seg.setExtensibleComponent(segExtensible);
			}
			if ( kompBE.getModel().shrinkManagerIsActive() ) {
				int secindex = (Integer)ss.getHorizontalSectorIndexes().get(i);
				if ( secindex >= 0 )
					seg.getModel().getShrinkManager().addSegmentAndDistanceToHorizontalSector(
						secindex, seg, (Double)ss.getHorizontalSegmentPositions().get(i) );
				i++;
			}
			if( segmentVaguenessListsInitialized ) {
				if(ss.segmentVaguenessIsPresentAt(j)) {
					String val = ss.getSegmentVaguenessTypeAt(j);
					VaguenessMousehole.createVaguenessMousehole(seg, val);
				}
				j++;
			}
			Element parent = seg.getParent();
			// A segment created under a hidden parent is hidden with the parent's hiding hidestep,
			// so it does not show while the parent is hidden.
			if ( ! parent.isVisible() ) {
				Hidestep hs = parent.getHidingHidestep();
				seg.hide( hs );
			}
			k++;
		}
		
		Enumeration<Double> vsegdists = ss.getAllVerticalSegmentDistances();
		// A null vertical distance enumeration means no vertical data was stored, and the vertical
		// rebuild is skipped.
		if (vsegdists != null) {
			i=0;k=0;
			while ( vsegdists.hasMoreElements() ) {
				double dist = vsegdists.nextElement().doubleValue();
				VerticalSegment seg = VerticalSegment.createVerticalSegmentLine( kompBE, dist );
				String segUUID = ss.getVerticalSegmentUUIDAt(k);
				ExtensibleComponent segExtensible =
					ss.getVerticalSegmentExtensibleComponentAt(k);
				if ( segUUID != null ) {
					seg.getIdentifiableComponent().setUUID(segUUID);
				}
				if ( segExtensible != null ) {
					seg.setExtensibleComponent(segExtensible);
				}
				if ( kompBE.getModel().shrinkManagerIsActive() ) {
					int secindex = (Integer)ss.getVerticalSectorIndexes().get(i);
					if ( secindex >= 0 )
						seg.getModel().getShrinkManager().addSegmentAndDistanceToVerticalSector(
							secindex, seg, (Double)ss.getVerticalSegmentPositions().get(i) );
					i++;
				}
				Element parent = seg.getParent();
				if ( ! parent.isVisible() ) {
					Hidestep hs = parent.getHidingHidestep();
					seg.hide( hs );
				}
				k++;
			}
		}
	}
}

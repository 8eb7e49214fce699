/*
 * Records enough of a substitution relation to rebuild it later: the parents of its two anchor
 * points, detached clones of their presentations, its hidden flag, and one snapshot per waypoint.
 * setInfo fills the record from a relation. refillInformation writes it back, replacing the
 * relation's current waypoints with new ones built from the stored snapshots. isSimilarTo matches
 * two records by the identity of their two elements, in either order.
 */
package seeme.model.structure.snapshotable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.WayPoint;
import seeme.model.structure.presentable.PresentationOfAnchorPoint;

public class SubstitutionInfo implements Serializable{

	private static final long serialVersionUID = 3880310081610320927L;
	private static final Logger LOGGER = Logger.getLogger(SubstitutionInfo.class);
	
	private Element element1;
	private Element element2;
	private Vector<SnapshotOfWaypoint> waypointSnapshots = new Vector<SnapshotOfWaypoint>();
	private PresentationOfAnchorPoint cpoap1;
	private PresentationOfAnchorPoint cpoap2;
	private boolean isHidden;
	
	public SubstitutionInfo() {
	    // nothing to do
	}
	
	public void setInfo(SubstitutionRelation sr) {
		element1 = sr.getAnchorPoint1().getParent();
		element2 = sr.getAnchorPoint2().getParent();
		// The clone's kompositum is cleared so the stored copy keeps no link to the live anchor
		// point.
		cpoap1 = (PresentationOfAnchorPoint)sr.getAnchorPoint1().getPresentation().clone();
		cpoap1.setKompositum(null);
		cpoap2 = (PresentationOfAnchorPoint)sr.getAnchorPoint2().getPresentation().clone();
		cpoap2.setKompositum(null);
		this.isHidden = sr.isHidden();
		RelationPointContainer rpc = sr.getRelationPointContainer();
		Iterator<RelationPoint> enum_ = rpc.getAll().iterator();
		while(enum_.hasNext()){
			RelationPoint rp = enum_.next();
			if(ElementTypes.isWayPoint(rp)){
				WayPoint wp = (WayPoint)rp;
				// Each waypoint is snapshotted under the fixed name "Substitution", and that
				// snapshot is read straight back and kept in container order.
				String name = "Substitution";
				((SnapshotComponentOfWaypoint)wp.getSnapshotComponent()).createSubstitutionSnapshot(name);
				SnapshotOfWaypoint sowp = (SnapshotOfWaypoint)wp.getSnapshotComponent().getSnapshot(name);
				this.addWPSnapshot(sowp);
			}
		}
	}
	
	public void refillInformation(SubstitutionRelation sr) {
		// Only a hidden record acts here; a record that is not hidden leaves the relation's
		// visibility unchanged.
		if(this.isHidden){
			sr.hide();
		}
		// A fresh clone is installed on every refill, so the stored presentation stays reusable;
		// its kompositum is then set to the receiving anchor point.
		sr.getAnchorPoint1().setPresentation((PresentationOfAnchorPoint)this.cpoap1.clone());
		sr.getAnchorPoint1().getPresentation().setKompositum(sr.getAnchorPoint1());
		sr.getAnchorPoint2().setPresentation((PresentationOfAnchorPoint)this.cpoap2.clone());
		sr.getAnchorPoint2().getPresentation().setKompositum(sr.getAnchorPoint2());
		// The current waypoints are removed first, so the rebuilt ones replace them instead of
		// adding to them.
		this.deleteAllWaypoints(sr);
		if (this.hasWPSnapshots()) {
			Enumeration<SnapshotOfWaypoint> enum_ = this.getAllWPSnapshots();
			while(enum_.hasMoreElements()){
				SnapshotOfWaypoint sowp = enum_.nextElement();
				WayPoint wp = new WayPoint(sowp.getParent(),sr);
				RelationPointContainer rpc = sr.getRelationPointContainer();
				// Each waypoint is inserted before the last relation point, so the waypoints line
				// up in stored order ahead of it.
				rpc.insertBefore(rpc.getLast(), wp);
				String name = "Substitution";
				((SnapshotComponentOfWaypoint)wp.getSnapshotComponent()).addSnapshot(name, sowp);
				((SnapshotComponentOfWaypoint)wp.getSnapshotComponent()).recreateSubstitutionSnapshot(name);
			}
		}
	}
	
	public void deleteAllWaypoints(SubstitutionRelation sr) {
		RelationPointContainer rpc = sr.getRelationPointContainer();
		Iterator<RelationPoint> iter = rpc.getAll().iterator();
		while (iter.hasNext()) {
			RelationPoint rp = iter.next();
			if (ElementTypes.isWayPoint(rp)) {
				WayPoint wp = (WayPoint) rp;
				// Removal goes through the model's delete manager rather than the container
				// directly.
				wp.getModel().getDeleteManager().deleteElement(wp);
				LOGGER.debug("L\u00f6sche WP:" + wp);
			}
		}
	}
	
	public Element getFirstElement() {
		return this.element1;
	}
	
	public Element getSecondElement() {
		return this.element2;
	}
		
	public boolean isSimilarTo(SubstitutionInfo si) {
		// Elements are compared by reference, and a record for A and B also matches one for B and
		// A.
		boolean result = (this.element1 == si.element1 && this.element2 == si.element2)||
		(this.element1 == si.element2 && this.element2 == si.element1);
		return result;
	}
	
	public void addWPSnapshot(SnapshotOfWaypoint sowp) {
		this.waypointSnapshots.add(sowp);
	}
	
	public boolean hasWPSnapshots() {
		return !this.waypointSnapshots.isEmpty();
	}
	
	public Enumeration<SnapshotOfWaypoint> getAllWPSnapshots(){
		return this.waypointSnapshots.elements();
	}
}

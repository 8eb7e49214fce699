package seeme.model.structure.snapshotable;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.WayPoint;
import seeme.model.structure.extensible.ExtensibleComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.shrinkable.ShrinkManager;

/**
 * Snapshots of way points as {@link SnapshotOfWaypoint}: presentation, parent,
 * containing relation, UUID, extension and the places in the vertical and
 * horizontal sectors of the shrinker. A stored snapshot can also be applied to
 * a newly created way point (substitution relations, restoring relations).
 */
public class SnapshotComponentOfWaypoint extends SnapshotComponent {

	private static final long serialVersionUID = 8473346017416216839L;
	private static final Logger LOGGER = Logger.getLogger(SnapshotComponentOfWaypoint.class);

	public SnapshotComponentOfWaypoint(Element kompositum) {
		super(kompositum);
	}

	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		snapshots.put(name, createWaypointSnapshot((WayPoint) kompositum, name, crt));
	}

	/**
	 * Restores presentation and hiding reference of the way point.
	 */
	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		Snapshot ss = snapshots.get(name);
		Presentation cp = (Presentation) ss.getPresentation().duplicate(crt);
		kompositum.setPresentation(cp);
		HidingHidesteps.restore(ss, kompositum, crt);
	}

	/**
	 * Makes a snapshot with the given name to carry the way point over to a
	 * substitution relation.
	 * 
	 * @param name the name of the snapshot
	 */
	public void createSubstitutionSnapshot(String name) {
		snapshots.put(name, createWaypointSnapshot((WayPoint) kompositum, name, new Hashtable<Object, Object>()));
	}

	/**
	 * Applies the stored snapshot with the given name to this (newly created)
	 * way point.
	 * 
	 * @param name the name of the snapshot
	 */
	public void recreateSubstitutionSnapshot(String name) {
		recreate(name);
	}

	/**
	 * Applies a stored {@link SnapshotOfWaypoint} to the kompositum: a copy of the
	 * presentation, the parent, the UUID, the extension and the places in the
	 * sectors of the shrinker.
	 */
	void recreate(String name) {
		Snapshot s = snapshots.get(name);
		if (!(s instanceof SnapshotOfWaypoint)) {
			LOGGER.warn("recreate(" + name + "): no snapshot of a way point.");
			return;
		}
		SnapshotOfWaypoint sowp = (SnapshotOfWaypoint) s;
		WayPoint wp = (WayPoint) kompositum;
		if (sowp.getParent() != null && !sowp.getParent().isDeleted() && wp.getParent() != sowp.getParent()) {
			wp.embed(sowp.getParent());
		}
		Presentation cp = (Presentation) sowp.getPresentation().clone();
		cp.setKompositum(wp);
		wp.setPresentation(cp);
		if (sowp.getUUID() != null) {
			wp.getIdentifiableComponent().setUUID(sowp.getUUID());
		}
		if (sowp.getExtensibleComponent() != null) {
			wp.setExtensibleComponent(sowp.getExtensibleComponent());
		}
		if (sowp.containsShrinkdata() && wp.getModel().shrinkManagerIsActive()) {
			ShrinkManager sm = wp.getModel().getShrinkManager();
			if (sowp.getIndexOfContainingVerticalSector() >= 0 && sowp.getPositionInVerticalSector() != null) {
				sm.addWayPointAndDistanceToVerticalSector(sowp.getIndexOfContainingVerticalSector(), wp,
						sowp.getPositionInVerticalSector());
			}
			if (sowp.getIndexOfContainingHorizontalSector() >= 0 && sowp.getPositionInHorizontalSector() != null) {
				sm.addWayPointAndDistanceToHorizontalSector(sowp.getIndexOfContainingHorizontalSector(), wp,
						sowp.getPositionInHorizontalSector());
			}
		}
	}

	/**
	 * Builds the snapshot of a way point.
	 * 
	 * @param wp the way point
	 * @param name the name of the snapshot
	 * @param crt the copy reference table of the snapshot run
	 * @return the snapshot
	 */
	static SnapshotOfWaypoint createWaypointSnapshot(WayPoint wp, String name, Map<Object, Object> crt) {
		SnapshotOfWaypoint ss = new SnapshotOfWaypoint();
		ss.setName(name);
		ss.setPresentation((Presentation) wp.getPresentation().duplicate(crt));
		ss.setParent(wp.getParent());
		ss.setContainingRelation(wp.getRelation());
		ss.setUUID(wp.getUUID());
		ss.setExtensibleComponent((ExtensibleComponent) wp.getExtensibleComponent());
		HidingHidesteps.store(wp, ss, crt);
		if (wp.getParent() != null && wp.getModel().shrinkManagerIsActive()) {
			ShrinkManager sm = wp.getModel().getShrinkManager();
			int vindex = sm.getIndexOfContainingVerticalSector(wp);
			int hindex = sm.getIndexOfContainingHorizontalSector(wp);
			// the shrinker reads both places, so they are stored only together
			if (vindex >= 0 && hindex >= 0) {
				ss.setIndexOfContainingVerticalSector(vindex);
				ss.setPositioninVerticalSector(sm.getCurrentDistanceInVerticalSector(vindex, wp));
				ss.setIndexOfContainingHorizontalSector(hindex);
				ss.setPositioninHorizontalSector(sm.getCurrentDistanceInHorizontalSector(hindex, wp));
			}
		}
		return ss;
	}
}

package seeme.model.structure.snapshotable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.WayPoint;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

/**
 * Snapshots of relations as {@link SnapshotOfRelation}: presentation, parent,
 * hidesteps (those of the specificator), the common hidestep list of the
 * anchor points and the snapshots of all way points. When a snapshot is
 * restored and the way points have changed since, they are created again
 * from the snapshot.
 */
public class SnapshotComponentOfRelation extends SnapshotComponent {

	private static final long serialVersionUID = 4417593566357453440L;
	private static final Logger LOGGER = Logger.getLogger(SnapshotComponentOfRelation.class);

	public SnapshotComponentOfRelation(Element kompositum) {
		super(kompositum);
	}

	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		Relation r = getRelation();
		SnapshotOfRelation ss = new SnapshotOfRelation();
		ss.setName(name);
		ss.setPresentation((Presentation) r.getPresentation().duplicate(crt));
		ss.setParent(r.getParent());

		HidestepList hsl = r.getHidestepList();
		if (hsl != null) {
			ss.setHidestepList(hsl.duplicate(crt));
		}
		HidingHidesteps.store(r, ss, crt);
		if (r.getCommonHsl() != null) {
			ss.setCommonHsl(r.getCommonHsl().duplicate(crt));
		}
		for (WayPoint wp : r.getWayPoints()) {
			ss.addWPSnapshot(SnapshotComponentOfWaypoint.createWaypointSnapshot(wp, name, crt));
		}
		snapshots.put(name, ss);
	}

	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		Relation r = getRelation();
		// The name must belong to an existing snapshot; otherwise ss is null and the next line
		// throws.
		Snapshot ss = snapshots.get(name);
		r.setPresentation((Presentation) ss.getPresentation().duplicate(crt));

		if (ss.getHidestepList() != null) {
			r.setHidestepList(ss.getHidestepList().duplicate(crt));
		}
		HidingHidesteps.restore(ss, r, crt);
		// Snapshots of another type carry no common hidestep list or way points, so only
		// presentation and hidesteps are restored.
		if (ss instanceof SnapshotOfRelation) {
			SnapshotOfRelation sor = (SnapshotOfRelation) ss;
			if (sor.getCommonHsl() != null) {
				r.setCommonHsl(sor.getCommonHsl().duplicate(crt));
			}
			if (!hasSameWayPoints(sor)) {
				recreateWayPoints(sor);
			}
		}
	}

	/**
	 * @return true if the relation has the way points of the snapshot (same
	 *         UUIDs in the same order); they restore themselves then
	 */
	private boolean hasSameWayPoints(SnapshotOfRelation sor) {
		List<WayPoint> wps = getRelation().getWayPoints();
		Enumeration<SnapshotOfWaypoint> wpss = sor.getAllWPSnapshots();
		int i = 0;
		while (wpss.hasMoreElements()) {
			SnapshotOfWaypoint sowp = wpss.nextElement();
			// Positions must match one to one: relation [a, b] against snapshot [a, b, c] fails at
			// i = 2. A snapshot way point without a UUID always fails, which forces recreation.
			if (i >= wps.size() || sowp.getUUID() == null || !sowp.getUUID().equals(wps.get(i).getUUID())) {
				return false;
			}
			i++;
		}
		// This catches extra way points on the relation: snapshot [a] against relation [a, b] ends
		// with i = 1, not 2.
		return i == wps.size();
	}

	/**
	 * Deletes the present way points and creates those of the snapshot again.
	 */
	private void recreateWayPoints(SnapshotOfRelation sor) {
		Relation r = getRelation();
		LOGGER.debug("recreateWayPoints(" + sor.getName() + "): " + r.print());
		for (WayPoint wp : new ArrayList<WayPoint>(r.getWayPoints())) {
			wp.getModel().getDeleteManager().deleteElement(wp);
		}
		RelationPointContainer rpc = r.getRelationPointContainer();
		Enumeration<SnapshotOfWaypoint> wpss = sor.getAllWPSnapshots();
		while (wpss.hasMoreElements()) {
			SnapshotOfWaypoint sowp = wpss.nextElement();
			// A missing or deleted parent falls back to the model's canvas connector.
			Element parent = sowp.getParent() != null && !sowp.getParent().isDeleted() ? sowp.getParent() : r.getModel()
					.getCanvasConnector();
			WayPoint wp = new WayPoint(parent, r);
			// Inserting each point before the last one keeps the snapshot order ahead of that last
			// point.
			rpc.insertBefore(rpc.getLast(), wp);
			SnapshotComponentOfWaypoint scwp = (SnapshotComponentOfWaypoint) wp.getSnapshotComponent();
			// The snapshot is registered under the same name first, since recreate looks it up by
			// that name.
			scwp.addSnapshot(sor.getName(), sowp);
			scwp.recreate(sor.getName());
		}
	}

	/**
	 * Version 1.2 introduced the hidestep lists of the anchor points and the
	 * common hidestep list of the relation: old snapshots are converted into
	 * {@link SnapshotOfRelation}s, carrying the way points of the relation
	 * that have a snapshot of the same name.
	 * 
	 * @param serialVersion the version to update to
	 */
	public void versionUpdate(double serialVersion) {
		if (serialVersion == 1.2) {
			Relation r = getRelation();
			// The names are copied because the loop puts into snapshots.
			Set<String> names = new HashSet<String>(snapshots.keySet());
			for (String name : names) {
				Snapshot ss = snapshots.get(name);
				if (!(ss instanceof SnapshotOfRelation)) {
					SnapshotOfRelation sor = new SnapshotOfRelation();
					sor.setName(ss.getName());
					sor.setParent(ss.getParent());
					sor.setPresentation(ss.getPresentation());
					sor.setHidestepList(ss.getHidestepList());
					sor.setHidestep(ss.getHidestep());
					sor.setHidingHidestepReference(ss.getHidingHidestepReference());
					sor.setHiddenWithParentFlag(ss.getHiddenWithParentFlag());
					sor.setCommonHsl(new HidestepList(r));
					for (WayPoint wp : r.getWayPoints()) {
						Snapshot wps = wp.getSnapshot(name);
						// A way point without a snapshot of this name is left out, so restoring
						// this snapshot later deletes all way points and recreates the rest.
						if (wps != null) {
							SnapshotOfWaypoint sowp = new SnapshotOfWaypoint();
							sowp.setName(name);
							sowp.setParent(wps.getParent());
							sowp.setPresentation(wps.getPresentation());
							sowp.setHidingHidestepReference(wps.getHidingHidestepReference());
							sowp.setContainingRelation(r);
							// The live way point's UUID lets hasSameWayPoints match it on restore.
							sowp.setUUID(wp.getUUID());
							sor.addWPSnapshot(sowp);
						}
					}
					snapshots.put(name, sor);
				}
			}
			LOGGER.debug("versionUpdate(" + serialVersion + "): " + names.size() + " snapshots.");
		}
	}

	private Relation getRelation() {
		return (Relation) getKompositum();
	}
}

package seeme.model.structure.snapshotable;

import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.Segment;
import seeme.model.structure.extensible.ExtensibleComponent;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.shrinkable.ShrinkManager;

/**
 * Snapshots of segment lines. The segments of a basic element are deleted and
 * created again by the snapshot component of the element; only the last
 * segment (distance 0) keeps its identity and is snapshot through
 * {@link #createSnapshot(String, Map)} and {@link #recreateSnapshot(String, Map)},
 * driven by the element. The general snapshot methods, which the snapshot
 * manager calls on every element (also on segments the element has already
 * replaced), therefore do nothing.
 */
public class SnapshotComponentOfSegment extends SnapshotComponent {

	private static final long serialVersionUID = -1860203916567478567L;
	private static final Logger LOGGER = Logger.getLogger(SnapshotComponentOfSegment.class);

	public SnapshotComponentOfSegment(Element kompositum) {
		super(kompositum);
	}

	/**
	 * The segment is snapshot by its parent element.
	 */
	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		LOGGER.debug("makeSnapshot(" + name + "): done by the parent element.");
	}

	/**
	 * The segment is restored by its parent element.
	 */
	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		LOGGER.debug("restoreSnapshot(" + name + "): done by the parent element.");
	}

	/**
	 * Stores presentation, hidesteps, containing element, UUID, extension and
	 * the place in the sectors of the shrinker as a {@link SnapshotOfSegment}.
	 * 
	 * @param name the name of the snapshot
	 * @param crt the copy reference table of the snapshot run
	 */
	public void createSnapshot(String name, Map<Object, Object> crt) {
		SnapshotOfSegment ss = new SnapshotOfSegment();
		ss.setName(name);
		Presentation cp = (Presentation) kompositum.getPresentation().duplicate(crt);
		ss.setPresentation(cp);
		Element parent = kompositum.getParent();
		ss.setParent(parent);
		if (parent instanceof BasicElement) {
			ss.setContainingBE((BasicElement) parent);
		}
		ss.setUUID(kompositum.getUUID());
		ss.setExtensibleComponent((ExtensibleComponent) kompositum.getExtensibleComponent());

		HidestepList hsl = kompositum.getHidestepList();
		if (hsl != null) {
			ss.setHidestepList(hsl.duplicate(crt));
		}
		HidingHidesteps.store(kompositum, ss, crt);

		// only horizontal segment lines lie in a (horizontal) sector of the shrinker
		if (parent != null && kompositum instanceof Segment && kompositum.getModel().shrinkManagerIsActive()) {
			ShrinkManager sm = kompositum.getModel().getShrinkManager();
			Segment seg = (Segment) kompositum;
			int index = sm.getIndexOfContainingHorizontalSector(seg);
			if (index >= 0) {
				ss.setIndexOfContainingHorizontalSector(index);
				ss.setPositioninHorizontalSector(sm.getCurrentDistanceInHorizontalSector(index, seg));
			}
		}
		snapshots.put(name, ss);
	}

	/**
	 * Restores the data stored by {@link #createSnapshot(String, Map)} and
	 * registers the segment in its sector of the shrinker again.
	 * 
	 * @param name the name of the snapshot
	 * @param crt the copy reference table of the restore run
	 */
	public void recreateSnapshot(String name, Map<Object, Object> crt) {
		Snapshot s = snapshots.get(name);
		if (s == null) {
			LOGGER.debug("recreateSnapshot(" + name + "): no snapshot.");
			return;
		}
		Presentation cp = (Presentation) s.getPresentation().duplicate(crt);
		kompositum.setPresentation(cp);
		if (s.getHidestepList() != null) {
			kompositum.setHidestepList(s.getHidestepList().duplicate(crt));
		}
		HidingHidesteps.restore(s, kompositum, crt);
		if (!(s instanceof SnapshotOfSegment)) {
			return;
		}
		SnapshotOfSegment ss = (SnapshotOfSegment) s;
		if (ss.getUUID() != null && !ss.getUUID().equals(kompositum.getUUID())) {
			kompositum.getIdentifiableComponent().setUUID(ss.getUUID());
		}
		if (ss.getExtensibleComponent() != null) {
			kompositum.setExtensibleComponent(ss.getExtensibleComponent());
		}
		if (ss.containsShrinkdata() && kompositum instanceof Segment && kompositum.getModel().shrinkManagerIsActive()
				&& ss.getIndexOfContainingHorizontalSector() >= 0 && ss.getPositionInHorizontalSector() != null) {
			kompositum.getModel().getShrinkManager().addSegmentAndDistanceToHorizontalSector(
					ss.getIndexOfContainingHorizontalSector(), (Segment) kompositum, ss.getPositionInHorizontalSector());
		}
	}
}

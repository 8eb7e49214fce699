package seeme.model.structure.snapshotable;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.shrinkable.ShrinkManager;

/**
 * Snapshots of modifiers: presentation, hidesteps and the vertical segment
 * lines (their distances and their places in the sectors of the shrinker).
 * On restore the vertical segments are deleted and created again by
 * {@link #restoreSegmentlines(String)}.
 */
public class SnapshotComponentOfModifier extends SnapshotComponent {

	private static final long serialVersionUID = -6006637913389585432L;
	private static final Logger LOGGER = Logger.getLogger(SnapshotComponentOfModifier.class);

	public SnapshotComponentOfModifier(Element kompositum) {
		super(kompositum);
	}

	/**
	 * Stores presentation, parent, hidestep data and the vertical segment lines
	 * as a {@link SnapshotOfModifier}.
	 */
	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		SnapshotOfModifier ss = new SnapshotOfModifier();
		ss.setName(name);
		Presentation cp = (Presentation) kompositum.getPresentation().duplicate(crt);
		ss.setPresentation(cp);
		ss.setParent(kompositum.getParent());

		// vertical segment lines
		boolean shrink = kompositum.getModel().shrinkManagerIsActive();
		Vector<VerticalSegment> vsegs = kompositum.getEmbedableComponent().getVerticalSegmentChilds();
		for (VerticalSegment seg : vsegs) {
			ss.addVerticalSegmentDistance(seg.getDistance());
			// With shrinking active, the sector indexes and positions form lists parallel to the
			// distances, with one entry per segment.
			if (shrink) {
				ShrinkManager sm = kompositum.getModel().getShrinkManager();
				int index = sm.getIndexOfContainingVerticalSector(seg);
				if (index >= 0) {
					ss.addVerticalSectorIndexOfSegment(index);
					ss.addVerticalPositionOfSegment(sm.getCurrentDistanceInVerticalSector(index, seg));
				} else {
					// A segment in no vertical sector still gets an entry, -1 and 0.0, so the
					// three lists stay aligned by index.
					ss.addVerticalSectorIndexOfSegment(-1);
					ss.addVerticalPositionOfSegment(0.0);
				}
			}
		}

		// inner mousehole data
		HidestepList hsl = kompositum.getHidestepList();
		// A missing hidestep list is only logged. The snapshot then holds none, and restore keeps
		// the element's current list.
		if (hsl == null) {
			LOGGER.warn("makeSnapshot(): Nullpointer statt Hidestepliste erhalten");
		} else {
			ss.setHidestepList(hsl.duplicate(crt));
		}

		// outer mousehole data
		if (kompositum.hasOuterMousehole()) {
			OuterMousehole omh = kompositum.getOuterMousehole();
			if (omh.hasHidestep()) {
				ss.setHidestep(omh.getHidestep().duplicate(crt));
			}
		}

		// hiding reference
		HidingHidesteps.store(kompositum, ss, crt);

		snapshots.put(name, ss);
	}

	/**
	 * Restores presentation and hidestep data and removes the present vertical
	 * segment lines; they are created again by {@link #restoreSegmentlines(String)}.
	 * Snapshots of old models (plain {@link Snapshot}s) keep the present lines.
	 */
	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		Snapshot ss = snapshots.get(name);
		Presentation cp = (Presentation) ss.getPresentation().duplicate(crt);
		kompositum.setPresentation(cp);

		// Only a SnapshotOfModifier holds segment distances, so only then are the present lines
		// deleted. restoreSegmentlines must run afterwards, or the lines are lost.
		if (ss instanceof SnapshotOfModifier) {
			Vector<VerticalSegment> vsegs = kompositum.getEmbedableComponent().getVerticalSegmentChilds();
			for (VerticalSegment seg : vsegs) {
				seg.getModel().getDeleteManager().deleteElement(seg);
			}
		}

		// inner mousehole data
		HidestepList shsl = ss.getHidestepList();
		if (shsl != null) {
			kompositum.setHidestepList(shsl.duplicate(crt));
		}

		// outer mousehole data
		if (kompositum.hasOuterMousehole() && ss.getHidestep() != null) {
			kompositum.getOuterMousehole().setHidestep(ss.getHidestep().duplicate(crt));
		}

		// hiding reference
		HidingHidesteps.restore(ss, kompositum, crt);
	}

	/**
	 * Creates the vertical segment lines of the snapshot again.
	 * 
	 * @param snapshotname the name of the snapshot
	 */
	public void restoreSegmentlines(String snapshotname) {
		Snapshot s = snapshots.get(snapshotname);
		if (!(s instanceof SnapshotOfModifier)) {
			return;
		}
		SnapshotOfModifier ss = (SnapshotOfModifier) s;
		Enumeration<Double> vsegdists = ss.getAllVerticalSegmentDistances();
		if (vsegdists == null) {
			return;
		}
		// Shrink data is used only if the snapshot recorded it and shrinking is active now.
		boolean shrink = ss.containsShrinkdata() && kompositum.getModel().shrinkManagerIsActive();
		int i = 0;
		while (vsegdists.hasMoreElements()) {
			double dist = vsegdists.nextElement().doubleValue();
			VerticalSegment seg = VerticalSegment.createVerticalSegmentLine(kompositum, dist);
			// The bound check covers snapshots that recorded fewer sector indexes than distances.
			if (shrink && i < ss.getVerticalSectorIndexes().size()) {
				int index = ss.getVerticalSectorIndexes().get(i).intValue();
				Double pos = ss.getVerticalSegmentPositions().get(i);
				// -1 marks a segment that was in no sector. It is created but added to no sector.
				if (index >= 0 && pos != null) {
					seg.getModel().getShrinkManager().addSegmentAndDistanceToVerticalSector(index, seg, pos);
				}
			}
			Element parent = seg.getParent();
			// A new line under a hidden parent is hidden with the parent's hidestep.
			if (!parent.isVisible()) {
				seg.hide(parent.getHidingHidestep());
			}
			i++;
		}
	}
}

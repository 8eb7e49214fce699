package seeme.model.event;

import seeme.model.structure.Model;

/**
 * Die Snapshots des Modells haben sich geaendert: die Liste oder der Index
 * (CHANGED), ein Snapshot wurde geloescht, erzeugt oder wiederhergestellt.
 */
public class SnapshotEvent extends ModelEvent {

	private static final long serialVersionUID = -2700466104963520811L;

	/** Liste oder aktueller Snapshot geaendert. */
	public static final int CHANGED = 0;

	/** Snapshot geloescht. */
	public static final int DELETED = 1;

	/** Snapshot erzeugt. */
	public static final int CREATED = 2;

	/** Snapshot wiederhergestellt. */
	public static final int RESTORED = 4;

	private final int type;

	private final String snapshotName;

	/**
	 * Die Liste oder der Index der Snapshots hat sich geaendert.
	 * 
	 * @param model
	 *            das Modell
	 */
	public SnapshotEvent(Model model) {
		this(model, CHANGED, null);
	}

	/**
	 * @param model
	 *            das Modell
	 * @param type
	 *            CHANGED, DELETED, CREATED oder RESTORED
	 * @param snapshotName
	 *            der betroffene Snapshot
	 */
	public SnapshotEvent(Model model, int type, String snapshotName) {
		super(model);
		this.type = type;
		this.snapshotName = snapshotName;
	}

	public int getType() {
		return this.type;
	}

	public String getSnapshotName() {
		return this.snapshotName;
	}

	@Override
	public String toString() {
		return super.toString() + "[type=" + this.type + ", snapshot=" + this.snapshotName + "]";
	}
}

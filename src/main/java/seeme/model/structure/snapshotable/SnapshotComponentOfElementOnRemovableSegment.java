/*
 * Gives elements a SnapshotComponent whose snapshot hooks are empty. makeSnapshot and
 * restoreSnapshot ignore the name and the crt map and change no state, and the constructor only
 * passes the element to the base class and writes one debug log line.
 */
package seeme.model.structure.snapshotable;

import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * Snapshot component of elements on removable segments;
 *    it neither makes nor restores any snapshot data.
 */
public class SnapshotComponentOfElementOnRemovableSegment extends SnapshotComponent {

	//////////////////////////////////////////////////
	// Constants:
	private static final long serialVersionUID = 1272543001514870002L;
	private static final Logger LOGGER =
		Logger.getLogger(SnapshotComponentOfElementOnRemovableSegment.class);
	
	//////////////////////////////////////////////////
	// Constructors:
	public SnapshotComponentOfElementOnRemovableSegment(Element kompositum) {
		super(kompositum);
		LOGGER.debug("created.");
	}

	//////////////////////////////////////////////////
	// Operations:

	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
	}
	
	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
	}
	
}

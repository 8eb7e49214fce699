/*
 * Deletes a segment, then has its former parent recalculate its segments if that parent still has
 * a last segment.
 */
package seeme.model.structure.deleteable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

public class DeleteableComponentOfSegment extends DeleteableComponent {

	private static final Logger LOGGER = Logger.getLogger(DeleteableComponentOfSegment.class);
	private static final long serialVersionUID = 9022357501406969572L;

	public DeleteableComponentOfSegment(final Element kompositum) {
		super(kompositum);
		LOGGER.debug("created.");
	}

	@Override
	public void delete() {
		// Read before the teardown so the parent is still at hand afterwards.
		Element parent = getKompositum().getParent();
		super.delete();
		if (parent.getLastSegment() != null) {
			parent.recalculateSegment();
		}
	}
}

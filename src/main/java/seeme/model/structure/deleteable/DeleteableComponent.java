/*
 * Deletion component that takes down an element's optional parts in a fixed order. For a vagueness
 * mousehole, the parent's vagueness is removed first. Then the snapshot, anchorable, hideable,
 * presentation, geometric, attribute, identifiable and embedable components are each deleted if
 * present, and the element is marked deleted.
 */
package seeme.model.structure.deleteable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.VaguenessMousehole;

public class DeleteableComponent extends Kompositum implements Deleteable {
	private static final long serialVersionUID = 4642795083697925262L;
	private static final Logger LOGGER = Logger.getLogger(DeleteableComponent.class);
	/**
	 * Stays false until every step of delete() has run; it is set last, so an exception partway
	 * leaves it false.
	 */
	protected boolean deleted;

	public DeleteableComponent(final Element kompositum) {
		super(kompositum);
	}

	@Override
	public void delete() {
		// Uses the parent link before the embedable component, which is deleted last, is taken
		// down.
		if (kompositum instanceof VaguenessMousehole) {
			kompositum.getParent().deleteVagueness();
		}
		if (kompositum.hasSnapshotComponent()) {
			kompositum.getSnapshotComponent().delete();
			LOGGER.debug("snapshots deleted.");
		}
		if (kompositum.hasAnchorableComponent()) {
			kompositum.getAnchorableComponent().delete();
			LOGGER.debug("anchor deleted.");
		}
		if (kompositum.hasHideableComponent())	 {
			kompositum.getHideableComponent().delete();
			LOGGER.debug("hide deleted.");
		}
		if (kompositum.hasPresentableComponent()) {
			kompositum.getPresentation().delete();
			LOGGER.debug("presentation deleted.");
		}
		if (kompositum.hasGeometricComponent()) {
			kompositum.getGeometricComponent().delete();
			LOGGER.debug("geometric deleted.");
		}
		if (kompositum.hasAttributableComponent()) {
			kompositum.getAttributeComponent().delete();
			LOGGER.debug("attribute deleted.");
		}
		if (kompositum.hasIdentifiableComponent()) {
			kompositum.getIdentifiableComponent().delete();
			LOGGER.debug("identifiable deleted.");
		}
		if (kompositum.hasEmbedableComponent()) {
			kompositum.getEmbedableComponent().delete();
			LOGGER.debug("embed deleted.");
		}
		deleted = true;
	}
	
	public boolean isDeleted() {
		return deleted;
	}
}

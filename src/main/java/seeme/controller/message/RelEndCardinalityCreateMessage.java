package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Sets the cardinality at the end of a relation.
 */
public class RelEndCardinalityCreateMessage extends RelCardinalityCreateMessage {
	private static final long serialVersionUID = 3309845717146283659L;

	public RelEndCardinalityCreateMessage(Element aRelation, String aCardinality) {
		super(aRelation, aCardinality);
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isEnd() {
		return true;
	}
}

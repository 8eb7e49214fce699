package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Sets the cardinality at the start of a relation.
 */
public class RelStartCardinalityCreateMessage extends RelCardinalityCreateMessage {
	private static final long serialVersionUID = -4786093391606327513L;

	public RelStartCardinalityCreateMessage(Element aRelation, String aCardinality) {
		super(aRelation, aCardinality);
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isEnd() {
		return false;
	}
}

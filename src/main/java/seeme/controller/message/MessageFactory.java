/*
 * Builds the editor's command objects: each create method constructs a new message from its
 * arguments and returns it as an IMessage or IElementCreationMessage, leaving execution against a
 * model, and recording, to the caller. The factory keeps no fields, so calls are independent and
 * any instance behaves the same. Several methods turn a user-level choice into constructor
 * arguments, notably the relation-type methods, which pick an element type and a direction
 * constant. A few accept a model they do not pass on.
 */
package seeme.controller.message;

import java.util.List;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.SubstitutionRelation;

/**
 * The message factory of the editor. It is stateless; the context holds one
 * instance.
 */
public class MessageFactory implements IMessageFactory {

	/** {@inheritDoc} */
	@Override
	public IMessage createAddDividerSegmentMessage(Divider divider, double x, double y) {
		// Arguments pass through unchanged; any null check lives in the message constructor, for
		// example the divider messages throw IllegalArgumentException from Validate.notNull.
		return new AddDividerSegmentMessage(divider, x, y);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeAttributeMessage(Element attributeTextContainer, String content, TextFormatValue tfv, int alignment, boolean keyVisible) {
		return new ChangeAttributeMessage(attributeTextContainer, content, tfv, alignment, keyVisible);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeCommentMessageWithAlignment(Element commentContainer, String text, int alignment, TextFormatValue tfv) {
		return new ChangeCommentMessageWithAlignment(commentContainer, text, alignment, tfv);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeConnectorMessage(String connectorType, Element connector) {
		return new ChangeConnectorMessage(connectorType, connector);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeFreeTextMessageWithAlignment(Element freeTextContainer, String text, int alignment, TextFormatValue tfv) {
		return new ChangeFreeTextMessageWithAlignment(freeTextContainer, text, alignment, tfv);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeRelationDirectionMessage(Relation relation) {
		return new ChangeRelationDirectionMessage(relation);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeRelationTypeToAggregRelationMessage(Relation relation) {
		// Aggregation keeps a one-way direction; like the inheritance and meta variants, it
		// differs from createChangeRelationTypeToStandardRelationMessage only in the element type.
		return new ChangeRelationTypeMessage(relation, ElementTypes.AGGREGATIONRELATION, ChangeRelationTypeMessage.DIRECTED);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeRelationTypeToDoppelRelationMessage(Relation relation) {
		// Same STANDARDRELATION type as the Standard and Unspez variants; only the direction
		// constant tells these three apart, here BIDIRECTIONAL.
		return new ChangeRelationTypeMessage(relation, ElementTypes.STANDARDRELATION, ChangeRelationTypeMessage.BIDIRECTIONAL);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeRelationTypeToVererbRelationMessage(Relation relation) {
		return new ChangeRelationTypeMessage(relation, ElementTypes.INHERITANCERELATION, ChangeRelationTypeMessage.DIRECTED);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeRelationTypeToMetaRelationMessage(Relation relation) {
		return new ChangeRelationTypeMessage(relation, ElementTypes.METARELATION, ChangeRelationTypeMessage.DIRECTED);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeRelationTypeToStandardRelationMessage(Relation relation) {
		// Standard means STANDARDRELATION with DIRECTED, the same direction the aggregation,
		// inheritance and meta variants use.
		return new ChangeRelationTypeMessage(relation, ElementTypes.STANDARDRELATION, ChangeRelationTypeMessage.DIRECTED);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeRelationTypeToUnspezRelationMessage(Relation relation) {
		// UNDIRECTED with STANDARDRELATION: the only variant that drops direction entirely.
		return new ChangeRelationTypeMessage(relation, ElementTypes.STANDARDRELATION, ChangeRelationTypeMessage.UNDIRECTED);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createChangeVaguenessMessage(Element element, String vagueness) {
		return new ChangeVaguenessMessage(element, vagueness);
	}

	/** {@inheritDoc} */
	@Override
	public IElementCreationMessage createCreateConnectorMessage(String connectorType, double x, double y) {
		// The IElementCreationMessage return type lets the caller fetch the created element
		// through getCreatedElement once the message has run.
		return new CreateConnectorMessage(connectorType, x, y);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createCreateDividerMessage(List<Double> coordinates, Model model, int dividerType) {
		// The model argument is not used; the message keeps only the coordinates and divider type
		// and meets a model when executed.
		return new CreateDividerMessage(coordinates, dividerType);
	}

	/** {@inheritDoc} */
	@Override
	public IElementCreationMessage createCreateEntityOnRelationMessage(Element relation, double x, double y) {
		return new CreateEntityOnRelationMessage(relation, x, y);
	}

	/** {@inheritDoc} */
	@Override
	public IElementCreationMessage createCreateFreeTextMessageWithAlignment(Element parent, String text, double x, double y, int alignment, TextFormatValue tfv) {
		return new CreateFreeTextMessageWithAlignment(parent, text, x, y, alignment, tfv);
	}

	/** {@inheritDoc} */
	@Override
	public IElementCreationMessage createCreateNewCommentMessageWithAlignment(Element parent, String text, double x, double y, int alignment, TextFormatValue tfv) {
		return new CreateNewCommentMessageWithAlignment(parent, text, x, y, alignment, tfv);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createCreateRelationWaypointMessage(Element relation, double x, double y) {
		return new CreateRelationWaypointMessage(relation, x, y);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createCreateVaguenessMouseholeMessage(Element element, String content) {
		return new CreateVaguenessMouseholeMessage(element, content);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createDeleteElementsMessage(List<Element> elements) {
		return new DeleteElementsMessage(elements);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createDividerClearConnectedElements(Divider divider) {
		// The constructor rejects a null divider with IllegalArgumentException, so a bad call
		// fails here instead of at execution.
		return new DividerClearConnectedElementsMessage(divider);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createDividerConnectSelectedElements(Model model) {
		// The model is dropped: the message reads the selection when executed, so the elements
		// selected at execution time are the ones connected, not those selected at creation.
		return new DividerConnectSelectedElementsMessage();
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createDividerDrawOnTopMessage(Divider divider, boolean onTop) {
		return new DividerDrawOnTopMessage(divider, onTop);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createMoveAnchorPointToPositionMessage(AnchorPoint anchorPoint, double x, double y) {
		// At execution the point snaps to the outline of the first element under (x, y) other than
		// the anchor point and its own relation, or is embedded on the canvas connector when no
		// outline point is found.
		return new MoveAnchorPointToPositionMessage(anchorPoint, x, y);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createRelEndCardinalityCreateMessage(Element relation, String cardinality) {
		// End versus start is decided at execution from the head flags: when only anchor point 1
		// is a head, point 1 is the end; otherwise, for example with both heads or neither, point
		// 2 is the end.
		return new RelEndCardinalityCreateMessage(relation, cardinality);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createRelStartCardinalityCreateMessage(Element relation, String cardinality) {
		// Mirror of the end case: the start is anchor point 2 when only point 1 is a head, else
		// point 1; a missing cardinality container is created offset by 5 in x and y from the
		// point.
		return new RelStartCardinalityCreateMessage(relation, cardinality);
	}

	/** {@inheritDoc} */
	@Override
	public IElementCreationMessage createSetConditionMessage(Element element, String text, TextFormatValue tfv, double x, double y, int alignment) {
		return new SetConditionMessage(element, text, tfv, x, y, alignment);
	}

	/** {@inheritDoc} */
	@Override
	public IElementCreationMessage createSetUncertaintyMessage(Element element, String text, TextFormatValue tfv, double x, double y, boolean resizeParent, int alignment) {
		return new SetUncertaintyMessage(element, text, tfv, x, y, resizeParent, alignment);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createShowLinkMessage(Element linkTextContainer) {
		return new ShowLinkMessage(linkTextContainer);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createShowNextSnapshotMessage() {
		return new ShowNextSnapshotMessage();
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createShowPreviousSnapshotMessage() {
		return new ShowPreviousSnapshotMessage();
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createSubstitutionRelationMessage(Element firstElement, Element secondElement) {
		return new SubstitutionRelationMessage(firstElement, secondElement);
	}

	/** {@inheritDoc} */
	@Override
	public IMessage createUnsubstituteSubstRelationMessage(SubstitutionRelation relation) {
		return new UnsubstituteSubstRelationMessage(relation);
	}
}

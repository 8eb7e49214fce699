package seeme.controller.message;

import java.util.List;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.SubstitutionRelation;

/**
 * Creates the messages for the edits of the editor. The context hands out
 * the one instance ({@code SeeMeContext.getMessageFactory()}).
 */
public interface IMessageFactory {

	/** Adds a point to a divider at x,y (splits the segment there). */
	IMessage createAddDividerSegmentMessage(Divider divider, double x, double y);

	/** Changes an attribute shown in a TextContainer. */
	IMessage createChangeAttributeMessage(Element attributeTextContainer, String content, TextFormatValue tfv,
			int alignment, boolean keyVisible);

	/** Changes the text of a comment. */
	IMessage createChangeCommentMessageWithAlignment(Element commentContainer, String text, int alignment,
			TextFormatValue tfv);

	/** Changes the type of a connector. */
	IMessage createChangeConnectorMessage(String connectorType, Element connector);

	/** Changes a free text. */
	IMessage createChangeFreeTextMessageWithAlignment(Element freeTextContainer, String text, int alignment,
			TextFormatValue tfv);

	/** Reverses the direction of a relation. */
	IMessage createChangeRelationDirectionMessage(Relation relation);

	/** Makes a relation an aggregation. */
	IMessage createChangeRelationTypeToAggregRelationMessage(Relation relation);

	/** Makes a relation a bidirectional standard relation. */
	IMessage createChangeRelationTypeToDoppelRelationMessage(Relation relation);

	/** Makes a relation an inheritance. */
	IMessage createChangeRelationTypeToVererbRelationMessage(Relation relation);

	/** Makes a relation a meta relation. */
	IMessage createChangeRelationTypeToMetaRelationMessage(Relation relation);

	/** Makes a relation a directed standard relation. */
	IMessage createChangeRelationTypeToStandardRelationMessage(Relation relation);

	/** Makes a relation an undirected standard relation. */
	IMessage createChangeRelationTypeToUnspezRelationMessage(Relation relation);

	/** Sets the vagueness of an element. */
	IMessage createChangeVaguenessMessage(Element element, String vagueness);

	/** Creates a connector of a type at x,y. */
	IElementCreationMessage createCreateConnectorMessage(String connectorType, double x, double y);

	/** Creates a divider of a type from a flat coordinate list. */
	IMessage createCreateDividerMessage(List<Double> coordinates, Model model, int dividerType);

	/** Puts an entity on a relation at x,y. */
	IElementCreationMessage createCreateEntityOnRelationMessage(Element relation, double x, double y);

	/** Creates a free text at x,y. */
	IElementCreationMessage createCreateFreeTextMessageWithAlignment(Element parent, String text, double x,
			double y, int alignment, TextFormatValue tfv);

	/** Adds a comment to an element at x,y. */
	IElementCreationMessage createCreateNewCommentMessageWithAlignment(Element parent, String text, double x,
			double y, int alignment, TextFormatValue tfv);

	/** Inserts a way point into a relation at x,y. */
	IMessage createCreateRelationWaypointMessage(Element relation, double x, double y);

	/** Gives an element a vagueness mousehole. */
	IMessage createCreateVaguenessMouseholeMessage(Element element, String content);

	/** Deletes elements with their children. */
	IMessage createDeleteElementsMessage(List<Element> elements);

	/** Disconnects all elements from a divider. */
	IMessage createDividerClearConnectedElements(Divider divider);

	/** Connects the selected elements to the selected dividers. */
	IMessage createDividerConnectSelectedElements(Model model);

	/** Draws a divider above or below the elements. */
	IMessage createDividerDrawOnTopMessage(Divider divider, boolean onTop);

	/** Moves an anchor point to x,y and anchors it there. */
	IMessage createMoveAnchorPointToPositionMessage(AnchorPoint anchorPoint, double x, double y);

	/** Sets the cardinality at the end of a relation. */
	IMessage createRelEndCardinalityCreateMessage(Element relation, String cardinality);

	/** Sets the cardinality at the start of a relation. */
	IMessage createRelStartCardinalityCreateMessage(Element relation, String cardinality);

	/** Sets the condition of an element. */
	IElementCreationMessage createSetConditionMessage(Element element, String text, TextFormatValue tfv, double x,
			double y, int alignment);

	/** Sets the uncertainty of an element. */
	IElementCreationMessage createSetUncertaintyMessage(Element element, String text, TextFormatValue tfv, double x,
			double y, boolean resizeParent, int alignment);

	/** Follows a link. */
	IMessage createShowLinkMessage(Element linkTextContainer);

	/** Shows the next snapshot. */
	IMessage createShowNextSnapshotMessage();

	/** Shows the previous snapshot. */
	IMessage createShowPreviousSnapshotMessage();

	/** Substitutes the relations between two elements (second null: the canvas). */
	IMessage createSubstitutionRelationMessage(Element firstElement, Element secondElement);

	/** Dissolves a substitution relation. */
	IMessage createUnsubstituteSubstRelationMessage(SubstitutionRelation relation);
}

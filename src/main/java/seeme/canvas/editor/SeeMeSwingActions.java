/*
 * Backs the editor's context-menu entries with Swing actions, one per command. Each action holds a
 * shared UIContext that supplies the clicked element, the invoking click, the model, the popup
 * point and the canvas. Most commands build an IMessage, either from the global message factory or
 * with a direct constructor, hand it to the model's MessageController through process, and then
 * call createUndoStep. Commands that create text (names, comments, free text, conditions,
 * uncertainties, attributes) instead process their creation message and then open an in-place
 * editor on the new text. The rest open dialogs, call the copy-paste manager or the shrink
 * manager, or restore snapshots.
 */
package seeme.canvas.editor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.Controller;
import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.KeyTracker;
import seeme.canvas.event.TrackerUtils;
import seeme.controller.MessageController;
import seeme.controller.message.BECardinalityCreateMessage;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.DeleteWithoutChildsMessage;
import seeme.controller.message.HideAttributesMessage;
import seeme.controller.message.HideCommentsMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.HideElementsMessage;
import seeme.controller.message.HideRelationsMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.IMessageFactory;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.ShowAttributesMessage;
import seeme.controller.message.ShowCommentsMessage;
import seeme.controller.message.ShowElementMessage;
import seeme.controller.message.UnhideRelationsMessage;
import seeme.controller.message.UnhideSubelementsMessage;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.props.PropsDialog;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * Acts only as a namespace for the nested action classes, plus a shared logger and the static
 * message-factory accessor at its end that every nested class can reach.
 */
public class SeeMeSwingActions {
	private static final Logger LOGGER = Logger.getLogger(SeeMeSwingActions.class);

	/**
	 * Base for every action here. The name given to the constructor becomes the AbstractAction
	 * NAME, which Swing shows as the menu label. The helpers read ctx again on each call, so each
	 * one returns whatever the context holds when the action runs.
	 */
	public static abstract class AbstractUIAction extends AbstractAction {
		private static final long	serialVersionUID	= 1189406770096378882L;

		/**
		 * Shared by all helpers below. Element, click, model, point and canvas all come from this
		 * one object.
		 */
		protected final UIContext	ctx;

		protected AbstractUIAction(UIContext ctx, String name) {
			super(name);
			this.ctx = ctx;
		}

		/**
		 * Used by CardinalityChangedEndAction. It builds an end-cardinality message for the
		 * context element with the given text, processes it, and then closes an undo step, which
		 * is the same process-then-undo order the other actions use.
		 */
		protected void cardinalityChangedEnd(String card) {
			IMessage message = getMessageFactory().createRelEndCardinalityCreateMessage(getElement(), card);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}

		/**
		 * Start-side counterpart of cardinalityChangedEnd, used by CardinalityChangedStartAction.
		 * Only the factory method differs.
		 */
		protected void cardinalityChangedStart(String card) {
			IMessage message = getMessageFactory().createRelStartCardinalityCreateMessage(getElement(), card);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}

		Element getElement() {
			return ctx.getElement();
		}

		/**
		 * Picks which element the hide, show and unhide actions work on. An inner mousehole is
		 * replaced by its parent, or by its grandparent when that parent is a segment line. For
		 * example, an inner mousehole whose parent is a segment line inside element X yields X.
		 * Any other element is returned unchanged.
		 */
		protected Element getHideableElement() {
			if (ElementTypes.isInnerMousehole(getElement())) {
				if (ElementTypes.isSegmentLine(getElement().getParent()))
					return getElement().getParent().getParent();
				else
					return getElement().getParent();
			} else
				return getElement();
		}

		/**
		 * The mouse event that opened the popup. Its getX and getY give the position for
		 * waypoints, new texts, duplicates and pastes, and its getPoint is used for divider hit
		 * tests.
		 */
		IDocMouseEvent getInvokingClick() {
			return ctx.getInvokingClick();
		}

		/**
		 * Fetched through the model on each call rather than cached, so it always matches the
		 * model the context currently returns.
		 */
		protected MessageController getMessageController() {
			return getModel().getMessageController();
		}

		protected Model getModel() {
			return ctx.getModel();
		}
	}

	/**
	 * Inserts a new point into the divider found under the popup position.
	 */
	public static class AddNewDividerSegmentAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 3028040352159510516L;

		public AddNewDividerSegmentAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerContextNewPoint"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// the popup's point is in view coordinates
			Point2D.Double p = getInvokingClick().getCanvas().getTransformation().toDocument(ctx.getPoint());
			IMessage message = getMessageFactory().createAddDividerSegmentMessage(getModel().getHitDivider(p), p.x, p.y);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Restores a named snapshot of the model. The menu label doubles as the snapshot name.
	 */
	public static class AddSnapshotAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 143485166108407132L;

		public AddSnapshotAction(UIContext ctx, String snapshotName) {
			super(ctx, snapshotName);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Reads the label back as the key. The constructor stored snapshotName as NAME, so
			// this is the same string unless a later putValue replaced it.
			String snapshotName = (String) getValue(AbstractAction.NAME);
			// When no snapshot with this name exists, the action does nothing. A restore runs
			// directly on the model rather than through a message, and it is followed by a
			// repaint.
			if (getModel().exists(snapshotName)) {
				getModel().restoreSnapshot(snapshotName);
				getModel().repaint();
			}
		}

	}

	/**
	 * Adds a waypoint to the context element, which is expected to be a relation, at the click's x
	 * and y.
	 */
	public static class AddWayPointAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 136425774679519753L;

		public AddWayPointAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("addWayPoint"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createCreateRelationWaypointMessage(getElement(),
					getInvokingClick().getX(), getInvokingClick().getY());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Creates a new attribute on the context element at the click position and then opens it for
	 * in-place editing.
	 */
	public static class AttributePopupAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -4193935362059805067L;

		public AttributePopupAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Attribute"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Specifing spec;
			try {
				// The localized placeholder followed by ':' is the text that createSpecification
				// parses. The same string is also passed to the message as the attribute's text.
				String newAttr = SeeMeResourceGrabber.getText("attributeDialog.newAttribute").concat(":");
				// createSpecification can throw AttributeParsingException. In that case no message
				// is sent, no editor opens, and the exception is only logged at warn level.
				spec = getElement().getAttributeComponent().createSpecification(newAttr);
				// The two trailing arguments, null and 0, are passed as they stand. Position comes
				// from the invoking click.
				IMessage message = new CreateAttributeMessage(getElement(), getInvokingClick().getX(),
						getInvokingClick().getY(), spec, newAttr, null, 0);
				// not recorded, so the creation is kept out of the undo list
				message.setShallBeRecorded(false);
				// The message goes to the controller of the element's own model. The editor is
				// opened only after processing, because it edits spec's display, which the
				// processed message attaches to the element.
				getElement().getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement(spec.getDisplay());
			} catch (AttributeParsingException e1) {
				LOGGER.warn(e1, e1);
			}
		}
	}

	/**
	 * Sets a cardinality on the context element through a directly built
	 * BECardinalityCreateMessage. The menu label is also the cardinality value.
	 */
	public static class CardinalityChangeAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -7202618701021692922L;
		/**
		 * The label string, kept so that actionPerformed can send it as the cardinality text.
		 */
		private final String		itsName;

		public CardinalityChangeAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
			itsName = aName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cardinalityChanged(itsName);
		}

		/**
		 * Follows the same process-then-undo-step order as the base helpers, but builds the
		 * message with its constructor instead of through the factory.
		 */
		private void cardinalityChanged(String card) {
			IMessage message = new BECardinalityCreateMessage(getElement(), card);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Menu entry for one relation-end cardinality value. Its label is the value passed to the base
	 * helper.
	 */
	public static class CardinalityChangedEndAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -8696887052422046880L;
		private final String		itsName;

		public CardinalityChangedEndAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
			itsName = aName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cardinalityChangedEnd(itsName);
		}
	}

	/**
	 * Menu entry for one relation-start cardinality value. Its label is the value passed to the
	 * base helper.
	 */
	public static class CardinalityChangedStartAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 2221342451853822821L;
		private final String		itsName;

		public CardinalityChangedStartAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
			itsName = aName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cardinalityChangedStart(itsName);
		}
	}

	/**
	 * Opens the cardinality dialog that fits the clicked element and passes it the invoking click.
	 */
	public static class CardinalityPopupAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -7965726628755616109L;

		public CardinalityPopupAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("editCardinality"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The branches are checked in order. A text container opens the simple dialog for its
			// parent, so clicking a cardinality's text edits its owner. A relation opens the full
			// dialog. Anything else opens the simple dialog for the element itself.
			if (ElementTypes.isTextContainer(getElement()))
				GUIHelper.getSimpleCardinalityDialog().display(getElement().getParent(), getInvokingClick());
			else if (ElementTypes.isRelation(getElement()))
				GUIHelper.getCardinalityDialog().display((Relation) getElement(), getInvokingClick());
			else
				GUIHelper.getSimpleCardinalityDialog().display(getElement(), getInvokingClick());
		}
	}

	/**
	 * Changes the connector type of the context element to the fixed ctype string.
	 */
	public static class ChangeConnectorAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -62683197466851626L;

		/**
		 * Passed unchanged to the factory as the target connector type. It is separate from the
		 * menu label.
		 */
		public final String			ctype;

		public ChangeConnectorAction(UIContext ctx, String name, String ctype) {
			super(ctx, name);
			this.ctype = ctype;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createChangeConnectorMessage(ctype, getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Reverses the direction of the clicked relation.
	 */
	public static class ChangeRelationDirectionAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 4427645055176737438L;

		public ChangeRelationDirectionAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("changeRelationDirection"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The cast requires the context element to be a Relation. Any other element throws
			// ClassCastException before a message is sent.
			IMessage message = getMessageFactory().createChangeRelationDirectionMessage((Relation) getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Turns the clicked relation into an aggregation relation. Like the other relation-type
	 * actions, it casts to Relation and closes one undo step.
	 */
	public static class ChangeRelationTypeToAggregationAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -7315442012369442886L;

		public ChangeRelationTypeToAggregationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.AggregationRelation"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createChangeRelationTypeToAggregRelationMessage((Relation) getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Turns the clicked relation into the type made by the factory's
	 * createChangeRelationTypeToDoppelRelationMessage. It follows the same cast, process and undo
	 * pattern.
	 */
	public static class ChangeRelationTypeToDoubleAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 3044480887484946764L;

		public ChangeRelationTypeToDoubleAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.DoubleRelation"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createChangeRelationTypeToDoppelRelationMessage((Relation) getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Turns the clicked relation into the type made by
	 * createChangeRelationTypeToVererbRelationMessage, labelled with the inheritance text.
	 */
	public static class ChangeRelationTypeToInheritanceAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 5165333868229023512L;

		public ChangeRelationTypeToInheritanceAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.InheritanceRelation"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createChangeRelationTypeToVererbRelationMessage((Relation) getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Turns the clicked relation into the meta relation type made by the factory.
	 */
	public static class ChangeRelationTypeToMetaAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 3253057819523872897L;

		public ChangeRelationTypeToMetaAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.MetaRelation"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createChangeRelationTypeToMetaRelationMessage((Relation) getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Turns the clicked relation back into the standard relation type.
	 */
	public static class ChangeRelationTypeToStandardAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 384610249176510797L;

		public ChangeRelationTypeToStandardAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Relation"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createChangeRelationTypeToStandardRelationMessage((Relation) getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Turns the clicked relation into the type made by
	 * createChangeRelationTypeToUnspezRelationMessage, labelled with the no-arrow text.
	 */
	public static class ChangeRelationTypeToUnspecifiedAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 5358888056530058872L;

		public ChangeRelationTypeToUnspecifiedAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.NoArrowRelation"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createChangeRelationTypeToUnspezRelationMessage((Relation) getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Sets the vagueness symbol of the context element. The symbol can equal the label or be given
	 * separately.
	 */
	public static class ChangeVaguenessAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -6666016617955339057L;

		/**
		 * Sent to the factory as the vagueness symbol. It is independent of the menu label when
		 * the three-argument constructor is used.
		 */
		public final String			symbol;

		/**
		 * With this constructor, the one string is both the label and the symbol.
		 */
		public ChangeVaguenessAction(UIContext ctx, String name_and_symbol) {
			super(ctx, name_and_symbol);
			this.symbol = name_and_symbol;
		}

		public ChangeVaguenessAction(UIContext ctx, String name, String symbol) {
			super(ctx, name);
			this.symbol = symbol;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createChangeVaguenessMessage(getElement(), symbol);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Creates a comment on the context element at the click position and opens it for editing.
	 */
	public static class CommentAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -5705009858358168316L;

		public CommentAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Comment"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");

			// Alignment 0 and a null last argument are passed as they stand. The created element
			// is read back from the message after processing.
			IElementCreationMessage message = getMessageFactory().createCreateNewCommentMessageWithAlignment(getElement(),
					newComment, getInvokingClick().getX(), getInvokingClick().getY(), 0, null);
			// Unlike the free-text, condition, uncertainty, name and attribute creations in this
			// class, the comment creation is marked as recorded.
			message.setShallBeRecorded(true);
			getElement().getModel().getMessageController().process(message);
			// The cast assumes the created element is a TextContainer. getCreatedElement is read
			// only after process, once the message has produced it.
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
		}
	}

	/**
	 * Edits the condition text that goes with the clicked element, and creates one first if none
	 * exists.
	 */
	public static class ConditionPopupAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -4258359258313995364L;

		public ConditionPopupAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The branches are tried in order. A modifier with a condition edits that condition's
			// display. An element that is itself a TextContainer is edited directly. Only
			// otherwise is a new condition created. An element that satisfies both of the first
			// two tests takes the first branch.
			if (getElement() instanceof IModifier && ((IModifier) getElement()).hasCondition())
				InPlaceEditor.createInPlaceEditor(((IModifier) getElement()).getCondition().getDisplay());
			else if (getElement() instanceof TextContainer)
				InPlaceEditor.createInPlaceEditor((TextContainer) getElement());
			else {
				String text = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
				// The placeholder text, a null argument, the click's x and y, and alignment 0 go
				// to the factory. The message then yields the created condition text for the
				// editor.
				IElementCreationMessage message = getMessageFactory().createSetConditionMessage(getElement(), text, null,
						getInvokingClick().getX(), getInvokingClick().getY(), 0);
				message.setShallBeRecorded(false);
				getElement().getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
			}
		}
	}

	/**
	 * Copies the current selection into the shared copy-paste manager.
	 */
	public static class CopyAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -6703830246885495400L;

		public CopyAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Copy"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Model model = getModel();
			Collection<Element> selEl = model.getAllSelectedElements();
			// When nothing is selected, the copy is skipped entirely. The repaint below still runs
			// either way.
			if (!selEl.isEmpty())
				SeeMeContextFactory.getContext().getCopyPasteManager().copy(model);
			getModel().repaint();
		}
	}

	/**
	 * Copies the selection and then deletes it.
	 */
	public static class CutAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 1472615180844191884L;

		public CutAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Cut"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// The copy must come first. Once deleteCurrentSelection has removed the elements, they
			// could no longer be copied from the model.
			SeeMeContextFactory.getContext().getCopyPasteManager().copy(getModel());
			KeyTracker.deleteCurrentSelection(getModel());
		}
	}

	/**
	 * Deletes the current selection through the same routine the keyboard tracker uses, so both
	 * paths behave alike.
	 */
	public static class DeleteAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 50974678171200937L;

		public DeleteAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Delete"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			KeyTracker.deleteCurrentSelection(getModel());
		}
	}

	/**
	 * Deletes the selected elements through DeleteWithoutChildsMessage.
	 */
	public static class DeleteWithoutChildsAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 1902777706606561472L;

		public DeleteWithoutChildsAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("delete_WithoutChilds"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The selection is copied into a new list before deselectElements runs. This way the
			// message holds the elements that were selected, even after the model's selection has
			// been cleared.
			ArrayList<Element> delElements = new ArrayList<Element>();
			delElements.addAll(getModel().getAllSelectedElements());
			getModel().deselectElements();
			IMessage message = new DeleteWithoutChildsMessage(delElements);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Removes every element connection from the divider under the click.
	 */
	public static class DividerClearConnectedAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -9134382155705932371L;

		public DividerClearConnectedAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerContextDisconnect"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The hit test uses the invoking click's point directly, unlike
			// AddNewDividerSegmentAction, which first converts the popup point with the canvas
			// transformation.
			IMessage message = getMessageFactory().createDividerClearConnectedElements(
					getModel().getHitDivider(getInvokingClick().getPoint()));
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Asks the factory for a message that connects the model's selected elements to a divider.
	 * Only the model is passed, so which divider is used is decided inside the factory.
	 */
	public static class DividerConnectSelectionAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -1527290800483963100L;

		public DividerConnectSelectionAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerContextConnect"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createDividerConnectSelectedElements(getModel());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Moves the divider under the click in front of or behind other drawing, depending on the
	 * flag.
	 */
	public static class DividerDrawOnTopAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 9168833848776861475L;
		/**
		 * Fixed at construction, so the menu needs one instance for "on top" and one for "below".
		 */
		private final boolean		itsOnTop;

		public DividerDrawOnTopAction(UIContext aCtx, String aName, boolean onTop) {
			super(aCtx, aName);
			itsOnTop = onTop;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createDividerDrawOnTopMessage(
					getModel().getHitDivider(getInvokingClick().getPoint()), itsOnTop);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Opens the divider format dialog for the model and the divider under the click.
	 */
	public static class DividerPropertiesAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 5037838298516891575L;

		public DividerPropertiesAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("dividerContextPrefs"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			GUIHelper.getDividerFormatDialog().display(getModel(), getModel().getHitDivider(getInvokingClick().getPoint()));
		}
	}

	/**
	 * Replaces the model's selection with the elements connected to the divider under the click.
	 */
	public static class DividerSelectConnectedAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -6302623780097318038L;

		public DividerSelectConnectedAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerSelectConnected"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The next line calls a method on hitDiv, so the action assumes that a divider lies
			// under the click point.
			Divider hitDiv = getModel().getHitDivider(getInvokingClick().getPoint());
			getModel().setSelectedElements(hitDiv.getConnectedElements());
		}
	}

	/**
	 * Duplicates the selection through the copy-paste manager and places the copy at the click
	 * position.
	 */
	public static class DuplicateAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 4605049888822129357L;

		public DuplicateAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Duplicate"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SeeMeContextFactory.getContext().getCopyPasteManager().duplicate(getModel(), getInvokingClick().getX(),
					getInvokingClick().getY());
		}
	}

	/**
	 * Opens the attribute dialog in comment mode for comments and in name mode for any other
	 * element.
	 */
	public static class EditAttributesAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -3127384407716254619L;

		public EditAttributesAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("editAttributes"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AttributeDialog dialog = GUIHelper.getAttributeDialog();
			dialog.displayAs(ElementTypes.isComment(getElement()) ? AttributeDialog.COMMENT_DIALOG
					: AttributeDialog.NAME_DIALOG, getElement(), getInvokingClick());
			// displayAs runs first so the dialog is filled for this element and click before it
			// becomes visible.
			dialog.setVisible(true);
		}
	}

	/**
	 * Edits the clicked text element directly. Link texts are the exception and go to the link
	 * changer instead.
	 */
	public static class EditTextAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 6804263745719895450L;

		public EditTextAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Attribute_editdirect"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The cast requires the context element to be a TextContainer. The specification key
			// decides which editor opens.
			Specifing spec = ((TextContainer) getElement()).getSpecification();
			// A key equal to "LINK" opens the link changer, owned by the main frame, at the click
			// point. Every other key opens the in-place text editor.
			if (spec.getKey().equals("LINK")) {
				ILinkChanger linkChanger = GUIHelper.createLinkChanger(SeeMeContextFactory.getContext().getSeeMeFrame()
						.getFrame());
				linkChanger.modifyLink(getElement(), getInvokingClick().getPoint());
			} else {
				InPlaceEditor.createInPlaceEditor((TextContainer) getElement());
			}
		}
	}

	/**
	 * Creates a free-text element on the context element, using a localized placeholder at the
	 * click position, and opens it for editing.
	 */
	public static class FreeTextAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 8079474721391366428L;

		public FreeTextAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("freetext"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IElementCreationMessage message = getMessageFactory().createCreateFreeTextMessageWithAlignment(getElement(),
					SeeMeResourceGrabber.getText("attributeDialog.newFreetext"), getInvokingClick().getX(),
					getInvokingClick().getY(), 0, null);
			// not recorded, so the creation is kept out of the undo list
			message.setShallBeRecorded(false);
			getElement().getModel().getMessageController().process(message);
			// The editor opens on the element the message created. That element exists only after
			// process has run, which is why the two calls come in this order.
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
		}
	}

	/**
	 * Hides the attributes of the hideable element. The flag selects whether this applies at all
	 * levels.
	 */
	public static class HideAttribuesAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 8092307885120183426L;
		/**
		 * Passed to HideAttributesMessage as its second argument. It is fixed per menu entry.
		 */
		private final boolean		itsAllLevels;

		public HideAttribuesAction(UIContext aCtx, String aName, boolean allLevels) {
			super(aCtx, aName);
			itsAllLevels = allLevels;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = new HideAttributesMessage(getHideableElement(), itsAllLevels);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Hides the comments of the hideable element, on one level or on all levels depending on the
	 * flag.
	 */
	public static class HideCommentsAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -3496262778569658467L;
		private final boolean		allLevels;

		public HideCommentsAction(UIContext ctx, String name, boolean allLevels) {
			super(ctx, name);
			this.allLevels = allLevels;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = new HideCommentsMessage(getHideableElement(), allLevels);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Sends the whole current selection with false as the flag of HideElementsMessage.
	 * HideSelectedAction sends the same message with true.
	 */
	public static class HideNotSelectedAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 5796664602201985461L;

		public HideNotSelectedAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = new HideElementsMessage(getModel().getAllSelectedElements(), false);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Hides relations of the hideable element. Both flags are given at construction and passed
	 * unchanged to HideRelationsMessage.
	 */
	public static class HideRelationsXYAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -5723505816474688170L;
		private final boolean		allLevels;
		/**
		 * The message's third argument. HideThisWithRelationsAction passes true in the same
		 * position.
		 */
		private final boolean		withAP;

		public HideRelationsXYAction(UIContext ctx, String name, boolean allLevels, boolean withAP) {
			super(ctx, name);
			this.allLevels = allLevels;
			this.withAP = withAP;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Element el = getHideableElement();
			IMessage message = new HideRelationsMessage(el, allLevels, withAP);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Sends the current selection with true as the flag of HideElementsMessage.
	 */
	public static class HideSelectedAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -872020564228664562L;

		public HideSelectedAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = new HideElementsMessage(getModel().getAllSelectedElements(), true);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Hides the hideable element itself, so a click on an inner mousehole hides its owner.
	 */
	public static class HideThisAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 7044200818701788681L;

		public HideThisAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Element el = getHideableElement();
			IMessage message = new HideElementMessage(el);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Sends the same single HideElementMessage as HideThisAction for the hideable element.
	 */
	public static class HideThisWithoutRelationAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -5060087785627009930L;

		public HideThisWithoutRelationAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Element el = getHideableElement();
			IMessage message = new HideElementMessage(el);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Hides the relations of the hideable element and then the element itself.
	 */
	public static class HideThisWithRelationsAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 2920289649714175227L;

		public HideThisWithRelationsAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Element el = getHideableElement();
			// The relations are hidden first, with allLevels false and the third flag true. A
			// single createUndoStep follows both messages, which groups them into one undo step.
			IMessage message = new HideRelationsMessage(el, false, true);
			getMessageController().process(message);
			message = new HideElementMessage(el);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Adds a vagueness mousehole to the element under the click. The entry is disabled when the
	 * clicked element already is a vagueness mousehole.
	 */
	public static class MouseholeAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -2676775792011862938L;

		public MouseholeAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Mousehole"));
			// This check runs once, when the action is built, so the enabled state reflects the
			// element in the context at that moment.
			if (ElementTypes.isVaguenessMousehole(aCtx.getElement()))
				setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Element hitElement = null;
			// Only elements in the "VAGUENESSMOUSEHOLE" element set that lie under the click are
			// considered.
			List<Element> hitElements = getModel().getAllElementOnTarget(getInvokingClick().getX(), getInvokingClick().getY(),
					ElementSet.getElementSet("VAGUENESSMOUSEHOLE"));
			// With no hit the action does nothing. With several hits only the first one in the
			// returned list is used.
			if (hitElements.size() > 0) {
				hitElement = hitElements.get(0);
				// An element that already has vagueness is left alone, so repeating the command
				// never adds a second mousehole.
				if (!hitElement.hasVagueness()) {
					IMessage message = getMessageFactory().createCreateVaguenessMouseholeMessage(hitElement, "");
					getMessageController().process(message);
					getMessageController().createUndoStep();
				}
			}
		}
	}

	/**
	 * Edits the context element's name, and creates a default name first if the element has none.
	 */
	public static class NamePopupAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 1968524773578203267L;

		public NamePopupAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Name"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (getElement().hasName())
				InPlaceEditor.createInPlaceEditor(getElement().getName().getDisplay());
			else {
				// Roles get alignment 1 and every other element gets 0. The value is passed to
				// SetNameMessageWithAlignment.
				int alignment = 0;
				if (ElementTypes.isRole(getElement()))
					alignment = 1;
				// The initial text comes from BuilderUtil.getDefaultName. The remaining
				// constructor arguments are passed as they stand.
				SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(getElement(), true,
						BuilderUtil.getDefaultName(getElement()), alignment, null, false);
				message.setShallBeRecorded(false);
				getElement().getModel().getMessageController().process(message);
				// Once process has run, getName returns the new name, so the in-place editor opens
				// on it.
				InPlaceEditor.createInPlaceEditorForNewElement(getElement().getName().getDisplay());
			}
		}
	}

	/**
	 * Opens the link changer for the context element at the click point. Its dialog is owned by
	 * the main frame.
	 */
	public static class NewLinkPopupAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 5899876061398606711L;

		public NewLinkPopupAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ILinkChanger linkChanger = GUIHelper
					.createLinkChanger(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());
			linkChanger.modifyLink(getElement(), getInvokingClick().getPoint());
		}
	}

	/**
	 * A disabled placeholder entry. Its label shows in the menu, and actionPerformed does nothing
	 * if it is ever invoked.
	 */
	public static class NullAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 2761789630779612940L;

		public NullAction(UIContext ctx, String name) {
			super(ctx, name);
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {}
	}

	/**
	 * Pastes the clipboard contents at the click position.
	 */
	public static class PasteAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 6757473952091384969L;

		public PasteAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Paste"));
			// The enabled state is read from the clipboard only when the action is built. A menu
			// built before anything was copied keeps this entry disabled.
			setEnabled(SeeMeContextFactory.getContext().getCopyPasteManager().isClipboardLoaded());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SeeMeContextFactory.getContext().getCopyPasteManager()
					.paste(getModel(), getInvokingClick().getX(), getInvokingClick().getY());
		}
	}

	/**
	 * Shows the properties dialog for the context element.
	 */
	public static class PropertiesAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -4786968336512461154L;

		public PropertiesAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Properties"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PropsDialog propsDialog = GUIHelper.getPropsDialog();
			propsDialog.showPropertiesFor(getElement());
		}
	}

	/**
	 * Starts segment creation at the popup point by feeding a synthetic mouse event to the segment
	 * tracker.
	 */
	public static class SegmentationAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -1473274596102118411L;

		public SegmentationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Segmentierung"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The synthetic event has source canvas, id 0, time 0, no modifiers, a click count of
			// 1 and the popup trigger set. Its coordinates are the popup point cast to int, which
			// truncates, so (12.7, 40.2) becomes (12, 40).
			MouseEvent me = new MouseEvent(ctx.getCanvas(), 0, 0, 0, (int) ctx.getPoint().getX(),
					(int) ctx.getPoint().getY(), 1, true);
			// Wrapping the event in a DocMouseEvent ties it to the canvas and model that
			// createSegment works on.
			DocMouseEvent event = new DocMouseEvent(me, ctx.getCanvas(), getModel());
			Controller controller = SeeMeContextFactory.getContext().getController();
			TrackerUtils.createSegment(event, controller);
		}
	}

	/**
	 * Shows the attributes of the hideable element, on one level or on all levels depending on the
	 * flag.
	 */
	public static class ShowAttributesAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 7699031624974919952L;
		private final boolean		itsAllLevels;

		public ShowAttributesAction(UIContext aCtx, String aName, boolean allLevels) {
			super(aCtx, aName);
			itsAllLevels = allLevels;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Processes a ShowAttributesMessage for the hideable element with the stored flag.
			IMessage message = new ShowAttributesMessage(getHideableElement(), itsAllLevels);
			getMessageController().process(message);
		}
	}

	/**
	 * Shows the comments of the hideable element, on one level or on all levels depending on the
	 * flag.
	 */
	public static class ShowCommentsAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -4243862299237752438L;
		private final boolean		allLevels;

		public ShowCommentsAction(UIContext ctx, String name, boolean allLevels) {
			super(ctx, name);
			this.allLevels = allLevels;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = new ShowCommentsMessage(getHideableElement(), allLevels);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Menu entry that shows one hidden element. Its label is built from the element's content.
	 */
	public static class ShowElementAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 8614882404114446855L;
		/**
		 * element_ is the element to show. name_ is its computed label, which is also sent along
		 * with the ShowElementMessage.
		 */
		Element						element_;
		String						name_;

		public ShowElementAction(UIContext ctx, Element e) {
			// The label starts as toString and is replaced by putValue at the end of the
			// constructor.
			super(ctx, e.toString());
			element_ = e;
			// A basic element uses its name value, or its type when it has no name. A text
			// container uses "[" + type + "]" + text from its specification.
			if (ElementTypes.isBasicElement(e)) {
				if (e.hasName())
					name_ = e.getName().getValue();
				else
					name_ = e.getType();
			} else if (ElementTypes.isTextContainer(e)) {
				TextContainer t = (TextContainer) e;
				Specifing s = t.getSpecification();
				name_ = "[" + s.getType() + "]" + s.getText();
			} else if (e instanceof IModifier) {
				IModifier m = (IModifier) e;
				StringBuilder sb = new StringBuilder();
				if (m.hasCondition())
					sb.append(m.getCondition().getText());
				if (m.hasUncertainty()) {
					if (m.hasCondition())
						sb.append("|");
					sb.append(m.getUncertainty().getText());
				}
				if (sb.length() == 0)
					sb.append(SeeMeResourceGrabber.getText("BASICMODIFIER"));
				name_ = sb.toString();
			} else
				name_ = e.getType();
			putValue(AbstractAction.NAME, name_);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = new ShowElementMessage(element_, name_);
			getModel().getMessageController().process(message);
			getModel().getMessageController().createUndoStep();
		}
	}

	/**
	 * Processes the factory's show-link message for the context element and closes an undo step.
	 */
	public static class ShowLinkAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -1327864613015729786L;

		public ShowLinkAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = getMessageFactory().createShowLinkMessage(getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Adds the context element to the shrink manager's manual list and then runs the layout again.
	 */
	public static class Shrink_AddToManualAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 5511036735785908577L;

		public Shrink_AddToManualAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("shrinkerContextAllow"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Model model = getModel();
			model.getShrinkManager().addManualFreeToShrinkElement(getElement());
			// expandAllAndShrink runs after the list changes so the layout reflects the new set.
			// The repaint then displays the result.
			model.getShrinkManager().expandAllAndShrink();
			getModel().repaint();
		}
	}

	/**
	 * Sets whether the shrink manager keeps the center, then re-runs expandAllAndShrink and
	 * repaints.
	 */
	public static class Shrink_KeepCenterAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -5606440109099761810L;
		/**
		 * Fixed per menu entry. One instance turns keep-center on and another turns it off.
		 */
		private final boolean		itsKeep;

		public Shrink_KeepCenterAction(UIContext aCtx, String aName, boolean keep) {
			super(aCtx, aName);
			itsKeep = keep;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Model model = getModel();
			model.getShrinkManager().setKeepCenter(itsKeep);
			model.getShrinkManager().expandAllAndShrink();
			getModel().repaint();
		}
	}

	/**
	 * Removes the context element from the shrink manager's manual list and re-runs the layout,
	 * mirroring Shrink_AddToManualAction.
	 */
	public static class Shrink_RemoveFromManualAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 4709624143971299378L;

		public Shrink_RemoveFromManualAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("shrinkerContextForbid"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Model model = getModel();
			model.getShrinkManager().removeManualFreeToShrinkElement(getElement());
			model.getShrinkManager().expandAllAndShrink();
			getModel().repaint();
		}
	}

	/**
	 * Edits the uncertainty text that goes with the clicked element, and creates one first if none
	 * exists.
	 */
	public static class UncertaintyAction extends AbstractUIAction {
		private static final long	serialVersionUID	= -5829464361816589764L;

		public UncertaintyAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The order is the same as in ConditionPopupAction: an existing uncertainty comes
			// first, then an element that is itself a TextContainer, and creation comes last.
			if (getElement() instanceof IModifier && ((IModifier) getElement()).hasUncertainty())
				InPlaceEditor.createInPlaceEditor(((IModifier) getElement()).getUncertainty().getDisplay());
			else if (getElement() instanceof TextContainer)
				InPlaceEditor.createInPlaceEditor((TextContainer) getElement());
			else {
				String text = SeeMeResourceGrabber.getText("attributeDialog.newUncertainty");
				// Compared with the condition factory call, this one takes an extra false before
				// alignment 0. The creation is marked unrecorded in the same way.
				IElementCreationMessage message = getMessageFactory().createSetUncertaintyMessage(getElement(), text, null,
						getInvokingClick().getX(), getInvokingClick().getY(), false, 0);
				message.setShallBeRecorded(false);
				getElement().getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
			}
		}
	}

	/**
	 * Unhides the sub-elements of the context element, with true as the flag of
	 * UnhideSubelementsMessage.
	 */
	public static class UnhideAllAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 8847172316277393172L;

		public UnhideAllAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("unhideAll"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = new UnhideSubelementsMessage(getElement(), true);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Sends the same message as UnhideAllAction but with false, and closes an undo step.
	 */
	public static class UnhideNextAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 216632577203061998L;

		public UnhideNextAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("unhideNextSub"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IMessage message = new UnhideSubelementsMessage(getElement(), false);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Unhides relations of the hideable element, passing both flags to UnhideRelationsMessage as
	 * HideRelationsXYAction does.
	 */
	public static class UnhideRelationsAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 4094645668805623551L;
		private final boolean		itsAllLevels;
		private final boolean		itsWithAP;

		public UnhideRelationsAction(UIContext aCtx, String name, boolean allLevels, boolean withAP) {
			super(aCtx, name);
			itsAllLevels = allLevels;
			itsWithAP = withAP;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Element el = getHideableElement();
			IMessage message = new UnhideRelationsMessage(el, itsAllLevels, itsWithAP);
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Removes the substitution from the clicked substitution relation.
	 */
	public static class UnsubstituteRelationAction extends AbstractUIAction {
		private static final long	serialVersionUID	= 8692659317444345798L;

		public UnsubstituteRelationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.RelDisConnect"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The cast requires the context element to be a SubstitutionRelation. Any other
			// element throws before a message is sent.
			IMessage message = getMessageFactory().createUnsubstituteSubstRelationMessage((SubstitutionRelation) getElement());
			getMessageController().process(message);
			getMessageController().createUndoStep();
		}
	}

	/**
	 * Looked up from the global SeeMe context on every call, so each action uses the factory that
	 * is current when it runs. Although it is private, the nested static classes can call it
	 * because they belong to this class.
	 */
	private static IMessageFactory getMessageFactory() {
		return SeeMeContextFactory.getContext().getMessageFactory();
	}
}

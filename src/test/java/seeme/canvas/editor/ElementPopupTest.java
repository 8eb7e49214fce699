package seeme.canvas.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static seeme.EditorFixture.action;
import static seeme.canvas.Mouse.center;
import static seeme.canvas.Mouse.choose;
import static seeme.canvas.Mouse.click;
import static seeme.canvas.Mouse.drawn;
import static seeme.canvas.Mouse.move;
import static seeme.canvas.Mouse.ofType;
import static seeme.canvas.Mouse.p;
import static seeme.canvas.Mouse.rightClick;
import static seeme.canvas.Mouse.selectTool;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.Mouse;
import seeme.controller.message.IElementCreationMessage;
import seeme.gui.SeeMeResourceGrabber;
import seeme.io.Answer;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

/**
 * The dialogs and texts that the popup menu of an element opens, chosen after a right click as a user does.
 */
public class ElementPopupTest {

	/** the text areas of a dialog, in the order they are laid out */
	private static List<JTextArea> areas(Container c) {
		return EditorFixture.findAll(c, JTextArea.class);
	}

	/** chooses the item of the open popup menu that opens a modal dialog, and answers the dialog */
	private static <T extends Component> void chooseAndAnswer(String key, Class<T> dialog, Answer.Reply<T> reply)
			throws Throwable {
		// The answer is set up before the choice, and the choice is posted for later, because the
		// chosen item opens a modal dialog.
		Answer answer = Answer.to(dialog, reply);
		SwingUtilities.invokeLater(() -> choose(SeeMeResourceGrabber.getText(key)));
		answer.done();
	}

	/** "Edit cardinality" of a relation sets and removes the start and end cardinalities; undo */
	@Test
	public void relationCardinalityDialogSetsStartAndEnd() throws Throwable {
		Mouse.newModel();
		drawn("action.Role", "ROLE", p(180, 150));
		drawn("action.Entity", "ENTITY", p(500, 150));
		action("action.Relation");
		// Click on the role, move, click on the entity, then the second click of a double click
		// ends the relation.
		click(p(180, 150), 1);
		move(p(500, 150));
		click(p(500, 150), 1);
		click(p(500, 150), 2);
		selectTool();
		Relation r = (Relation) ofType("STANDARDRELATION").get(0);

		// (290,150) lies on the relation between the two elements.
		rightClick(p(290, 150));
		chooseAndAnswer("editCardinality", CardinalityDialog.class, d -> {
			areas(d).get(0).setText("0..1");
			areas(d).get(1).setText("1..n");
			EditorFixture.button(d, SeeMeResourceGrabber.getText("ButtonOK")).doClick();
		});
		assertEquals("0..1", r.getAnchorPoint1().getCardinalityContainer().getText());
		assertEquals("1..n", r.getAnchorPoint2().getCardinalityContainer().getText());
		// The cardinalities sit on the anchor points, none on the relation itself.
		assertNull(r.getCardinalityContainer());

		rightClick(p(290, 150));
		chooseAndAnswer("editCardinality", CardinalityDialog.class, d -> {
			assertEquals("0..1", areas(d).get(0).getText());
			// An empty start text removes the start cardinality; the end one stays.
			areas(d).get(0).setText("");
			EditorFixture.button(d, SeeMeResourceGrabber.getText("ButtonOK")).doClick();
		});
		assertNull(r.getAnchorPoint1().getCardinalityContainer());
		assertEquals("1..n", r.getAnchorPoint2().getCardinalityContainer().getText());

		action("action.UnDo");
		// Looked up again after undo instead of reading r, so the check holds whether undo
		// restores the same object or a new one.
		Relation undone = (Relation) ofType("STANDARDRELATION").get(0);
		assertEquals("0..1", undone.getAnchorPoint1().getCardinalityContainer().getText());
	}

	/** "Edit attributes" opens the attribute dialog: the name of a role, the text of a comment */
	@Test
	public void editAttributesOpensTheAttributeDialog() throws Throwable {
		Mouse.newModel();
		Element role = Mouse.dragged("action.Role", "ROLE", p(100, 100), p(260, 200));
		selectTool();
		rightClick(p(180, 180));
		chooseAndAnswer("editAttributes", AttributeDialog.class, d -> {
			// "role" is the lower-cased type that dragged typed as the name.
			assertEquals("role", areas(d).get(0).getText());
			areas(d).get(0).setText("Clerk");
			EditorFixture.button(d, SeeMeResourceGrabber.getText("ButtonOK")).doClick();
		});
		assertEquals("Clerk", role.getName().getText());
		action("action.UnDo");
		assertEquals("role", ofType("ROLE").get(0).getName().getText());

		// A comment on the role at (300,300), made by a message instead of a tool.
		IElementCreationMessage comment = SeeMeContextFactory.getContext().getMessageFactory()
				.createCreateNewCommentMessageWithAlignment(ofType("ROLE").get(0), "note", 300, 300, 0, null);
		EditorFixture.process(Mouse.ctx().getController().getModel(), comment);
		rightClick(center(comment.getCreatedElement()));
		chooseAndAnswer("editAttributes", AttributeDialog.class, d -> {
			assertEquals("note", areas(d).get(0).getText());
			EditorFixture.button(d, SeeMeResourceGrabber.getText("ButtonCancel")).doClick();
		});
	}

	/** a new attribute whose text has no key is not made, and its provisional text is gone; an edited one stays */
	@Test
	public void newAttributeWithoutKeyLeavesNoText() {
		Model model = Mouse.newModel();
		Mouse.dragged("action.Activity", "ACTIVITY", p(100, 100), p(260, 200));
		selectTool();
		int elements = model.getAllElements().size();
		rightClick(p(180, 180));
		choose(SeeMeResourceGrabber.getText("Attribute"));
		// A text with no key ("costly") makes no element; "cost:high" adds one, under key "cost"
		// with value "high".
		Mouse.type("costly");
		assertEquals(elements, model.getAllElements().size());
		rightClick(p(180, 180));
		choose(SeeMeResourceGrabber.getText("Attribute"));
		Mouse.type("cost:high");
		assertEquals(elements + 1, model.getAllElements().size());

		// an attribute edited in place to a text without key keeps its value in the model
		Element activity = ofType("ACTIVITY").get(0);
		// A double click on the attribute's display opens its in-place editor; a keyless text
		// there leaves the value "high".
		click(center(activity.getSpecification("cost").getDisplay()), 2);
		Mouse.type("costly");
		assertEquals("high", activity.getSpecification("cost").getValue());
	}
}

/*
 * Edits the cardinality text of one element in a dialog. display stores the element and the
 * opening click, fills the text area from the element's cardinality container and shows the
 * dialog. okActionPerformed compares the new text with that container and sends at most one
 * message through the click's model: a delete of the container for blank text, or a create message
 * for new or changed text. Each sent message is followed by one undo step. display must run before
 * OK, because the handler reads the stored element and event.
 */
package seeme.canvas.editor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.controller.message.BECardinalityCreateMessage;
import seeme.controller.message.IMessage;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Dialog for the cardinality of a basic element: a single text.
 * A blank text removes the cardinality.
 */
public class SimpleCardinalityDialog extends SeeMeDialog {

	private static final long serialVersionUID = 2863401725915046732L;

	private static final Logger LOGGER = Logger.getLogger(SimpleCardinalityDialog.class);

	/** the element whose cardinality is edited */
	private Element element;

	private JTextArea textArea;

	/** the click that opened the dialog */
	private IDocMouseEvent event;

	/**
	 * @param parent the frame
	 */
	public SimpleCardinalityDialog(JFrame parent) {
		super(parent, true, ICON_INFO, 7);
		setTitle(SeeMeResourceGrabber.getText("Cardinalities"));
		initComponents();
		setResizable(false);
		LOGGER.debug("created.");
	}

	private void initComponents() {
		JPanel panel = new JPanel();
		// Three rows of twenty columns; lines wrap at word boundaries, so long text stays within
		// the fixed width.
		textArea = new JTextArea(3, 20);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setBorder(generateBorder(SeeMeResourceGrabber.getText("Cardinality") + ":"));
		panel.add(scrollPane);
		super.setPanel(panel);
	}

	/**
	 * shows the dialog for the element's cardinality.
	 *
	 * @param el the basic element
	 * @param evt the click that opened the dialog
	 */
	public void display(Element el, IDocMouseEvent evt) {
		element = el;
		event = evt;
		TextContainer card = el.getCardinalityContainer();
		// An element without a cardinality container gets null, which empties the text area.
		textArea.setText(card == null ? null : card.getText());
		setVisible(true);
	}

	@Override
	protected void okActionPerformed(ActionEvent e) {
		TextContainer card = element.getCardinalityContainer();
		String text = textArea.getText();
		IMessage message = null;
		// Null, empty and whitespace-only text all count as blank. For example, "  " deletes an
		// existing cardinality and does nothing when there is none.
		if (StringUtils.isBlank(text)) {
			if (card != null) {
				List<Element> v = new ArrayList<Element>();
				v.add(card);
				message = SeeMeContextFactory.getContext().getMessageFactory().createDeleteElementsMessage(v);
			}
		} else if (card == null || !card.getText().equals(text)) {
			message = new BECardinalityCreateMessage(element, text);
		}
		if (message != null) {
			event.getModel().getMessageController().process(message);
			// The undo step is created only after the message has been processed, so the change
			// forms its own step.
			event.getModel().getMessageController().createUndoStep();
		}
		super.okActionPerformed(e);
	}

	@Override
	protected void cancelActionPerformed(ActionEvent e) {
		// Cancel clears the area; the next display refills it from the element anyway.
		textArea.setText("");
		super.cancelActionPerformed(e);
	}
}

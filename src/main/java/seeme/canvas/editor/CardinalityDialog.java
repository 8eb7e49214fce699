package seeme.canvas.editor;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.controller.message.IMessage;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Dialog for specifying cardinalities of connections.
 * 
 * Any text may be entered for the head and the tail cardinality.
 */
public class CardinalityDialog extends SeeMeDialog {

	/** Tag for serialisation. */
	private static final long serialVersionUID = -2645696597459620559L;

	/** Log4j logger instance for this class. */
	private static final Logger LOGGER = Logger.getLogger(CardinalityDialog.class);

	/** Private data member: Relation which cardinalities are adjusted by this dialog. */
	private Relation relation;

	/** Private data member: Text area for the head cardinality. */
	private JTextArea headTextArea;

	/** Private data member: Text area for the tail cardinality. */
	private JTextArea tailTextArea;

	/** Private data member: The document mouse event which caused the dialog to be displayed. **/
	private IDocMouseEvent event;
	
	/**
	 * Creates a new cardinality dialog.
	 * 
	 * @param parent The Parent.
	 */
	public CardinalityDialog(JFrame parent) {
		super(parent, true, ICON_INFO, 7);
		setTitle(SeeMeResourceGrabber.getText("Cardinalities"));
		initComponents();
		setResizable(false);
		LOGGER.debug("created.");
	}

	/**
	 * Creates the dialog in the Java GUI.
	 */
	private void initComponents() {
		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new GridLayout(1, 2, 5, 5));
		headTextArea = new JTextArea(3, 20);
		headTextArea.setWrapStyleWord(true);
		headTextArea.setLineWrap(true);
		JScrollPane headScrollPane = new JScrollPane(headTextArea);
		headScrollPane.setBorder(generateBorder(SeeMeResourceGrabber.getText("Head") + ":"));
		jPanel1.add(headScrollPane);

		tailTextArea = new JTextArea(3, 20);
		tailTextArea.setWrapStyleWord(true);
		tailTextArea.setLineWrap(true);
		JScrollPane tailScrollPane = new JScrollPane(tailTextArea);
		tailScrollPane.setBorder(generateBorder(SeeMeResourceGrabber.getText("Tail") + ":"));
		jPanel1.add(tailScrollPane);

		super.setPanel(jPanel1);

	}

	/**
	 * Displays the dialog. The parameter relation is read out. Its
	 * cardinalities are the contents of the text areas.
	 * 
	 * @param rel Relation to be edited.
	 * @param evt Document mouse event which caused the dialog to be displayed.
	 */
	public void display(Relation rel, IDocMouseEvent evt) {
		this.event = evt;
		this.relation = rel;
		boolean vorn = rel.getAnchorPoint1().isHead();
		boolean hinten = rel.getAnchorPoint2().isHead();
		AnchorPoint a1;
		// Only when anchor point 1 alone is marked as head are the points swapped; if neither,
		// both or only point 2 is a head, point 1 feeds the head area.
		if ((vorn) && (!hinten)) {
			a1 = rel.getAnchorPoint2();
		} else {
			a1 = rel.getAnchorPoint1();
		}
		TextContainer start = a1.getCardinalityContainer();
		// A relation end without a cardinality container shows an empty area. Otherwise the text
		// from an earlier display would remain.
		if (start != null) {
			headTextArea.setText(start.getText());
		} else {
			headTextArea.setText(null);
		}
		vorn = rel.getAnchorPoint1().isHead();
		hinten = rel.getAnchorPoint2().isHead();
		AnchorPoint a2;
		if ((vorn) && (!hinten)) {
			a2 = rel.getAnchorPoint1();
		} else {
			a2 = rel.getAnchorPoint2();
		}

		TextContainer end = a2.getCardinalityContainer();
		if (end != null) {
			tailTextArea.setText(end.getText());
		} else {
			tailTextArea.setText(null);
		}
		
		setVisible(true);
	}

	/**
	 * Handles the event of the user pressing the OK button.
	 * 
	 * @param e The event received from the OK button.
	 */
	@Override
	protected void okActionPerformed(java.awt.event.ActionEvent e) {
		// This relies on display having run first, which sets relation and event.
		boolean vorn = relation.getAnchorPoint1().isHead();
		boolean hinten = relation.getAnchorPoint2().isHead();
		AnchorPoint ap;
		if ((vorn) && (!hinten)) {
			ap = relation.getAnchorPoint2();
		} else {
			ap = relation.getAnchorPoint1();
		}
		TextContainer start = ap.getCardinalityContainer();
		// Whitespace-only text counts as empty and deletes an existing cardinality; if there is
		// none, nothing is sent.
		if (StringUtils.isBlank(headTextArea.getText())) {
			if (start != null) {
				Vector<Element> v = new Vector<Element>();
				v.add(start);
				IMessage message = SeeMeContextFactory.getContext().getMessageFactory().createDeleteElementsMessage(v);
				event.getModel().getMessageController().process(message);
				// Head and tail changes each get their own undo step, so editing both creates two
				// steps.
				event.getModel().getMessageController().createUndoStep();
			}
		} else if ((start != null) && (!start.getText().equals(headTextArea.getText())) || (start == null)) {
			IMessage message = SeeMeContextFactory.getContext().getMessageFactory().createRelStartCardinalityCreateMessage(relation, headTextArea.getText());
			event.getModel().getMessageController().process(message);
			event.getModel().getMessageController().createUndoStep();
		}
		// This choice must mirror the one in display so that the tail text is written back to the
		// anchor point it was read from.
		vorn = relation.getAnchorPoint1().isHead();
		hinten = relation.getAnchorPoint2().isHead();
		if ((vorn) && (!hinten)) {
			ap = relation.getAnchorPoint1();
		} else {
			ap = relation.getAnchorPoint2();
		}
		TextContainer end = ap.getCardinalityContainer();
		if (StringUtils.isBlank(tailTextArea.getText())) {
			if (end != null) {
				Vector<Element> v = new Vector<Element>();
				v.add(end);
				IMessage message = SeeMeContextFactory.getContext().getMessageFactory().createDeleteElementsMessage(v);
				event.getModel().getMessageController().process(message);
				event.getModel().getMessageController().createUndoStep();
			}
		} else if ((end != null) && (!end.getText().equals(tailTextArea.getText())) || (end == null)) {
			IMessage message = SeeMeContextFactory.getContext().getMessageFactory().createRelEndCardinalityCreateMessage(relation, tailTextArea.getText());
			event.getModel().getMessageController().process(message);
			event.getModel().getMessageController().createUndoStep();
		}
		
		super.okActionPerformed(e);
	}

	/**
	 * Handles the event of the user pressing the cancel button.
	 * 
	 * @param e The event received from the cancel button.
	 */
	@Override
	protected void cancelActionPerformed(java.awt.event.ActionEvent e) {
		// Clearing is harmless because display always refills both areas before the dialog is
		// shown again.
		headTextArea.setText("");
		tailTextArea.setText("");
		super.cancelActionPerformed(e);
	}
}

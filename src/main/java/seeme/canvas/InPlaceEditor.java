package seeme.canvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.controller.message.BECardinalityCreateMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.IMessageFactory;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.TextFormatValue;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Edits the text of an element where it stands: a text field is laid over
 * the text on the canvas. Enter (or leaving the field) takes the text,
 * Shift+Enter starts a new line, Esc cancels. The new text is sent as the
 * message that fits the kind of text (name, condition, comment, attribute...)
 * and becomes an undo step. Only one editor is open at a time.
 */
public final class InPlaceEditor {

	private static final Logger LOGGER = Logger.getLogger(InPlaceEditor.class);

	/** extra room around the text (pixels) */
	private static final int MARGIN = 4;

	/** smallest width of the field (pixels) */
	private static final int MIN_WIDTH = 60;

	/** the open editor, or null */
	private static InPlaceEditor current;

	private final TextContainer textContainer;

	/** the element was just created with a provisional text */
	private final boolean newElement;

	private final Canvas canvas;

	private JTextArea textArea;

	private boolean closed;

	private InPlaceEditor(TextContainer tc, boolean isNew, Canvas aCanvas) {
		textContainer = tc;
		newElement = isNew;
		canvas = aCanvas;
	}

	/**
	 * edits the text of an existing text container.
	 *
	 * @param tc the text container
	 */
	public static void createInPlaceEditor(TextContainer tc) {
		open(tc, false);
	}

	/**
	 * edits the provisional text of an element just created: the text is
	 * preselected; a cancel removes the provisional text (a provisional name
	 * is kept).
	 *
	 * @param tc the text container
	 */
	public static void createInPlaceEditorForNewElement(TextContainer tc) {
		open(tc, true);
	}

	private static void open(TextContainer tc, boolean isNew) {
		Validate.notNull(tc, "Parameter 'tc' must not be null.");
		if (current != null) {
			current.commit();
		}
		Canvas canvas = SeeMeContextFactory.getContext().getMainView();
		InPlaceEditor editor = new InPlaceEditor(tc, isNew, canvas);
		if (canvas == null || !canvas.isShowing()) {
			// nothing to edit on: the provisional text is taken as it is
			LOGGER.debug("no visible canvas, the text is kept: " + tc.getText());
			if (isNew) {
				editor.send(tc.getText());
			}
			return;
		}
		current = editor;
		editor.show();
	}

	private void show() {
		double zoom = canvas.getZoom();
		textArea = new JTextArea(textContainer.getText());
		Font font = new Font(textContainer.getFontName(), textContainer.getFontStyle(),
				(int) Math.max(1, Math.round(textContainer.getFontSize() * zoom)));
		textArea.setFont(font);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		textArea.setBackground(new Color(255, 255, 230));
		textArea.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (e.isShiftDown()) {
						textArea.replaceSelection("\n");
					} else {
						commit();
					}
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancel();
					e.consume();
				}
			}
		});
		textArea.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commit();
			}
		});
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				fitSize();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				fitSize();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				fitSize();
			}
		});
		Rectangle r = canvas.getTransformation().toView(textContainer.getBounds());
		r.grow(MARGIN, MARGIN);
		r.width = Math.max(r.width, MIN_WIDTH);
		canvas.add(textArea);
		textArea.setBounds(r);
		fitSize();
		if (newElement) {
			textArea.selectAll();
		}
		textArea.requestFocusInWindow();
		canvas.repaint();
	}

	/**
	 * grows the field with its text.
	 */
	private void fitSize() {
		Dimension pref = textArea.getPreferredSize();
		int w = Math.max(textArea.getWidth(), pref.width + 2 * MARGIN);
		int h = Math.max(textArea.getHeight(), pref.height + MARGIN);
		textArea.setSize(Math.max(w, MIN_WIDTH), h);
	}

	private void close() {
		closed = true;
		if (current == this) {
			current = null;
		}
		if (textArea != null) {
			canvas.remove(textArea);
			canvas.repaint();
			canvas.requestFocusInWindow();
		}
	}

	/**
	 * takes the text of the field.
	 */
	private void commit() {
		if (closed) {
			return;
		}
		String text = StringUtils.stripEnd(textArea.getText(), "\n");
		close();
		if (textContainer.getParent() == null) {
			// the element is gone (deleted, or the model was replaced)
			return;
		}
		if (StringUtils.isBlank(text) && !isCardinality() || isMalformedNewAttribute(text)) {
			rollbackProvisional();
			return;
		}
		if (!newElement && text.equals(textContainer.getText())) {
			return;
		}
		send(text);
	}

	/**
	 * discards the edit.
	 */
	private void cancel() {
		if (closed) {
			return;
		}
		close();
		rollbackProvisional();
	}

	/**
	 * A new element keeps a provisional name (it is recorded now); any other
	 * provisional text is removed again.
	 */
	private void rollbackProvisional() {
		if (!newElement) {
			return;
		}
		if ("NAME".equals(getKey())) {
			send(textContainer.getText());
			return;
		}
		Model model = textContainer.getModel();
		List<Element> v = new ArrayList<Element>();
		v.add(textContainer);
		IMessage message = getMessageFactory().createDeleteElementsMessage(v);
		message.setShallBeRecorded(false);
		model.getMessageController().process(message);
		model.repaint();
	}

	/**
	 * a new attribute whose text does not parse is not made, as in the
	 * attribute dialog.
	 */
	private boolean isMalformedNewAttribute(String text) {
		if (!newElement || !AttributeTypes.isSeemeAttribute(textContainer.getSpecification().getType())) {
			return false;
		}
		try {
			textContainer.getParent().getAttributeComponent().createSpecification(text);
			return false;
		} catch (AttributeParsingException e) {
			LOGGER.debug(e, e);
			return true;
		}
	}

	private String getKey() {
		return textContainer.getSpecification().getKey();
	}

	private boolean isCardinality() {
		return "CARDINALITY".equals(getKey());
	}

	private static IMessageFactory getMessageFactory() {
		return SeeMeContextFactory.getContext().getMessageFactory();
	}

	/**
	 * sends the text as the message for this kind of text and takes the undo
	 * step.
	 */
	private void send(String text) {
		Model model = textContainer.getModel();
		IMessage message = createMessage(text);
		if (message == null) {
			return;
		}
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
		model.repaint();
	}

	private IMessage createMessage(String text) {
		TextContainer tc = textContainer;
		Element owner = tc.getParent();
		int alignment = tc.getFontAlignment();
		TextFormatValue tfv = tc.isFormatIndependent() ? tc.getTextFormatValue() : null;
		String key = getKey();
		IMessageFactory factory = getMessageFactory();
		if ("NAME".equals(key)) {
			return new SetNameMessageWithAlignment(owner, false, text, alignment, tfv, false);
		} else if ("CONDITION".equals(key)) {
			return factory.createSetConditionMessage(owner, text, tfv, tc.getX(), tc.getY(), alignment);
		} else if ("UNCERTAINTY".equals(key)) {
			return factory.createSetUncertaintyMessage(owner, text, tfv, tc.getX(), tc.getY(), tc.isResizeParent(),
					alignment);
		} else if ("COMMENT".equals(key)) {
			return factory.createChangeCommentMessageWithAlignment(tc, text, alignment, tfv);
		} else if ("FREETEXT".equals(key)) {
			return factory.createChangeFreeTextMessageWithAlignment(tc, text, alignment, tfv);
		} else if ("CARDINALITY".equals(key)) {
			return createCardinalityMessage(owner, text);
		}
		return factory.createChangeAttributeMessage(tc, text, tfv, alignment, tc.isKeyVisible());
	}

	/**
	 * the cardinality of a basic element or of a relation end; a blank text
	 * removes it.
	 */
	private IMessage createCardinalityMessage(Element owner, String text) {
		if (StringUtils.isBlank(text)) {
			List<Element> v = new ArrayList<Element>();
			v.add(textContainer);
			return getMessageFactory().createDeleteElementsMessage(v);
		}
		if (owner instanceof AnchorPoint) {
			AnchorPoint ap = (AnchorPoint) owner;
			Relation relation = ap.getRelation();
			// the start is the first anchor point unless only the first one is a head
			boolean onlyFirstIsHead = relation.getAnchorPoint1().isHead() && !relation.getAnchorPoint2().isHead();
			AnchorPoint start = onlyFirstIsHead ? relation.getAnchorPoint2() : relation.getAnchorPoint1();
			if (ap == start) {
				return getMessageFactory().createRelStartCardinalityCreateMessage(relation, text);
			}
			return getMessageFactory().createRelEndCardinalityCreateMessage(relation, text);
		}
		return new BECardinalityCreateMessage(owner, text);
	}
}

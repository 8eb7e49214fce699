/*
 * Edits the text of one model element, or of a text part attached to it (name, attribute,
 * condition, uncertainty, vagueness, comment or free text), in one reusable dialog. initComponents
 * builds the widgets once. displayAs must be called before each showing: it records the dialog
 * type, the element and the mouse event, fills the text area and sets up the alignment, format and
 * resize options. On OK, okActionPerformed turns the entered text into a message for the stored
 * type, hands it to the model's message controller and records an undo step. The optional tagging
 * and plugins_K2Webservice plug-ins add a tag field and an addressee list when they can be
 * obtained.
 */
package seeme.canvas.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.TextFormatValue;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeFormat;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;
import seeme.plugin.PlugIn;
import seeme.plugin.PlugInException;
import seeme.plugin.proxies.plugins_K2Webservice;
import seeme.plugin.proxies.plugins_Tagging;
import seeme.system.SeeMeContextFactory;
import seeme.utils.Toolbox;

public class AttributeDialog extends SeeMeDialog {

	private static final long serialVersionUID = -397172225113713571L;
	private static final Logger LOGGER = Logger.getLogger(AttributeDialog.class);

	/**
	 * Dialog types passed to displayAs. The stored value decides both how the dialog is filled and
	 * which message okActionPerformed builds; any other value reaches the default branches, which
	 * log and create no message.
	 */
	public static final int NAME_DIALOG = 1;
	public static final int ATTRIBUTE_DIALOG = 2;
	public static final int NEW_ATTRIBUTE_DIALOG = 3;
	public static final int CONDITION_DIALOG = 4;
	public static final int UNCERTAINTY_DIALOG = 5;
	public static final int CARDINALITY_DIALOG = 7;
	public static final int COMMENT_DIALOG = 8;
	public static final int FREETEXT_DIALOG = 9;
	public static final int NEW_FREETEXT_DIALOG = 10;
	public static final int NEW_COMMENT_DIALOG = 11;
	public static final int VAGUENESS_DIALOG = 12;

	/**
	 * Format sub-dialog for the text being edited; displayAs recreates it in each case that
	 * assigns it, and performFormat opens it.
	 */
	private SeeMeFormat seemeFormat;
	
	private JPanel formMainPanel;
	private JPanel alignmentPanel;
	private JRadioButton alignLeft;
	private JRadioButton alignCenter;
	private JRadioButton alignRight;
	private JPanel resizePanel;
	private JCheckBox resizeCheckbox;

	/**
	 * Holds the text being edited; displayAs sets its border title tb for each dialog type.
	 */
	private JTextArea aTextArea;
	private TitledBorder tb;
	
	/**
	 * Set by displayAs and read by okActionPerformed, so displayAs must run before OK is pressed.
	 * docMouseEvent may be null, which the new free-text and new comment branches handle by
	 * falling back to other positions.
	 */
	private Element element;
	private int dialogType;
	private IDocMouseEvent docMouseEvent;	
	
	private JButton format = new JButton(SeeMeResourceGrabber.getText("attributeDialog.format"));
	private JCheckBox formatIndependence = new JCheckBox(SeeMeResourceGrabber.getText("formatIndependence"));
	private JCheckBox keyVisible = new JCheckBox(SeeMeResourceGrabber.getText("keyVisible"));
	private JButton stamp = new JButton(SeeMeResourceGrabber.getText("attributeDialog.commentstamp"));

	/**
	 * Needed by performStamp for the user name, so it must be set through setSeeMeSettings before
	 * the stamp button is used.
	 */
	private SeeMeSettings seeMeSettings;

	/**
	 * Stays null when the tagging plug-in cannot be obtained. tagInput is only created when
	 * tagging is present, so a non-null tagInput implies a non-null tagging.
	 */
	private plugins_Tagging tagging = null;
	private JPanel tagPanel;
	private JTextField tagInput;

	/**
	 * Stays null when the plug-in cannot be obtained; the communication panel, checkbox and
	 * addressee list are only created when it is present.
	 */
	private plugins_K2Webservice k2Service = null;
	JPanel communicationPanel = null;
	JCheckBox communicationEnabled;
	JList adressList = null;

	private static final String EDITATTRIBUTES = "editAttributes";

	public void setSeeMeSettings(SeeMeSettings seeMeSettings) {
		this.seeMeSettings = seeMeSettings;
	}

	/**
	 * Builds all widgets once; displayAs adapts them to each use.
	 */
	public AttributeDialog(JFrame father) {
		super(father, true, null, 7);
		initComponents();
	}

	private void initComponents() {
		aTextArea = new JTextArea(3, 20);
		aTextArea.setWrapStyleWord(true);
		aTextArea.setLineWrap(true);
		// OK is enabled only while the text has non-blank content. Text set from code raises no
		// key events, so okActionPerformed checks again.
		aTextArea.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				if (((JTextArea) ke.getSource()).getText().trim().length() != 0) {
					button_OK.setEnabled(true);
				} else {
					button_OK.setEnabled(false);
				}
			}
		});

		JScrollPane aPane = new JScrollPane(aTextArea);
		// Placeholder title; displayAs replaces it every time the dialog is prepared.
		tb = generateBorder("nix:");
		aPane.setBorder(tb);
		aPane.setVisible(true);
		
		JPanel stampPanel = new JPanel(new BorderLayout());
		stampPanel.add(stamp, BorderLayout.CENTER);

		alignmentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel alignmentDescription = new JLabel(SeeMeResourceGrabber
				.getText("text_alignment"));

		alignLeft = new JRadioButton(SeeMeResourceGrabber.getText("align_left"));
		alignCenter = new JRadioButton(SeeMeResourceGrabber.getText("align_center"));
		alignRight = new JRadioButton(SeeMeResourceGrabber.getText("align_right"));
		// The group keeps at most one alignment selected, and getAlignmentSettings reads it back
		// as 0, 1 or 2.
		ButtonGroup alignButtonGroup = new ButtonGroup();
		alignButtonGroup.add(alignLeft);
		alignButtonGroup.add(alignCenter);
		alignButtonGroup.add(alignRight);

		alignmentPanel.add(alignmentDescription);
		alignmentPanel.add(alignLeft);
		alignmentPanel.add(alignCenter);
		alignmentPanel.add(alignRight);

		formMainPanel = new JPanel(new BorderLayout());
		JPanel formPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		formMainPanel.add(alignmentPanel, BorderLayout.CENTER);
		formMainPanel.add(formPanel, BorderLayout.SOUTH);
		formPanel.add(formatIndependence);
		formPanel.add(format);
		
		JPanel formPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Key visibility starts checked and is passed only with the change-attribute message.
		keyVisible.setSelected(true);
		formPanel2.add(keyVisible);
		formMainPanel.add(formPanel2, BorderLayout.NORTH);
		
		resizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		resizeCheckbox = new JCheckBox(SeeMeResourceGrabber.getText("autosize"));
		resizePanel.add(resizeCheckbox);

		// Both lookups share one try block. If the tagging lookup throws, the K2 lookup is skipped
		// and both fields stay null; the failure is only logged at debug level.
		try {
			tagging = (plugins_Tagging) SeeMeContextFactory
					.getContext().getPlugInManager().getPlugInProxy(plugins_Tagging.class);
			k2Service = SeeMeContextFactory
					.getContext().getPlugInManager().getPlugInProxy(plugins_K2Webservice.class);
		}
		catch (PlugInException e) {
			LOGGER.debug(e);
		}
		
		tagPanel = new JPanel(new BorderLayout());
		if (tagging != null) {
			JPanel tagInputPanel = new JPanel(new BorderLayout());
			tagInput = new JTextField();
			tagInputPanel.add(tagInput, BorderLayout.CENTER);
			TitledBorder tagBorder = generateBorder(SeeMeResourceGrabber.getText("attributeDialog.tagField"));
			tagInputPanel.setBorder(tagBorder);
			tagPanel.add(tagInputPanel, BorderLayout.NORTH);
		}

		// The addressee scroller starts hidden and the checkbox below toggles it. displayAs
		// attaches the panel to the form only for an existing comment, and only while the service
		// is started.
		if (k2Service != null) {
			communicationPanel = new JPanel();
			JLabel adresses = new JLabel("Adressaten aus der Liste ausw\u00e4hlen");
			communicationPanel.setLayout(new BorderLayout());
			communicationEnabled = new JCheckBox("Als Kommunikationsbeitrag verwenden");
			adressList = null;
			// Contacts are fetched once, when the dialog is built.
			String[] names = k2Service.getContacts();
			LOGGER.info("Names: " + names);
			adressList = new JList<>(names);
			JScrollPane adressScroller = new JScrollPane(adressList);
			communicationPanel.add(communicationEnabled, BorderLayout.NORTH);
			adressScroller.setVisible(false);
			adressScroller.setSize(new Dimension(getWidth(), 50));
			adresses.setOpaque(true);
			adresses.setVisible(true);
			communicationPanel.add(adresses, BorderLayout.CENTER);
			communicationPanel.setSize(new Dimension(getWidth(), 100));
			communicationPanel.add(adressScroller, BorderLayout.SOUTH);

			// Adressatenliste nur bei aktiviertem Kommunikationsbeitrag anzeigen
			communicationEnabled.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					adressScroller.setVisible(communicationEnabled.isSelected());
					communicationPanel.revalidate();
					repaint();
				}
			});
		}
		// The stamp button sits in tagPanel's centre, below the tag field when tagging is present.
		tagPanel.add(stampPanel, BorderLayout.CENTER);
		
		JPanel optionsPanel = new JPanel(new BorderLayout());
		optionsPanel.add(tagPanel, BorderLayout.NORTH);
		optionsPanel.add(formMainPanel, BorderLayout.CENTER);
		optionsPanel.add(resizePanel, BorderLayout.SOUTH);

		JPanel aPanel = new JPanel(new BorderLayout());
		aPanel.add(aPane, BorderLayout.CENTER);
		aPanel.add(optionsPanel, BorderLayout.SOUTH);

		getContentPane().add(aPanel);

		format.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				performFormat();
			}
		});
		
		stamp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				performStamp();
			}
		});

		// Keeps the current width and fixes the height at 350; the comment branch of displayAs
		// adds 100 more when it shows the communication panel.
		setSize(getWidth(), 350);
	}

	/**
	 * Mit dieser Methode wird den internen Attributen mitgeteilt, welches
	 * Element bearbeitet werden soll (wegen der Änderung des Namens) und ob es
	 * ein neues Attribut erzeugt oder ein Attribut verändert werden soll.
	 * 
	 * @param type
	 *            Der Dialog-Typ, z.B. NAME_DIALOG, ATTRIBUTE_DIALOG oder
	 *            NEW_ATTRIBUTE_DIALOG.
	 * @param anElement
	 *            Das zu bearbeitende Element.
	 */
	public void displayAs(int type, Element anElement, IDocMouseEvent aDocMouseEvent) {
		// Stored before adjustResizePanel runs, because it reads dialogType and element.
		dialogType = type;
		element = anElement;

		docMouseEvent = aDocMouseEvent;

		// The switch below fills these: the title and border resource keys, the prefilled text,
		// the existing specification (null for new items) and the alignment to preselect for new
		// items.
		String dialogTitleKey = "";
		String borderTitleKey = "";
		String textAreaText = "";
		Specifing spec = null;

		boolean enableStamp = false;
		boolean enableAlignmentPanel = true;
		boolean enableFormatPanel = true;
		boolean enableTagInput = false;
		JRadioButton preferredAlignment = null;
		
		// Wird gesetzt, wenn die Checkbox bereits im vorhinein gesetzt werden soll
		formatIndependence.setSelected(false);

		adjustResizePanel();
		
		switch (dialogType) {
		case NAME_DIALOG:
			dialogTitleKey = "editAttributes";
			borderTitleKey = "Name";
			enableTagInput = true;

			// An existing name is edited in place, with its display passed to the format dialog.
			// Otherwise a prompt text is shown, left alignment is preselected and the format
			// dialog is created for the NAME kind.
			if (element.hasName()) {
				textAreaText = element.getName().getText();
				spec = element.getName();
				seemeFormat = new SeeMeFormat(this, element.getModel(), element,
						element.getName().getDisplay());
			} else {
				textAreaText = SeeMeResourceGrabber
						.getText("attributeDialog.newName");
				preferredAlignment = alignLeft;
				seemeFormat = new SeeMeFormat(this, element.getModel(), element,
						"NAME");
			}
			break;
		case ATTRIBUTE_DIALOG:
			dialogTitleKey = "editAttributes";
			borderTitleKey = "editAttributes";
			// Assumes element is a TextContainer; the format dialog gets the parent element
			// together with the container.
			textAreaText = ((TextContainer) element).getSpecification()
					.getContent();
			spec = ((TextContainer) element).getSpecification();
			seemeFormat = new SeeMeFormat(this, element.getModel(), element
					.getParent(), (TextContainer) element);
			break;
		case NEW_ATTRIBUTE_DIALOG:
			dialogTitleKey = "editAttributes";
			borderTitleKey = "newAttributes";
			textAreaText = SeeMeResourceGrabber
					.getText("attributeDialog.newAttribute");
			preferredAlignment = alignLeft;
			seemeFormat = new SeeMeFormat(this, element.getModel(), element, 
					"SEEMEATTRIBUTE");
			break;
		case CONDITION_DIALOG:
			dialogTitleKey = "editAttributes";
			borderTitleKey = "Condition";
			enableTagInput = true;

			// Modifiers keep the condition as their own specification, whose display also supplies
			// alignment and format. Other elements look it up by the CONDITION key and only
			// prefill its value, so spec stays null and no alignment or format is loaded from it.
			if (ElementTypes.isModifier(element)) {
				if (((IModifier) element).hasCondition()) {
					spec = ((IModifier) element).getCondition();
					textAreaText =  spec.getText();
					seemeFormat = new SeeMeFormat(this, element.getModel(),
							element, spec.getDisplay());
				} else {
					textAreaText = SeeMeResourceGrabber
					.getText("attributeDialog.newCondition");
					preferredAlignment = alignLeft;
					seemeFormat = new SeeMeFormat(this, element.getModel(),
							element, "CONDITION");
				}
			} else {
				seemeFormat = new SeeMeFormat(this, element.getModel(),
						element, "CONDITION");
				Specifing specification = element.getSpecification("CONDITION");

				if (specification != null) {
					textAreaText = specification.getValue();
				} else {
					textAreaText = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
				}
			}
			break;
		case UNCERTAINTY_DIALOG:
			dialogTitleKey = "editAttributes";
			borderTitleKey = "Uncertainty";

			// Same split as for conditions: modifiers edit their own uncertainty, other elements
			// only prefill the value stored under UNCERTAINTY.
			if (ElementTypes.isModifier(element)) {
				if (((IModifier) element).hasUncertainty()) {
					spec = ((IModifier) element).getUncertainty();
					textAreaText =  spec.getText();
					seemeFormat = new SeeMeFormat(this, element.getModel(),
							element, spec.getDisplay());
				} else {
					textAreaText = SeeMeResourceGrabber
							.getText("attributeDialog.newUncertainty");
					preferredAlignment = alignLeft;
					seemeFormat = new SeeMeFormat(this, element.getModel(),
							element, "UNCERTAINTY");
				}
			} else {
				seemeFormat = new SeeMeFormat(this, element.getModel(),
						element, "UNCERTAINTY");
				Specifing specification = element.getSpecification("UNCERTAINTY");
				
				if (specification != null) {
					textAreaText = specification.getValue();
				} else {
					textAreaText = SeeMeResourceGrabber
							.getText("attributeDialog.newUncertainty");
				}
			}
			

			break;
		case VAGUENESS_DIALOG:
			dialogTitleKey = "editAttributes";
			borderTitleKey = "editVagueness";
			
			// A vagueness counts as present only if its text is not blank. The format panel is
			// hidden for this type, so setFormatIndi is skipped and no new format dialog is
			// created.
			if (element.hasVagueness() && element.getVagueness().getText().trim().length() > 0) {
				textAreaText = element.getVagueness().getText();
				spec = element.getSpecification("VAGUENESS");
			} else {
				textAreaText = SeeMeResourceGrabber
				.getText("attributeDialog.newVagueness");
			}
			enableFormatPanel = false;
			break;
		case COMMENT_DIALOG:
			dialogTitleKey = "editAttributes";
			borderTitleKey = "comment";
			// Assumes element is a CommentContainer.
			textAreaText = ((CommentContainer) element).getSpecification()
					.getValue();
			enableStamp = true;
			enableTagInput = true;
			spec = ((CommentContainer) element).getSpecification();
			seemeFormat = new SeeMeFormat(this, element.getModel(), element,
					(CommentContainer) element);
			// The communication panel is shown only for existing comments and only while the K2
			// service is started; the dialog grows by 100 pixels to make room.
			if (k2Service != null && k2Service.isStarted()) {
				formMainPanel.add(communicationPanel, BorderLayout.NORTH);
				setSize(getWidth(), getHeight() + 100);
				repaint();
			}
			break;
		case NEW_COMMENT_DIALOG:
			dialogTitleKey = "editAttributes";
			borderTitleKey = "comment";
			textAreaText = SeeMeResourceGrabber.getText("attributeDialog.newComment");
			enableStamp = true;
			enableTagInput = true;
			preferredAlignment = alignLeft;
			seemeFormat = new SeeMeFormat(this, element.getModel(), element,
					"COMMENT");
			break;
		case NEW_FREETEXT_DIALOG:
			// Free-text dialogs use a different title key from the other types.
			dialogTitleKey = "CanvasHeadline";
			borderTitleKey = "Text";
			textAreaText = SeeMeResourceGrabber
					.getText("attributeDialog.newFreetext");
			preferredAlignment = alignLeft;
			seemeFormat = new SeeMeFormat(this, element.getModel(), element,
					"FREETEXT");
			break;
		case FREETEXT_DIALOG:
			dialogTitleKey = "CanvasHeadline";
			borderTitleKey = "Edit_Text";
			textAreaText = ((TextContainer) element).getSpecification()
					.getValue();
			spec = ((TextContainer) element).getSpecification();
			seemeFormat = new SeeMeFormat(this, element.getModel(), element
					.getParent(), (TextContainer) element);
			break;
		default:
			dialogTitleKey = "editAttributes";
			borderTitleKey = "";
			textAreaText = SeeMeResourceGrabber
					.getText("attributeDialog.newAttribute");
			enableFormatPanel = false;
			LOGGER
					.error("Fehler: AttributeDialog.displayAs: Der Parameter type konnte keinem bekannten Dialogfenster zugeordnet werden!");
		break;
		}

		setTitle(SeeMeResourceGrabber.getText(dialogTitleKey));
		// The border title falls back to empty when the key has no resource value, as with the
		// default branch's empty key.
		if (SeeMeResourceGrabber.hasValue(borderTitleKey)) {
			tb.setTitle(SeeMeResourceGrabber.getText(borderTitleKey) + ":");
		} else {
			tb.setTitle("");
		}
		aTextArea.setText(textAreaText);
		stamp.setEnabled(enableStamp);
		// The tag field is cleared on every display, so tags appended in okActionPerformed do not
		// carry over to the next use.
		if (tagInput != null) { tagInput.setEnabled(enableTagInput); tagInput.setText(""); }

		formMainPanel.setVisible(enableFormatPanel);
		alignmentPanel.setVisible(enableAlignmentPanel);
		
		// Alignment and format independence are only loaded from an existing specification; new
		// items get the preselected alignment below instead.
		if (spec != null) {
			if (enableAlignmentPanel) {
				setFontAlignment(spec.getDisplay());
			}
			
			if (enableFormatPanel) {
				setFormatIndi();
			}
		}
		
		if (preferredAlignment != null) {
			preferredAlignment.setSelected(true);
		}

		// Selecting everything lets typing replace the prompt text at once.
		aTextArea.selectAll();
		aTextArea.grabFocus();
	}

	/**
	 * Returns the format from the format dialog only when the independence box is checked, and
	 * null otherwise; each message in okActionPerformed that carries a format takes it from here.
	 */
	private TextFormatValue getTextFormatSettings() {
		TextFormatValue tfv = null;
		
		if (formatIndependence.isSelected() && seemeFormat != null) {
			tfv = seemeFormat.getTextFormat();
		}
		
		return tfv;
	}
	
	/**
	 * Erzeugt aus dem eingegebenen Text die zum Dialog-Typ passende Nachricht
	 * und lässt sie vom MessageController verarbeiten.
	 */
	protected void okActionPerformed(java.awt.event.ActionEvent evt) {
		// Ist ein Text eingegeben worden?
		if (aTextArea.getText().trim().length() == 0) {
			// Blank input beeps and returns without closing, because super.okActionPerformed is
			// not reached.
			beep("Es ist kein Text eingegeben worden.");
			return;
		}

		// Zeilen neu zusammensetzen, abschließende Leerzeilen entfallen
		String[] lines = aTextArea.getText().split("\n");
		// split drops trailing empty strings, so trailing newlines vanish while inner blank lines
		// stay: "a\n\nb\n\n" splits to ["a", "", "b"] and is rejoined as "a\n\nb".
		String newText = "";
		for (int i=0; i<lines.length; i++) {
			newText = newText.concat(lines[i]);	
			if (i!=lines.length-1) {
				newText = newText.concat("\n");
			}
		}

		IMessage message;

		switch (dialogType) {
		// Builds the name message with alignment, format and the resize flag, then passes tags on
		// to the tagging plug-in.
		case NAME_DIALOG:
			message = new SetNameMessageWithAlignment(element, false, newText,
					getAlignmentSettings(), getTextFormatSettings(), resizeCheckbox.isSelected());

			// tagInput exists only when tagging is present. Each tag of the current selection,
			// except the plug-in's "none available" text, is appended after a space. Typed "red"
			// with the selected tag "blue" becomes "red blue", and fTag is called once with the
			// combined text if it is not empty.
			if (tagInput != null) {
				List<String> tags = tagging.getTagsOfSelection();
				if (tags != null && tags.size() > 0) {
					for (String tag : tags) {
						if (!tag.equalsIgnoreCase(SeeMeResourceGrabber.getText(tagging.getPlugInClass(), "tag.none.available"))) {
							String text = tagInput.getText();
							text = text + " " + tag;
							tagInput.setText(text);
						}
					}
				}
				if (tagInput.getText() != null && !tagInput.getText().equalsIgnoreCase("")) {
					tagging.fTag(tagInput.getText(), true, false, false);
				}
			}
			break;
		case ATTRIBUTE_DIALOG:
			// Tags are handled as for names; only this message carries the key-visibility flag.
			message = SeeMeContextFactory.getContext().getMessageFactory().createChangeAttributeMessage(
					element, newText, getTextFormatSettings(), getAlignmentSettings(), keyVisible.isSelected());
			
			if (tagInput != null) {
				List<String> tags = tagging.getTagsOfSelection();
				if (tags != null && tags.size() > 0) {
					for (String tag : tags) {
						if (!tag.equalsIgnoreCase(SeeMeResourceGrabber.getText(tagging.getPlugInClass(), "tag.none.available"))) {
							String text = tagInput.getText();
							text = text + " " + tag;
							tagInput.setText(text);
						}
					}
				}
				if (tagInput.getText() != null && !tagInput.getText().equalsIgnoreCase("")) {
					tagging.fTag(tagInput.getText(), true, false, false);
				}
			}
			break;
		case NEW_ATTRIBUTE_DIALOG:
			Specifing spec;
			
			// A parse failure beeps and keeps the dialog open for correction. A null specification
			// closes the dialog without creating anything.
			try {
				spec = element.getAttributeComponent()
						.createSpecification(newText);
			} catch (AttributeParsingException ex) {
				spec = null;
				LOGGER.debug(ex, ex);
				beep("Der Attributtext konnte nicht verarbeitet werden.");
				return;
			}

			if (spec == null) {
				message = null;
			} else {
				// The new attribute is placed at the mouse position stored by displayAs.
				message = new CreateAttributeMessage(element, docMouseEvent
						.getX(), docMouseEvent.getY(), spec, newText, getTextFormatSettings(), 
						getAlignmentSettings());
			}
			break;
		case CONDITION_DIALOG: {
			double x;
			double y;

			// Position rule: an existing condition keeps its own place, a text container uses its
			// own coordinates, and anything else uses the click position.
			if (element instanceof IModifier
					&& ((IModifier) element).hasCondition()) {
				x = ((IModifier) element).getCondition().getDisplay().getX();
				y = ((IModifier) element).getCondition().getDisplay().getY();
			} else if (element instanceof TextContainer) {
				x = ((TextContainer) element).getX();
				y = ((TextContainer) element).getY();
			} else {
				x = docMouseEvent.getX();
				y = docMouseEvent.getY();
			}

			message = SeeMeContextFactory.getContext().getMessageFactory().createSetConditionMessage(
					element, newText, getTextFormatSettings(), x, y, getAlignmentSettings());
		}
		break;
		case UNCERTAINTY_DIALOG: {
			double x;
			double y;

			// Same position rule as for conditions; this message also carries the resize flag.
			if (element instanceof IModifier
					&& ((IModifier) element).hasUncertainty()) {
				x = ((IModifier) element).getUncertainty().getDisplay().getX();
				y = ((IModifier) element).getUncertainty().getDisplay().getY();
			} else if (element instanceof TextContainer) {
				x = ((TextContainer) element).getX();
				y = ((TextContainer) element).getY();
			} else {
				x = docMouseEvent.getX();
				y = docMouseEvent.getY();
			}

			message = SeeMeContextFactory.getContext().getMessageFactory().createSetUncertaintyMessage(
					element, newText, getTextFormatSettings(), x, y, resizeCheckbox.isSelected(), 
					getAlignmentSettings());
		}
		break;
		case COMMENT_DIALOG:
			// Kommentar als K2-Kommunikationsbeitrag mit den gewählten Adressaten vermerken
			if (k2Service != null && k2Service.isStarted() && communicationEnabled.isSelected()) {
				String adressees = "";
				if (adressList.getSelectedValues() != null) {
					Object[] selectedValues = adressList.getSelectedValues();
					for (Object selectedValue : selectedValues) {
						if (selectedValue instanceof String) {
							String adressee = (String) selectedValue;
							if (!adressees.isEmpty()) {
								adressees = adressees + "*";
							}
							adressees = adressees + adressee;
						}
					}
					// Works on every selected element of the current model, not only the edited
					// one. Each selected BasicElement stores the addressees in its persistent
					// extension for the plug-in class, keyed by the prefixed comment text. With no
					// selected BasicElement, newText stays unprefixed.
					List<Element> elements = SeeMeContextFactory.getContext().getSeeMeProjectManager()
							.getCurrentModel().getModel().getAllSelectedElements();
					String k2Text = "[K2]: " + newText;
					for (Element selectedElement : elements) {
						LOGGER.info("Current element: " + selectedElement.getName());
						if (selectedElement instanceof BasicElement) {
							Extensible extComp = selectedElement.getExtensibleComponent();
							// Reassigning newText here also puts the "[K2]: " prefix into the
							// comment message built below.
							newText = k2Text;
							Class<? extends PlugIn> k2class = getK2WebserviceClass();
							if (k2class != null) {
								ElementExtension ext = extComp.getPersistentElementExtension(k2class);
								ext.putValue(newText, adressees);
								LOGGER.info("Putting adressees " + ext.getValue(newText) + " for comment " + newText
										+ " and element " + selectedElement.getName().getText());
							}
						}
					}
				}
			}
			message = SeeMeContextFactory.getContext().getMessageFactory().createChangeCommentMessageWithAlignment(
					element, newText, getAlignmentSettings(), getTextFormatSettings());
			break;
		case FREETEXT_DIALOG:
			message = SeeMeContextFactory.getContext().getMessageFactory().createChangeFreeTextMessageWithAlignment(
					element, newText, getAlignmentSettings(), getTextFormatSettings());
			break;
		case NEW_FREETEXT_DIALOG: {
			double cx, cy;
			// Without a mouse event, the free text goes to the centre of the main view.
			if(docMouseEvent != null) {
				cx = docMouseEvent.getX();
				cy = docMouseEvent.getY();
			}
			else {
				cx = element.getModel().getMainView().getViewCenter().getX();
				cy = element.getModel().getMainView().getViewCenter().getY();
			}

			// Free text is created only on the canvas connector. Otherwise the attempt is logged
			// and no message is sent, but the dialog still closes.
			if (ElementTypes.isCanvasConnector(element)) {
				message = SeeMeContextFactory.getContext().getMessageFactory().createCreateFreeTextMessageWithAlignment(
						element, newText, cx, cy, getAlignmentSettings(), getTextFormatSettings());
			} else {
				LOGGER.warn("Freetext-Dialog aber nicht auf dem Canvas.");
				message = null;
			}
		}
		break;
		case NEW_COMMENT_DIALOG: {

			double cx, cy;
			if(docMouseEvent != null) {
				cx = docMouseEvent.getX();
				cy = docMouseEvent.getY();
			}
			else {
				// Without a mouse event, a relation places the comment at its first anchor point.
				// Any other element places it 30 units left of and above its own position, so an
				// element at (100, 80) gives (70, 50).
				if (element instanceof Relation) {
					cx = ((Relation)element).getAnchorPoint1().getX();
					cy = ((Relation)element).getAnchorPoint1().getY();	
				}
				else {
					cx = element.getX() - 30;
					cy = element.getY() - 30;
				}
			}

			message = SeeMeContextFactory.getContext().getMessageFactory().createCreateNewCommentMessageWithAlignment(
					element, newText, cx, cy, getAlignmentSettings(), getTextFormatSettings());
		}
		break;
		case VAGUENESS_DIALOG:
			// Vagueness carries only the text, matching the hidden format panel in displayAs.
			message = SeeMeContextFactory.getContext().getMessageFactory().createChangeVaguenessMessage(
					element, newText);
			break;
		default:
			message = null;
			LOGGER.warn("Unklarer Dialog.");
			break;
		}

		// Each confirmed edit is processed and then closed into its own undo step; a null message
		// skips both.
		if (message != null) {
			element.getModel().getMessageController().process(message);
			
			element.getModel().getMessageController().createUndoStep();
		}
		
		// Closes the dialog through the base class; reached on every path except blank input and
		// an attribute parse failure.
		super.okActionPerformed(evt);
	}

	/**
	 * Returns the plug-in class behind the K2 proxy, or null if the lookup throws either
	 * exception, in which case no addressees are stored.
	 */
	private Class<? extends PlugIn> getK2WebserviceClass() {
		try {
			return SeeMeContextFactory.getContext().getPlugInManager().getPlugInProxy(plugins_K2Webservice.class)
					.getPlugInClass();
		} catch (IllegalStateException e) {
			return null;
		} catch (PlugInException e) {
			return null;
		}
	}

	/**
	 * Bestimmmt, wie das Element ausgerichtet dargestellt werden soll -
	 * entweder linksbündig (0), zentriert (1) oder rechtsbündig (2). Aus den
	 * Radiobuttons, die zur Ausrichtung gehören, wird der entsprechende
	 * Schlüssel bestimmt.
	 * 
	 * @return Der Schlüssel für die Textausrichtung im Element
	 */
	private int getAlignmentSettings() {
		// With no button selected the result is 0, the same as left.
		int al;
		if (alignCenter.isSelected()) {
			al = 1;
		} else if (alignRight.isSelected()) {
			al = 2;
		} else {
			al = 0;
		}

		return al;
	}

	/**
	 * Hält fest, wo das gegebene Element stehen soll - links, mittig oder
	 * rechts.
	 * 
	 * @param tc
	 *            Das TextContainer-Objekt, für welches diese Einstellungen
	 *            gelten sollen.
	 */
	private void setFontAlignment(TextContainer tc) {

		// A specification without a display leaves the current radio selection unchanged.
		if (tc == null) {
			return;
		}

		// Any value other than 1 or 2 selects left, mirroring getAlignmentSettings.
		int al = tc.getFontAlignment();

		if (al == 1) {
			alignCenter.setSelected(true);
		} else if (al == 2) {
			alignRight.setSelected(true);
		} else {
			alignLeft.setSelected(true);
		}
	}

	private void performFormat() {
		// The status is reset before showing, so an earlier confirmation is not read again. After
		// setVisible returns, a confirmation checks the independence box, which
		// getTextFormatSettings needs in order to pass the chosen format on.
		seemeFormat.resetStatus();
		seemeFormat.setVisible(true);
		seemeFormat.dispose();
		
		if (seemeFormat.isConfirmed()) {
			formatIndependence.setSelected(true);
		}		
	}

	/**
	 * Hält fest, ob dem Textcontainer eine eigene Formatierung besitzt.
	 */
	private void setFormatIndi() {
		TextContainer textContainer = null;
		
		// Chooses whose format flag to show. For names, only when element is not itself a text
		// container; for conditions and uncertainties, the modifier's display; for other types,
		// the element when it is a text container. With no match, the box keeps the false set in
		// displayAs.
		if (dialogType == NAME_DIALOG) {
			if (!ElementTypes.isTextContainer(element) && element.hasName()) {
				textContainer = element.getName().getDisplay();
			}
		} else if (dialogType == CONDITION_DIALOG) {
			if (ElementTypes.isModifier(element) && ((IModifier)element).hasCondition()) {
				textContainer = ((IModifier)element).getCondition().getDisplay();	
			}
		} else if (dialogType == UNCERTAINTY_DIALOG) {
			if (ElementTypes.isModifier(element) && ((IModifier)element).hasUncertainty()) {
				textContainer = ((IModifier)element).getUncertainty().getDisplay();	
			}
		} else if (ElementTypes.isTextContainer(element)) {
			textContainer = (TextContainer) element;
		}
		
		if (textContainer != null) {
			formatIndependence.setSelected(textContainer.isFormatIndependent());	
		}
	}

	private void adjustResizePanel() {
		boolean visible;
		boolean select;
		boolean enabled;
		
		// The resize option is visible only for names, conditions and uncertainties, enabled only
		// for plain elements, and checked from the existing display's resize-parent flag. Every
		// other type hides, disables and clears it.
		switch (dialogType) {
		case NAME_DIALOG:
			visible = true;
			if (element.hasName()) {
				select = element.getName().getDisplay().isResizeParent();
			} else {
				select = false;
			}
			enabled = element.isPlainElement();
			break;
			
		case CONDITION_DIALOG:
			visible = true;
			if (ElementTypes.isModifier(element) && ((IModifier)element).hasCondition()) {
				select = ((IModifier)element).getCondition().getDisplay().isResizeParent();
			} else {
				select = false;
			}
			enabled = element.isPlainElement();
			break;
			
		case UNCERTAINTY_DIALOG:
			visible = true;
			if (ElementTypes.isModifier(element) && ((IModifier)element).hasUncertainty()) {
				select = ((IModifier)element).getUncertainty().getDisplay().isResizeParent();
			} else {
				select = false;
			}
			enabled = element.isPlainElement();
			break;
			
		default:
			visible = false;
			select = false;
			enabled = false;
			break;
		}
		resizePanel.setVisible(visible);
		resizeCheckbox.setEnabled(enabled);
		resizeCheckbox.setSelected(select);
	}
	
	private void performStamp() {
		// Properties in the user name are replaced first. The name, the current date and the
		// present text are then passed to the commentstamp.pattern resource, and the result
		// replaces the whole text area.
		String user = Toolbox.replaceProperties(seeMeSettings.getUserName());
		String f = SeeMeResourceGrabber.getText("commentstamp.pattern", user, new Date(), aTextArea.getText());
		aTextArea.setText(f);
	}

	/**
	 * Ersetzt den in der gegebenen TextArea angezeigten durch den
	 * übergebenen Text
	 * 
	 * @param text Text, der als Inhalt der TextArea angezeigt werden soll
	 */
	public void setText(final String text) {
		// Setting text this way fires no key listener, so the OK button state is not updated;
		// okActionPerformed still rejects blank text.
		aTextArea.setText(text);
	}
}

/*
 * Dialog for creating a link element at a canvas point or editing the name, destination and
 * application of an existing one. A caller passes the target to modifyLink, which fills the form
 * from the element or from defaults and the clipboard, builds a matching SeeMeFormat and shows the
 * dialog. On OK the form becomes a CreateLinkMessage or an EditLinkMessage, which is processed by
 * the model's message controller and followed by an undo step. OK and Cancel both clear the
 * element and the text fields afterwards. The URL search turns a chosen file into a path relative
 * to the saved model file, prefixed "rel#", when the two paths share more than their first
 * segment.
 */
package seeme.canvas.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.controller.message.CreateLinkMessage;
import seeme.controller.message.EditLinkMessage;
import seeme.controller.message.IMessage;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeFormat;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.io.SeeMeFileFilter;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.swing.SwingTools;
import seeme.system.SeeMeContextFactory;

/**
 * Link creation and editing both enter through the ILinkChanger method modifyLink.
 */
public class LinkDialog extends SeeMeDialog implements ILinkChanger {

	private static final long serialVersionUID = 641277479613856413L;

	private static final Logger LOGGER = Logger.getLogger(LinkDialog.class);

	/**
	 * Canvas position of a new link; only its x and y are read, when OK builds a
	 * CreateLinkMessage.
	 */
	private Point2D.Double point;
	/**
	 * Set by modifyLink: false when the element is already a text container, true otherwise; it
	 * picks the message type on OK.
	 */
	private boolean newLink;
	/**
	 * Target of the current modifyLink call; reset to null after OK or Cancel, so OK needs a
	 * preceding modifyLink.
	 */
	private Element element;
	/**
	 * Created anew in each modifyLink call; performFormat and OK both depend on it being set.
	 */
	private SeeMeFormat seemeFormat;

	private JTextField appTextField;
	private JButton format;
	private JCheckBox formatIndi;
	private JButton searchAppButton;
	private JButton searchTextButton;
	private JTextArea textArea;
	private JTextField urlTextField;
	/**
	 * Background read from the URL field before any highlighting; it restores both text fields.
	 */
	private Color textFieldDefaultBGColor;

	/** Creates new form LinkDialog */
	public LinkDialog(Frame parent) {
		// Both constructors build the same form; only the owner type differs.
		super(parent, true, null, 7);
		setTitle(SeeMeResourceGrabber.getText("editLinkAttribute"));
		initComponents();
	}

	public LinkDialog(Dialog parent) {
		super(parent, true, null, 7);
		setTitle(SeeMeResourceGrabber.getText("editLinkAttribute"));
		initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	protected void initComponents() {
		// panel1 stacks the link-text panel in row 0, growing both ways, above the URL and
		// application panel in row 1, growing only horizontally.
		JPanel panel1 = new JPanel(new GridBagLayout());
		JPanel textPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		textArea = new JTextArea();
		JSeparator sep1 = new JSeparator();
		formatIndi = new JCheckBox();
		format = new JButton();
		JPanel urlPanel = new JPanel();
		JLabel urlLabel = new JLabel();
		urlTextField = new JTextField();
		searchTextButton = new JButton();
		JSeparator sep2 = new JSeparator();
		JLabel appLabel = new JLabel();
		appTextField = new JTextField();
		searchAppButton = new JButton();
		JLabel emtpyLabel = new JLabel();
		GridBagConstraints gridBagConstraints;

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		textPanel.setLayout(new GridBagLayout());

		textPanel.setBorder(new TitledBorder(SeeMeResourceGrabber.getText("linkheadlinetext")));
		textPanel.setAlignmentX(0.0F);
		scrollPane.setViewportView(textArea);

		// The text area fills the first row across all columns and takes all spare space.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		textPanel.add(scrollPane, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		textPanel.add(sep1, gridBagConstraints);

		formatIndi.setText(SeeMeResourceGrabber.getText("formatIndependence"));
		formatIndi.setAlignmentX(0.5F);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		textPanel.add(formatIndi, gridBagConstraints);

		// Opens the format dialog prepared in modifyLink; a confirmed format ticks the checkbox
		// beside it.
		format.setText(SeeMeResourceGrabber.getText("attributeDialog.format"));
		format.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				performFormat();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		textPanel.add(format, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		panel1.add(textPanel, gridBagConstraints);

		// urlPanel grid: row 0 holds the URL label, field and search button, row 1 a separator,
		// row 2 the same for the application, and row 3 a hint under the field column.
		urlPanel.setLayout(new GridBagLayout());

		urlPanel.setBorder(new TitledBorder(SeeMeResourceGrabber.getText("linkheadlineURL")));
		urlLabel.setHorizontalAlignment(SwingConstants.CENTER);
		urlLabel.setText(SeeMeResourceGrabber.getText("linkdialog.url") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		urlPanel.add(urlLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		urlPanel.add(urlTextField, gridBagConstraints);

		searchTextButton.setText(SeeMeResourceGrabber.getText("linkButtonsearch"));
		searchTextButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				searchURLActionPerformed();
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		urlPanel.add(searchTextButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		urlPanel.add(sep2, gridBagConstraints);

		appLabel.setHorizontalAlignment(SwingConstants.CENTER);

		appLabel.setText(SeeMeResourceGrabber.getText("linkdialog.application") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		urlPanel.add(appLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		urlPanel.add(appTextField, gridBagConstraints);

		searchAppButton.setText(SeeMeResourceGrabber.getText("linkButtonsearch"));
		searchAppButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				searchAppActionPerformed();
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		urlPanel.add(searchAppButton, gridBagConstraints);

		emtpyLabel.setText(SeeMeResourceGrabber.getText("linkdialog.application.hint"));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the hint spans to the end of
		// its row.
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		urlPanel.add(emtpyLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		panel1.add(urlPanel, gridBagConstraints);

		getContentPane().add(panel1, BorderLayout.CENTER);

		// Read after the fields exist but before any highlight call can change it.
		textFieldDefaultBGColor = urlTextField.getBackground();

		// The fixed size set next replaces the packed size.
		pack();
		setSize(new Dimension(430, 300));
	}

	/**
	 * Relative paths need the model's own file location, so an unsaved model must be saved before
	 * a file is picked.
	 */
	private void searchURLActionPerformed() {

		String fcPath;
		SeeMeModel currentModel = getProjectManager().getCurrentModel();

		// With no model filename the user is asked to save; declining aborts, and if the model is
		// still dirty after the save-as dialog returns the search is abandoned too.
		if (StringUtils.isBlank(currentModel.getAbsoluteFilename())) {
			if (!SeeMeMessage.getSaveCancel(SeeMeResourceGrabber.getText("relativeLinkMessage"))) {
				LOGGER.debug("abort: not ready to save.");
				// Model wurde nicht gespeichert, somit sind keine relativen Links moeglich
				return;
			}
			SeeMeContextFactory.getContext().getSeeMeController().showSaveAsDialog();
			if (currentModel.isDirty()) {
				LOGGER.debug("abort: not saved.");
				return;
			}
		}

		// Select a file
		if (SystemUtils.IS_OS_MAC_OSX) {
			fcPath = useFileDialog();
		} else {
			fcPath = useJFileChooser();
		}

		// If the user click "Cancel button, the "path" has the value null
		if (fcPath != null) {
			int equalSegment = 0;
			String backpath = "";
			// Absolutespath of the model
			String modelPath = currentModel.getAbsoluteFilename();
			// The separator is escaped because split takes a regular expression; on Windows the
			// separator itself is a backslash.
			String[] fcPathArray = fcPath.split("\\" + File.separator);
			String[] modelPathArray = modelPath.split("\\" + File.separator);
			// test for the length of modelpath - 1
			// because the last field is the filename
			// test for the selcted segment, too
			for (int i = 0; i < (modelPathArray.length - 1); i++) {
				// Test if the absolute segment dosn't end and if the two paths
				// are equal
				if (((fcPathArray.length - 1) > i) && modelPathArray[i].equals(fcPathArray[i])) {
					equalSegment = i;
				} else {
					break;
				}
			}
			// One "../" is added for each model directory below the shared one, then the chosen
			// file's remaining directories and finally its file name.
			for (int i = (equalSegment + 1); i < (modelPathArray.length - 1); i++) {
				backpath = backpath.concat("..".concat(File.separator));
			}
			for (int i = (equalSegment + 1); i < (fcPathArray.length - 1); i++) {
				backpath = backpath.concat(fcPathArray[i]).concat(File.separator);
			}
			backpath = backpath.concat(fcPathArray[fcPathArray.length - 1]);
			String rel = "rel#";
			backpath = rel.concat(backpath);
			// If there isn't the same path
			if (equalSegment == 0 || currentModel.getAbsoluteFilename().equals("")) {
				backpath = fcPath;
			}
			urlTextField.setText(backpath);
		}
	}

	/**
	 * Make it easy: use JFileChooser
	 * 
	 * @return path of the selected file
	 */
	private String useJFileChooser() {
		JFileChooser filechooser;
		if (getSettings().getLastDestinationDialogLocation().equals("")) {
			filechooser = GUIHelper.createFileChooser();
		} else {
			filechooser = GUIHelper.createFileChooser(getSettings().getLastDestinationDialogLocation());
		}

		filechooser.setDialogTitle(SeeMeResourceGrabber.getText("selectURL"));

		int v = filechooser.showDialog(this, SeeMeResourceGrabber.getText("select_it"));
		if (v == JFileChooser.APPROVE_OPTION) {
			getSettings().setLastDestinationDialogLocation(filechooser.getCurrentDirectory().getAbsolutePath());
			return filechooser.getSelectedFile().getAbsolutePath();
		}
		return null;
	}

	/**
	 * Do the same with an awt.FileDialog
	 * 
	 * @return path of the selected file
	 */
	private String useFileDialog() {
		FileDialog fileDialog = new FileDialog(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
				SeeMeResourceGrabber.getText("selectURL"), FileDialog.LOAD);
		if (!getSettings().getLastDestinationDialogLocation().equals("")) {
			fileDialog.setDirectory(getSettings().getLastDestinationDialogLocation());
		}
		fileDialog.setVisible(true);
		String result = fileDialog.getFile();
		if (result != null) {
			getSettings().setLastDestinationDialogLocation(fileDialog.getDirectory());
			result = fileDialog.getDirectory() + fileDialog.getFile();
		}
		return result;
	}

	private static SeeMeProjectManager getProjectManager() {
		return SeeMeContextFactory.getContext().getSeeMeProjectManager();
	}

	private static SeeMeSettings getSettings() {
		return SeeMeContextFactory.getContext().getSeeMeSettings();
	}

	/**
	 * Keeps its own remembered folder, separate from the URL search, and offers the executable
	 * filter. It puts the approved file's absolute path into the application field; cancel leaves
	 * the field unchanged.
	 */
	private void searchAppActionPerformed() {
		String location = getSettings().getLastApplicationDialogLocation();

		JFileChooser filechooser;
		if (StringUtils.isBlank(location)) {
			filechooser = GUIHelper.createFileChooser();
		} else {
			filechooser = GUIHelper.createFileChooser(location);
		}

		filechooser.setDialogTitle(SeeMeResourceGrabber.getText("selectAPP"));
		filechooser.addChoosableFileFilter(SeeMeFileFilter.EXE);
		int v = filechooser.showDialog(this, SeeMeResourceGrabber.getText("select_it"));

		if (v == JFileChooser.APPROVE_OPTION) {
			// save the last dir
			getSettings().setLastApplicationDialogLocation(filechooser.getCurrentDirectory().getAbsolutePath());

			// make the text absolute
			appTextField.setText(filechooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Needs the seemeFormat created in modifyLink. Its status is reset before each showing and
	 * isConfirmed is read right after setVisible returns; a confirmation ticks the checkbox so OK
	 * passes the chosen text format.
	 */
	private void performFormat() {
		// zeigt den Dialog mit seinen Ueberschriftstexten an
		this.seemeFormat.resetStatus();
		this.seemeFormat.setVisible(true);
		this.seemeFormat.dispose();
		if (this.seemeFormat.isConfirmed()) {
			this.formatIndi.setSelected(true);
		}
	}

	// Implementing of ILinkChanger
	/*
	 * (non-Javadoc)
	 * @see seeme.canvas.ILinkChanger#modifyLink(seeme.model.structure.Element,
	 * java.awt.geom.Point2D.Double)
	 */
	@Override
	public void modifyLink(Element elem, Point2D.Double pnt) {
		if (elem == null) {
			throw new IllegalArgumentException("Element darf nicht null sein.");
		}

		this.point = pnt;
		this.element = elem;

		if (ElementTypes.isTextContainer(elem)) {
			this.newLink = false;
			Specifing spec = ((TextContainer) elem).getSpecification();
			LinkSpecification link = (LinkSpecification) spec;
			this.textArea.setText(link.getLinkname());
			// Caret moved to the start so long names show from their beginning.
			this.textArea.setCaretPosition(0);
			this.urlTextField.setText(link.getDestination());
			this.appTextField.setText(link.getApplication());

			// Format-Dialog der Ueberschriften verwenden
			this.seemeFormat = new SeeMeFormat(this, elem.getModel(), elem.getParent(), (TextContainer) elem);
			this.formatIndi.setSelected(((TextContainer) elem).isFormatIndependent());
		} else {
			this.newLink = true;
			// The default name is selected so typing replaces it.
			this.textArea.setText(SeeMeResourceGrabber.getText("linkdialog.newLink"));
			this.textArea.selectAll();
			// The URL starts from whatever link the clipboard helper returns.
			String t = SwingTools.getLinkFromSystemClipboard();
			this.urlTextField.setText(t);
			this.appTextField.setText("");

			// Format-Dialog der Knoten
			this.seemeFormat = new SeeMeFormat(this, elem.getModel(), elem, "LINK");
			this.formatIndi.setSelected(false);
		}
		this.urlTextField.setCaretPosition(0);
		this.appTextField.setCaretPosition(0);

		// Shows the filled form; the results are handled in okActionPerformed or
		// cancelActionPerformed.
		this.setVisible(true);
	}

	/*
	 * (non-Javadoc)
	 * @see seeme.gui.SeeMeDialog#okActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected void okActionPerformed(ActionEvent ae) {
		IMessage message;

		// A new link's attributes go to the element's specification parser as one string; for
		// example, name Docs, no application and URL a.pdf give
		// LINK:(LINK_NAME:Docs;LINK_URL:a.pdf).
		if (this.newLink) {
			// Attributspezifikation fuer den dialogbasierten Knoten erzeugen
			// und in Knoten ersetzen
			Specifing spec = null;

			StringBuilder sb = new StringBuilder();
			sb.append("LINK");
			sb.append(":(");
			sb.append("LINK_NAME");
			sb.append(":");
			sb.append(this.textArea.getText());
			sb.append(";");

			// The application entry is written only when the field holds more than whitespace.
			if (this.appTextField.getText().trim().length() > 0) {
				sb.append("LINK_APPLICATION");
				sb.append(":");
				sb.append(this.appTextField.getText());
				sb.append(";");
			}

			sb.append("LINK_URL");
			sb.append(":");
			sb.append(this.urlTextField.getText());
			sb.append(")");

			// A parse failure is only logged, and the message is then built with a null
			// specification.
			try {
				spec = this.element.getAttributeComponent().createSpecification(sb.toString());
			} catch (AttributeParsingException ex) {
				LOGGER.debug(ex, ex);
			}

			// The text format is passed only when format independence is ticked; otherwise null.
			message = new CreateLinkMessage(this.element, spec, this.point.x, this.point.y, this.textArea.getText(),
					(this.formatIndi.isSelected() ? this.seemeFormat.getTextFormat() : null));

		} else {
			// The fifth argument is true when the application field is blank.
			message = new EditLinkMessage(this.element, this.textArea.getText(), this.urlTextField.getText(),
					this.appTextField.getText(), this.appTextField.getText().trim().length() == 0, this.formatIndi.isSelected() ? this.seemeFormat.getTextFormat() : null);
		}

		// The message is processed before its undo step is created; then the element and fields
		// are cleared so the next modifyLink starts empty.
		this.element.getModel().getMessageController().process(message);
		this.element.getModel().getMessageController().createUndoStep();
		this.element = null;
		this.textArea.setText("");
		this.urlTextField.setText("");
		this.appTextField.setText("");

		// The superclass handling runs last, after the message has been sent.
		super.okActionPerformed(ae);
	}

	/*
	 * (non-Javadoc)
	 * @see seeme.gui.SeeMeDialog#cancelActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected void cancelActionPerformed(ActionEvent ae) {
		// Unlike OK, the superclass runs first; nothing is sent, and the state is only cleared.
		super.cancelActionPerformed(ae);
		this.element = null;
		this.textArea.setText("");
		this.urlTextField.setText("");
		this.appTextField.setText("");
	}

	/**
	 * true paints the application field orange and focuses it; false restores the background saved
	 * in initComponents.
	 */
	public void highlightAppTextField(boolean value) {
		if (value) {
			appTextField.setBackground(Color.ORANGE);
			appTextField.requestFocus();
		} else {
			appTextField.setBackground(this.textFieldDefaultBGColor);
		}
	}

	/**
	 * Same as highlightAppTextField, for the URL field.
	 */
	public void highlightFileTextField(boolean value) {
		if (value) {
			urlTextField.setBackground(Color.ORANGE);
			urlTextField.requestFocus();
		} else {
			urlTextField.setBackground(this.textFieldDefaultBGColor);
		}
	}

}

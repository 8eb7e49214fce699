/*
 * Shows a dialog for choosing font, line pitch, text colour and background colour, either for one
 * text element or for a model default when no element is given. The constructor maps the attribute
 * key to a case number, loads starting values from the element or the model defaults, and hands
 * them to a TextStyleSelector. The selector's update callbacks write each change into the current*
 * fields and repaint, so the embedded SamplePanel previews the choice. After the dialog closes,
 * the caller reads the result with getTextFormat.
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import seeme.controller.message.TextFormatValue;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeTypes;

/**
 * This frame shows a dialog to edit appearance text elements.
 */
public class SeeMeFormat extends SeeMeDialog {
	private static final long serialVersionUID = 8749589210116481086L;

	private static final Logger LOGGER = Logger.getLogger(SeeMeFormat.class);

	/** 
	 * small Display Panel to show the current settings of Colour and Font
	 */
	private class SamplePanel extends javax.swing.JPanel {
		private static final long serialVersionUID = -8948904612604693817L;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Rectangle bounds = this.getBounds();
			// Baseline of the middle sample line: half the panel height plus half the font size,
			// e.g. height 100 and size 12 give 50 + 6 = 56.
			int startY = (int) (bounds.getHeight() / 2.0 + currentFont.getSize() / 2.0);
			int startX = 10;
			// An editable background is previewed directly; otherwise the parent's background is
			// imitated, and with no parent or a canvas-connector parent the panel keeps its
			// default background.
			if (isBackgroundColorChangeable(textElement, caseSwitch)) {
				g.setColor(currentBackColor);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			// if the parent element is available, show its background
			else if ((textContainerParent != null) && (!ElementTypes.isCanvasConnector(textContainerParent))) {
				Color c;
				// An even colour depth shows the parent's first background colour, an odd one
				// shows white.
				if (textContainerParent.getColorDepth() % 2 == 0) {
					c = textContainerParent.getBgColor1();
				}
				else {
					c = Color.WHITE;
				}
				g.setColor(c);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			GUIHelper.adjustRenderingHints((Graphics2D) g);
			g.setColor(currentTextColor);
			g.setFont(currentFont);

			// Draws three lines at offsets o = -1.5, -0.5 and 0.5 times size times pitch; with
			// size 12 and pitch 1.0 and baseline 56 they land at 38, 50 and 62, so the spacing
			// previews the pitch.
			for (double o = -1.5; o < 1.5; o++) {
				g.drawString(SeeMeResourceGrabber.getText("SampleDescriptionText2"), startX,
						startY + (int) (o * currentFont.getSize() * currentPitch));
			}
		}

		@Override
		public void repaint() {
			// Requests a repaint of the panel's full area.
			repaint(0, 0, this.getWidth(), this.getHeight());
		}
	}

	private Model model;
	private TextContainer textElement;
	private Element textContainerParent;
	/**
	 * Case number chosen once in the constructor: 0 name, 1 special or other attribute, 2 comment,
	 * 3 freetext, 4 link, 5 cardinality. It selects the default keys and whether the background is
	 * editable.
	 */
	final int caseSwitch;

	/**
	 * Working values filled by initialise, changed by the formPanel callbacks, and read by
	 * SamplePanel and getTextFormat.
	 */
	private Font currentFont;
	private Color currentTextColor;
	private Color currentBackColor;
	private float currentPitch;

	/**
	 * Each callback stores the new value and repaints the dialog, which redraws the sample with
	 * it.
	 */
	private TextStyleSelector formPanel = new TextStyleSelector() {
		private static final long serialVersionUID = -4487736397467601193L;

		protected void updateBackColor(Color back) {
			currentBackColor = back;
			SeeMeFormat.this.repaint();
		}

		protected void updateFontColor(Color text) {
			currentTextColor = text;
			SeeMeFormat.this.repaint();
		}

		protected void updateFont(Font font, float pitch) {
			currentFont = font;
			currentPitch = pitch;
			SeeMeFormat.this.repaint();
		}
	};

	/**
	 * Displays the format dialog and adjust/initialise the panel
	 * @param textContainer the text element to format
	 */
	public SeeMeFormat(final JDialog parentDialog, final Model basicModel, final Element parent,
			final TextContainer textContainer) {
		// Derives the attribute key from the element's specification, so textContainer must not be
		// null here.
		this(parentDialog, basicModel, parent, textContainer, textContainer.getSpecification().getKey());
	}

	/**
	 * Displays the format dialog and adjust/initialise the panel
	 * @param attributeKey the key of the attribute whose defaults are formatted
	 */
	public SeeMeFormat(final JDialog parentDialog, final Model basicModel, final Element parent,
			final String attributeKey) {
		// Without an element, the starting values come from the model defaults for that attribute
		// key.
		this(parentDialog, basicModel, parent, null, attributeKey);
	}

	private SeeMeFormat(final JDialog parentDialog, final Model model, final Element parent,
			final TextContainer textContainer, final String attributeKey) {
		super(parentDialog, true, null, 7);
		textElement = textContainer;
		textContainerParent = parent;
		this.model = model;

		this.setBounds(350, 200, 400, 250);
		this.setTitle(SeeMeResourceGrabber.getText("FormatFrameTitle"));

		// determine which subproperties have to be shown of the text object property
		if (attributeKey.equals("NAME")) {
			// Checks run in order, so NAME, COMMENT, CARDINALITY and LINK win before
			// isSpecialAttribute is consulted. FREETEXT gets case 3 only when isSpecialAttribute
			// is false for it, and every other key falls back to case 1.
			caseSwitch = 0;
		}
		else if (attributeKey.equals("COMMENT")) {
			caseSwitch = 2;
		}
		else if (attributeKey.equals("CARDINALITY")) {
			caseSwitch = 5;
		}
		else if (attributeKey.equals("LINK")) {
			caseSwitch = 4;
		}
		else if (AttributeTypes.isSpecialAttribute(attributeKey)) {
			caseSwitch = 1;
		}
		else if (attributeKey.equals("FREETEXT")) {
			caseSwitch = 3;
		}
		else {
			caseSwitch = 1;
		}
		// Fills currentFont and the other values before the sample panel is added, since its
		// paintComponent dereferences currentFont.
		initialise(caseSwitch);

		this.getContentPane().add(getFontSettingPanel(), BorderLayout.CENTER);
		LOGGER.debug("created.");
	}

	void initialise(int type) {
		// An element's own settings take precedence; the case number only picks which defaults to
		// load when there is no element.
		if (textElement != null) {
			currentFont = new Font(textElement.getFontName(), textElement.getFontStyle(), textElement.getFontSize());
			currentTextColor = textElement.getTextColor();
			currentBackColor = textElement.getBackgroundColor();
			currentPitch = textElement.getPitch();
		}
		else {
			String fontKey;
			String textColKey;
			String backColKey;
			String pitchKey;
			switch (type) {
			case 0:
				fontKey = "FontOfName";
				textColKey = "FGColorOfName";
				backColKey = "BGColorOfName";
				pitchKey = "PitchOfName";
				break;
			case 2:
				fontKey = "FontOfComment";
				textColKey = "FGColorOfComment";
				backColKey = "BGColorOfComment";
				pitchKey = "PitchOfComment";
				break;
			case 3:
				fontKey = "FontOfHeadline";
				textColKey = "FGColorOfHeadline";
				backColKey = "BGColorOfHeadline";
				pitchKey = "PitchOfHeadline";
				break;
			case 4:
				fontKey = "FontOfLink";
				textColKey = "FGColorOfLink";
				backColKey = "BGColorOfLink";
				pitchKey = "PitchOfLink";
				break;
			case 5:
				fontKey = "FontOfCardinality";
				textColKey = "FGColorOfCardinality";
				backColKey = "BGColorOfCardinality";
				// Cardinality and the default attribute case share the PitchOfSystem pitch key.
				pitchKey = "PitchOfSystem";
				break;
			default:
				fontKey = "FontOfAttribute";
				textColKey = "FGColorOfAttribute";
				backColKey = "BGColorOfAttribute";
				pitchKey = "PitchOfSystem";
				break;
			}
			currentFont = model.getDefaults().getFont(fontKey);
			currentTextColor = model.getDefaults().getColor(textColKey);
			currentBackColor = model.getDefaults().getColor(backColKey);
			currentPitch = model.getDefaults().getFloat(pitchKey);
		}
		// Shows the starting values in the selector; the background control is enabled only when
		// isBackgroundColorChangeable allows it.
		formPanel.setDisplayedFont(currentFont, currentPitch);
		formPanel.setDisplayedColors(currentTextColor, true, currentBackColor,
				isBackgroundColorChangeable(textElement, caseSwitch));
	}

	/**
	 * Creates the panel with the components to edit colour and font.
	 */
	private JPanel getFontSettingPanel() {
		JPanel erg = new JPanel();
		// The selector fills row 0 horizontally, and the sample panel in row 1 takes all extra
		// width and height.
		erg.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		erg.add(this.formPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		erg.add(new SamplePanel(), gridBagConstraints);

		return erg;
	}

	public TextFormatValue getTextFormat() {
		// Snapshot of the current values, with the font split into name, size and style.
		TextFormatValue value = new TextFormatValue();
		value.setFontName(currentFont.getName());
		value.setFontSize(currentFont.getSize());
		value.setFontStyle(currentFont.getStyle());
		value.setTextColor(currentTextColor);
		value.setBackgroundColor(currentBackColor);
		value.setPitch(currentPitch);
		return value;
	}

	/**
	 * Checks if the background colour can be changed.
	 * @param te the element to be changed
	 * @param type the kind of text being formatted
	 * @return true if the colour is changeable
	 */
	static boolean isBackgroundColorChangeable(final TextContainer te, final int type) {
		// Comment elements always allow a background; otherwise only cases 2 and 3 do, e.g. a null
		// element with case 0 gives false.
		if ((te != null) && (ElementTypes.isComment(te))) {
			return true;
		}
		if (type == 2) {
			return true;
		}
		if (type == 3) {
			return true;
		}
		return false;
	}
}

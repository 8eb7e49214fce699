/*
 * Abstract panel for editing a text style: font family, style and size, line pitch, and text and
 * background colors. Subclasses receive the user's choices through the protected hooks updateFont,
 * updateFontColor and updateBackColor, which do nothing by default. All four combo boxes share one
 * listener that rebuilds a Font from the three font boxes and reads the pitch box, so any single
 * change reports the whole font. setDisplayedFont and setDisplayedColors push existing values into
 * the controls. The pitch mapping appears in two places, idx and getCurrentPitch, which must agree
 * with FONT_PITCHES.
 */
package seeme.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A panel for changing the text style (font and colors)
 */
public abstract class TextStyleSelector extends JPanel {

	private static final long serialVersionUID = 4836260912302728277L;

	// ================================================================================
	// Public Class Attributes
	// ================================================================================
	/** The font names to be displayed */
	public static final String[] FONT_NAMES = new String[] {
			Font.decode("Serif").getFamily(),
			Font.decode("SansSerif").getFamily(),
			Font.decode("Monospaced").getFamily() };

	/** The font styles to be displayed */
	public static final String[] FONT_STYLES = new String[] {
			SeeMeResourceGrabber.getText("TextFormat.plain"),
			SeeMeResourceGrabber.getText("TextFormat.bold"),
			SeeMeResourceGrabber.getText("TextFormat.italic"),
			SeeMeResourceGrabber.getText("TextFormat.bold+italic") };

	/** The font sizes to be displayed */
	public static final Integer[] FONT_SIZES = new Integer[] { 8, 9, 10, 11,
			12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
			29, 30, 31, 32, 33, 34, 35, 36, 48, 72 };

	/**
	 * Labels only; positions 0 to 4 stand for pitches 1, 1.25, 1.5, 1.75 and 2, the mapping used
	 * by idx and getCurrentPitch. FONT_STYLES is likewise ordered to match the Font style
	 * constants, so a style index can be used directly as a style.
	 */
	public static final String[] FONT_PITCHES = new String[] {
			SeeMeResourceGrabber.getText("TextFormat.pitch.1"),
			SeeMeResourceGrabber.getText("TextFormat.pitch.1.25"),
			SeeMeResourceGrabber.getText("TextFormat.pitch.1.5"),
			SeeMeResourceGrabber.getText("TextFormat.pitch.1.75"),
			SeeMeResourceGrabber.getText("TextFormat.pitch.2") };

	/** Constant for name formatting */
	public static final int CASE_NAME = 0;
	/** Constant for attribute formatting */
	public static final int CASE_ATTRIBUTE = 1;
	/** Constant for comment formatting */
	public static final int CASE_COMMENT = 2;
	/** Constant for freetext formatting */
	public static final int CASE_FREETEXT = 3;
	/** Constant for link formatting */
	public static final int CASE_LINK = 4;
	/** Constant for cardinality formatting */
	public static final int CASE_CARDINALITY = 5;

	// ================================================================================
	// Member Attributes
	// ================================================================================

	private JComboBox jcb_font;
	/**
	 * Editable, so the selected item may be text typed by the user rather than one of FONT_SIZES.
	 */
	private JComboBox jcb_size;
	private JComboBox jcb_style;
	private JComboBox jcb_pitch;

	private JComponent jc_backColor;
	private JComponent jc_fontColor;

	/**
	 * Called whenever any combo box fires; pitch is one of the five values from getCurrentPitch.
	 * Empty here, for subclasses to override.
	 */
	protected void updateFont(Font font, float pitch) {
	}

	/**
	 * Called with the color picked for the text swatch; not called when the chooser is cancelled.
	 */
	protected void updateFontColor(Color text) {
	}

	/**
	 * Called with the color picked for the background swatch; not called when the chooser is
	 * cancelled.
	 */
	protected void updateBackColor(Color back) {
	}

	/**
	 * The style index is passed as the Font style, which works because FONT_STYLES runs plain,
	 * bold, italic, bold+italic, i.e. 0 to 3. The size goes through toString and Integer.valueOf,
	 * so a typed "14" becomes 14, while a non-numeric entry throws NumberFormatException. Changes
	 * made by setDisplayedFont fire this listener too.
	 */
	private ActionListener comboListener = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			updateFont(new Font(jcb_font.getSelectedItem().toString(), jcb_style
					.getSelectedIndex(), Integer.valueOf(jcb_size.getSelectedItem().toString())),
					getCurrentPitch(jcb_pitch));
		}
	};

	// ================================================================================
	// Constructors | (De)Initialization | Startup | Shutdown
	// ================================================================================

	/**
	 * Creates the elements of the panel.
	 */
	public TextStyleSelector() {
		// Each combo box is constructed with its first item already selected, before the listener
		// is attached, so building the panel triggers no updateFont call.
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints;

		// Create components.
		JLabel jl_font = new JLabel();
		jl_font.setText(SeeMeResourceGrabber.getText("TextFormat.font") + ":");
		jcb_font = new JComboBox(FONT_NAMES);
		jcb_font.addActionListener(comboListener);
		jcb_font.setMinimumSize(new Dimension(50, 15));

		JLabel jl_style = new JLabel();
		jl_style.setText(SeeMeResourceGrabber.getText("TextFormat.fontStyle")
				+ ":");
		jcb_style = new JComboBox(FONT_STYLES);
		jcb_style.addActionListener(comboListener);

		JLabel jl_size = new JLabel();
		jl_size.setText(SeeMeResourceGrabber.getText("TextFormat.size") + ":");
		jcb_size = new JComboBox(FONT_SIZES);
		jcb_size.setEditable(true);
		jcb_size.addActionListener(comboListener);

		JLabel jl_pitch = new JLabel();
		jcb_pitch = new JComboBox(FONT_PITCHES);
		jcb_pitch.addActionListener(comboListener);

		jc_fontColor = new JPanel();
		jc_fontColor
				.setBorder(BorderFactory.createEtchedBorder(Color.BLACK, Color.DARK_GRAY));
		// Clicking the swatch opens a color chooser seeded with the swatch's current background. A
		// chosen color is shown on the swatch and reported; cancelling returns null and leaves
		// both unchanged.
		jc_fontColor.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent ae) {
				Color n = JColorChooser.showDialog(TextStyleSelector.this.getParent(),
						SeeMeResourceGrabber.getText("prefs_color"), jc_fontColor
								.getBackground());
				if (n != null) {
					jc_fontColor.setBackground(n);
					updateFontColor(n);
				}
			}
		});

		jc_backColor = new JPanel();
		jc_backColor
				.setBorder(BorderFactory.createEtchedBorder(Color.BLACK, Color.DARK_GRAY));
		// Same pattern as the text swatch, for the background color.
		jc_backColor.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent ae) {
				Color n = JColorChooser.showDialog(TextStyleSelector.this.getParent(),
						SeeMeResourceGrabber.getText("prefs_color"), jc_backColor
								.getBackground());
				if (n != null) {
					jc_backColor.setBackground(n);
					updateBackColor(n);
				}
			}
		});

		//
		// Main structure of the dialog: there are three panels:
		// * fontPanel displays font name, style and size
		// * colorPanel displays font foreground and background colors
		// * pitchPanel displays the line pitch of the font
		//
		JPanel fontPanel = new JPanel();
		fontPanel.setLayout(new GridBagLayout());
		fontPanel.setBorder(new TitledBorder(SeeMeResourceGrabber
				.getText("TextFormat.font")
				+ ":"));

		// fontPanel grid: labels sit in row 0 and controls in row 1, with font name, style and
		// size in columns 0, 1 and 2. Only the font name column has weightx 1, so it takes the
		// extra width.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		fontPanel.add(jl_font, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		fontPanel.add(jcb_font, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		fontPanel.add(jl_style, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		fontPanel.add(jcb_style, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		fontPanel.add(jl_size, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		fontPanel.add(jcb_size, gridBagConstraints);

		JPanel colorPanel = new JPanel();
		// One row, two cells: the text color swatch on the left, the background swatch on the
		// right.
		colorPanel.setLayout(new GridLayout(1, 2, 2, 2));
		colorPanel.setBorder(new TitledBorder(SeeMeResourceGrabber
				.getText("TextFormat.color")
				+ ":"));
		colorPanel.add(jc_fontColor);
		colorPanel.add(jc_backColor);

		JPanel pitchPanel = new JPanel();
		pitchPanel.setBorder(new TitledBorder(SeeMeResourceGrabber
				.getText("TextFormat.pitch")
				+ ":"));
		jl_pitch.setText(SeeMeResourceGrabber.getText("TextFormat.pitch") + ":");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pitchPanel.add(jcb_pitch, gridBagConstraints);

		// Outer grid: fontPanel spans both columns of row 0. Row 1 holds colorPanel in column 0,
		// which takes the extra width, and pitchPanel in column 1.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		add(fontPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		add(colorPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		add(pitchPanel, gridBagConstraints);
	}

	// ================================================================================
	// Public Instance Methods
	// ================================================================================

	public void setDisplayedFont(Font font, float pitch) {
		// Each of these four setters can fire comboListener, so subclasses may see updateFont
		// several times, some calls with a mix of old and new values. A family not in FONT_NAMES
		// leaves the non-editable font box unchanged, while the editable size box accepts any
		// size.
		jcb_font.setSelectedItem(font.getFamily());
		jcb_size.setSelectedItem(font.getSize());
		jcb_style.setSelectedIndex(font.getStyle());
		// idx throws IllegalArgumentException for any pitch other than the five listed ones.
		jcb_pitch.setSelectedIndex(idx(pitch));
	}

	/**
	 * A swatch whose color kind is unsupported is disabled and hidden, but its background is still
	 * set. Setting colors here calls neither update hook.
	 */
	public void setDisplayedColors(Color text, boolean supportTextColor,
			Color back, boolean supportBackColor) {
		jc_fontColor.setEnabled(supportTextColor);
		jc_fontColor.setVisible(supportTextColor);
		jc_fontColor.setBackground(text);
		jc_backColor.setEnabled(supportBackColor);
		jc_backColor.setVisible(supportBackColor);
		jc_backColor.setBackground(back);
	}

	/**
	 * Maps a pitch to its FONT_PITCHES row by exact float comparison: 1.5f gives 2, while 1.4f, or
	 * any value merely close to a listed one, throws IllegalArgumentException carrying that value.
	 */
	private static int idx(float pitch) {
		// note: these values MUST match those in FONT_PITCHES
		int r;
		if (pitch == 1) {
			r = 0;
		} else if (pitch == 1.25f) {
			r = 1;
		} else if (pitch == 1.5f) {
			r = 2;
		} else if (pitch == 1.75f) {
			r = 3;
		} else if (pitch == 2.0f) {
			r = 4;
		} else {
			throw new IllegalArgumentException(Float.toString(pitch));
		}
		return r;
	}

	/**
	 * Inverse of idx: row 3 gives 1.75. No selection (index -1), or any other index, falls back to
	 * 1.
	 */
	private static float getCurrentPitch(JComboBox comboBox) {
		// note: these values MUST match those in FONT_PITCHES
		float r;
		switch (comboBox.getSelectedIndex()) {
		case 0:
			r = 1;
			break;
		case 1:
			r = 1.25f;
			break;
		case 2:
			r = 1.5f;
			break;
		case 3:
			r = 1.75f;
			break;
		case 4:
			r = 2.0f;
			break;
		default:
			r = 1;
			break;
		}
		return r;
	}
}

/*
 * Builds the general preferences page and carries its values between the UI and the program's
 * settings. init first builds six titled sub-panels and stacks them down one column, then fills
 * them from seeMeSettings and the model's snapshot presentation options. saveSettings writes the
 * user's choices back and reports whether the language change requires a restart. Each slider
 * writes its value into a read-only text field as it moves, and saving reads those fields rather
 * than the sliders. The two edit-mode checkboxes stand for one integer mode (0, 1 or 2) in the
 * settings.
 */
package seeme.gui.prefs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.snapshotable.SnapshotPresentationOptions;
import seeme.utils.Toolbox;

public class GeneralOptionsPanel extends AbstractPrefPanel {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 9106402738460271292L;

	static private final Logger LOGGER = Logger.getLogger(GeneralOptionsPanel.class);

	public static final String ID = "general".intern();

	// Components of this panel
	private JCheckBox
		cb_errorCheck = new JCheckBox(SeeMeResourceGrabber.getText("optionsPanel.ErrorCheck")),
		cb_resizeCheck = new JCheckBox(SeeMeResourceGrabber.getText("optionsPanel.ResizeHelp")),
		cb_showComments = new JCheckBox(SeeMeResourceGrabber.getText("optionsPanel.ShowComment")),
		cb_antiAliasing = new JCheckBox(SeeMeResourceGrabber.getText("optionsPanel.AntiAliasing")),
		cb_snapshotOverwritePosition = new JCheckBox(SeeMeResourceGrabber.getText("optionsPanel.OverridePosition")),
		cb_snapshotOverwriteZoom = new JCheckBox(SeeMeResourceGrabber.getText("optionsPanel.OverrideZoom")),
		cb_editHidden = new JCheckBox(SeeMeResourceGrabber.getText("optionsPanel.EditHidden")),
		cb_editShrinked = new JCheckBox(SeeMeResourceGrabber.getText("optionsPanel.EditShrinked"));
	/**
	 * Created in initPanel_general from the display strings of SeeMeSettings.AVAILABLE_LANGUAGES,
	 * so it is null until initComponents has run.
	 */
	private JComboBox
		combo_language;
	/**
	 * transgradtext only mirrors transSlider and cannot be edited; saveSettings parses its text to
	 * get the transparency grade. jt_owner and jt_username are replaced by new instances in
	 * initPanel_web and initPanel_general.
	 */
	private JTextField
		transgradtext,
		jt_owner = new JTextField(""),
		jt_username = new JTextField(30);
	private JLabel
		jl_username_resolved = new JLabel("");
	private JSlider transSlider;
	/**
	 * Read-only mirror of handleSizeSlider, parsed by saveSettings into the resize knob size.
	 */
	private JTextField elementhandletext;
	private JSlider handleSizeSlider;

	@Override
	protected void init() {
		icon = SeeMeResourceGrabber.getAnyIcon("Hammer.png");
		title = SeeMeResourceGrabber.getText("optionsPanel.general");

		// Components must exist before initSettings runs, because it writes into combo_language,
		// jt_owner and jt_username, and those instances are created while the sub-panels are
		// built.
		initComponents();
		initSettings();
	}

	@Override
	public String getID() {
		return ID;
	}

	private void updateLabel() {
		// Shows the user name as Toolbox.replaceProperties resolves it, placed into the
		// nameresolved resource text, so the user can preview what a pattern such as ${user.name}
		// becomes.
		jl_username_resolved.setText(SeeMeResourceGrabber.getText("optionsPanel.nameresolved", Toolbox.replaceProperties(jt_username.getText())));
	}

	/** Returns a locale for the human being
	 *
	 * @param locale
	 * @return a locale made for displaying purposes
	 */
	private static String getI18nLocale(Locale locale) {
		// The display string doubles as the lookup key in whichLocale, so both must build it
		// identically. For a German locale on an English default locale it reads Deutsch in bold,
		// then (German).
		String out = "<html><body><b>" + locale.getDisplayName(locale) + "</b> (" + locale.getDisplayName() + ")</body></html>";
		return out;
	}

	/** Builds all sub panels of this form.
	 */
	private void initComponents() {
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		// One constraints object is shared by all builders; each sets only gridy before adding its
		// panel, so vertical order comes from gridy (general 1, view 2, snapshots 3, edit mode 4,
		// web 5, handles 6), not from call order.
		GridBagConstraints c = new GridBagConstraints();

		//Build GridBagConstraints
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;

		initPanel_general(layout, c);

		initPanel_view(layout, c);

		initPanel_snapshots(layout, c);

		initPanel_editMode(layout, c);

		initPanel_web(layout, c);

		initPanel_elementHandles(layout, c);

		// Tooltips are set last because combo_language only exists after initPanel_general has
		// run.
		cb_errorCheck.setToolTipText(SeeMeResourceGrabber.getText("optionsPanel.ErrorCheck.Tip"));
		cb_resizeCheck.setToolTipText(SeeMeResourceGrabber.getText("optionsPanel.ResizeHelp.Tip"));
		combo_language.setToolTipText(SeeMeResourceGrabber.getText("optionsPanel.LanguageSetting.Tip"));
	}

	private void initPanel_general(GridBagLayout layout, GridBagConstraints c) {
		JPanel p1 = new JPanel();
		p1.setBorder(BorderFactory.createTitledBorder(SeeMeResourceGrabber.getText("optionsPanel.general") + ":"));

		JLabel
			jLabel1 = new JLabel();

		// One display string per available language, in list order. whichLocale later maps the
		// chosen string back to its Locale by matching these strings.
		String[] s = new String[SeeMeSettings.AVAILABLE_LANGUAGES.size()];
		for (int i = 0; i < SeeMeSettings.AVAILABLE_LANGUAGES.size(); i++) {
			s[i] = getI18nLocale(SeeMeSettings.AVAILABLE_LANGUAGES.get(i));
		}
		combo_language = new JComboBox<String>(s);
		JLabel
			jLabel3 = new JLabel();
		// The listeners and layout below attach to this new instance, which replaces the one from
		// the field initialiser.
		jt_username = new JTextField();

		p1.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints;

		jLabel1.setText(SeeMeResourceGrabber.getText("prefs_language"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		p1.add(jLabel1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
		p1.add(combo_language, gridBagConstraints);

		jLabel3.setText(SeeMeResourceGrabber.getText("optionsPanel.commentname") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		jLabel3.setToolTipText("<html><body><b>${user.name}</b> ist ihr Anmeldename ans System. In diesem Falle " + System.getProperty("user.name") + ".**</body></html>");
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		p1.add(jLabel3, gridBagConstraints);

		jt_username.setToolTipText("<html><body><b>${user.name}</b> ist ihr Anmeldename ans System. In diesem Falle " + System.getProperty("user.name") + ".**</body></html>");
		jt_username.setMinimumSize(new java.awt.Dimension(80, 20));
		// Both listeners refresh the preview label. keyTyped runs before the typed character
		// reaches the field, so keyReleased is what shows the label with the final text.
		jt_username.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				updateLabel();
			}
		});
		jt_username.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(java.awt.event.KeyEvent evt) {
				updateLabel();
			}
			public void keyReleased(java.awt.event.KeyEvent evt) {
				updateLabel();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
		p1.add(jt_username, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 16, 0, 0);
		// Row 2 spans every column and is indented, so the resolved name appears under the input
		// field.
		p1.add(jl_username_resolved, gridBagConstraints);

		c.gridy = 1;
		layout.setConstraints(p1, c);
		this.add(p1, c);
	}

	private void initPanel_web(GridBagLayout layout, GridBagConstraints c) {
		JPanel
			p4 = new JPanel();
		JLabel
			jLabel4 = new JLabel();
		jt_owner = new JTextField();
		GridBagConstraints gridBagConstraints;

		p4.setLayout(new GridBagLayout());
		p4.setBorder(new TitledBorder(SeeMeResourceGrabber.getText("optionsPanel.web")));
		jLabel4.setText(SeeMeResourceGrabber.getText("lockOwner"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		p4.add(jLabel4, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		p4.add(jt_owner, gridBagConstraints);

		c.gridy = 5;
		layout.setConstraints(p4, c);
		this.add(p4, c);
	}

	private void initPanel_snapshots(GridBagLayout layout, GridBagConstraints c) {
		JPanel
			p3 = new JPanel();

		p3.setLayout(new BoxLayout(p3, BoxLayout.Y_AXIS));
		p3.setBorder(BorderFactory.createTitledBorder(SeeMeResourceGrabber.getText("optionsPanel.snapshots") + ":"));
		p3.add(cb_snapshotOverwritePosition);
		p3.add(cb_snapshotOverwriteZoom);

		// Row 3 of the outer column. Both check boxes are loaded from, and saved to, the model's
		// snapshot presentation options rather than seeMeSettings.
		c.gridy = 3;
		layout.setConstraints(p3, c);
		this.add(p3, c);
	}

	private void initPanel_editMode(GridBagLayout layout, GridBagConstraints c) {
		// Unticking the hidden option must disable and clear the shrink option, since only the
		// combination hidden plus shrunk maps to edit mode 2.
		cb_editHidden.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				updateShrinkCheckbox();
			}
		});
		JPanel
			p5 = new JPanel();

		p5.setLayout(new BoxLayout(p5, BoxLayout.Y_AXIS));
		p5.setBorder(BorderFactory.createTitledBorder(SeeMeResourceGrabber.getText("optionsPanel.EditMode") + ":"));
		p5.add(cb_editHidden);
		p5.add(cb_editShrinked);

		c.gridy = 4;
		layout.setConstraints(p5, c);
		this.add(p5, c);
	}

	private void updateShrinkCheckbox() {
		// Keeps the rule that cb_editShrinked can be selected only when cb_editHidden is; with
		// hidden off, shrink is greyed out and cleared.
		cb_editShrinked.setEnabled(cb_editHidden.isSelected());
		if (!cb_editHidden.isSelected()) {
			cb_editShrinked.setSelected(false);
		}
	}

	private void initPanel_view(GridBagLayout layout, GridBagConstraints c) {
		JPanel p2 = new JPanel();

		final Insets NO_INSETS = new Insets(0, 0, 0, 0);

		p2.setLayout(new GridBagLayout());
		p2.setBorder(BorderFactory.createTitledBorder(SeeMeResourceGrabber.getText("optionsPanel.view") + ":"));

		p2.add(cb_errorCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		// The error check box cannot be changed by the user, but initSettings still shows its
		// stored value and saveSettings writes that value back.
		cb_errorCheck.setEnabled(false);
		p2.add(cb_resizeCheck, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		p2.add(cb_showComments, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		p2.add(cb_antiAliasing, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));

		transgradtext = new JTextField();
		transgradtext.setHorizontalAlignment(SwingConstants.CENTER);
		transgradtext.setEditable(false);
		transgradtext.setPreferredSize(new java.awt.Dimension(50, 20));
		// The stored grade is capped at 255 so it fits the slider range of 0 to 255; a stored 300
		// would show as 255.
		int itrans = Math.min(255, seeMeSettings.getTransparencyGrade());
		transgradtext.setText(Integer.toString(itrans));

		transSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 255, itrans);
		Hashtable<Integer, JComponent> ht = new Hashtable<Integer, JComponent>();
		ht.put(0, new JLabel(SeeMeResourceGrabber.getText("optionsPanel.transparency.0")));
		// The label table marks only the ends of the range and the default position 100.
		ht.put(100, new JLabel(SeeMeResourceGrabber.getText("optionsPanel.transparency.default")));
		ht.put(255, new JLabel(SeeMeResourceGrabber.getText("optionsPanel.transparency.max")));
		transSlider.setLabelTable(ht);
		transSlider.setPaintLabels(true);
		transSlider.setPaintTicks(true);
		// Each slider move copies the value into transgradtext, which is the value saveSettings
		// later stores.
		transSlider.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent evt) {
				setTransparency();
			}
		});
		JPanel pan2 = new JPanel();
		pan2.add(new JLabel(SeeMeResourceGrabber.getText("optionsPanel.transparency")));
		pan2.add(transSlider);
		pan2.add(transgradtext);
		// The transparency row spans both check-box columns at row 2 of the view panel.
		p2.add(pan2, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));

		c.gridy = 2;
		layout.setConstraints(p2, c);
		this.add(p2, c);
	}

	private void initPanel_elementHandles(GridBagLayout layout, GridBagConstraints c) {
		JPanel p2 = new JPanel();

		final Insets NO_INSETS = new Insets(0, 0, 0, 0);

		p2.setLayout(new GridBagLayout());
		p2.setBorder(BorderFactory.createTitledBorder(SeeMeResourceGrabber.getText("optionsPanel.elementHandles")));

		elementhandletext = new JTextField();
		elementhandletext.setHorizontalAlignment(SwingConstants.CENTER);
		elementhandletext.setEditable(false);
		elementhandletext.setPreferredSize(new java.awt.Dimension(50, 20));
		final int MAX_HANDLE_SIZE = 20;
		// The stored knob size is capped at MAX_HANDLE_SIZE (20), which also sets the upper end of
		// the slider range 1 to 20.
		int ihandleSize = Math.min(MAX_HANDLE_SIZE, seeMeSettings.getResizeKnobSize());
		elementhandletext.setText(Integer.toString(ihandleSize));

		handleSizeSlider = new JSlider(SwingConstants.HORIZONTAL, 1, MAX_HANDLE_SIZE, ihandleSize);
		Hashtable<Integer, JComponent> ht = new Hashtable<Integer, JComponent>();
		ht.put(1, new JLabel(SeeMeResourceGrabber.getText("optionsPanel.elementHandles.min")));
		ht.put(8, new JLabel(SeeMeResourceGrabber.getText("optionsPanel.elementHandles.default")));
		ht.put(20, new JLabel(SeeMeResourceGrabber.getText("optionsPanel.elementHandles.max")));
		handleSizeSlider.setLabelTable(ht);
		handleSizeSlider.setPaintLabels(true);
		handleSizeSlider.setPaintTicks(true);
		// Each slider move copies the size into elementhandletext for saveSettings to parse.
		handleSizeSlider.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent evt) {
				setHandleSize();
			}
		});
		JPanel pan2 = new JPanel();
		pan2.add(new JLabel(SeeMeResourceGrabber.getText("optionsPanel.elementHandles")));
		pan2.add(handleSizeSlider);
		pan2.add(elementhandletext);
		p2.add(pan2, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));

		c.gridy = 6;
		layout.setConstraints(p2, c);
		this.add(p2, c);
	}

	/** initializes the dialog checkbox settings according to the settings object
	 *
	 */
	private void initSettings() {
		cb_resizeCheck.setSelected(seeMeSettings.isOptionResizeCheck());
		cb_errorCheck.setSelected(seeMeSettings.isOptionErrorCheck());
		cb_antiAliasing.setSelected(seeMeSettings.isAntialiasing());
		cb_showComments.setSelected(seeMeSettings.isDrawingComments());
		// Snapshot options come from the model's snapshot manager, so getModel must return a model
		// before init runs.
		cb_snapshotOverwritePosition.setSelected(getModel().getSnapshotManager().getSnapshotPresentationOptions().overrideStoredPosition());
		cb_snapshotOverwriteZoom.setSelected(getModel().getSnapshotManager().getSnapshotPresentationOptions().overrideStoredZoom());
		combo_language.setSelectedItem(getI18nLocale(seeMeSettings.getLocale()));
		jt_owner.setText(seeMeSettings.getLockOwner());
		jt_username.setText(seeMeSettings.getUserName());
		// Turns the integer edit mode back into the two check boxes: 2 ticks both, 1 ticks only
		// hidden, and any other value clears both.
		if (seeMeSettings.getEditMode() == 2) {
			cb_editHidden.setSelected(true);
			cb_editShrinked.setSelected(true);
		} else if (seeMeSettings.getEditMode() == 1) {
			cb_editHidden.setSelected(true);
			cb_editShrinked.setSelected(false);
		} else {
			cb_editHidden.setSelected(false);
			cb_editShrinked.setSelected(false);
		}
		// Same enabling rule as updateShrinkCheckbox, applied here because setSelected does not
		// fire that action listener.
		cb_editShrinked.setEnabled(cb_editHidden.isSelected());
	}

	/** Store the settings on the <tt>seeMeSettings</tt> object.
	 * This publishes or applies the settings specified by the user to the
	 * general settings object.
	 */
	@Override
	protected AbstractPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		Locale oldLoc = seeMeSettings.getLocale(),
			newLoc = whichLocale();
		// A restart is requested only when the chosen locale differs from the stored one, e.g.
		// changing to German from English returns RESTART_REQUIRED.
		Exitcode ret = oldLoc.equals(newLoc) ? Exitcode.OK : Exitcode.RESTART_REQUIRED;

		seeMeSettings.setLocale(newLoc);

		// The comment action is enabled exactly when comments are drawn.
		SeeMeActions.getSeeMeAction("action.Comment").setEnabled(cb_showComments.isSelected());

        SnapshotPresentationOptions spo = getModel().getSnapshotManager().getSnapshotPresentationOptions();
        spo.setOverrideStoredZoom(cb_snapshotOverwriteZoom.isSelected());
        spo.setOverrideStoredPosition(cb_snapshotOverwritePosition.isSelected());

		seeMeSettings.setDrawingComments(cb_showComments.isSelected());
		seeMeSettings.setAntialiasing(cb_antiAliasing.isSelected());

		try {
			// The antialiasing choice is also stored under the user preference node "seeme" as
			// swing.aatext. Exceptions raised by the preferences store are logged, and the rest of
			// the settings are still saved.
			Preferences.userRoot().node("seeme").putBoolean("swing.aatext", cb_antiAliasing.isSelected());
		} catch (SecurityException e) {
			LOGGER.info(e, e);
		} catch (NullPointerException e) {
			LOGGER.debug(e, e);
		}


		seeMeSettings.setOptionErrorCheck(cb_errorCheck.isSelected());
		seeMeSettings.setOptionResizeCheck(cb_resizeCheck.isSelected());
		// Check boxes to edit mode: hidden plus shrunk gives 2, hidden alone gives 1, and anything
		// else gives 0, even a shrink box left ticked.
		if (cb_editHidden.isSelected() && cb_editShrinked.isSelected()) {
			seeMeSettings.setEditMode(2);
		} else if (cb_editHidden.isSelected() && !cb_editShrinked.isSelected()) {
			seeMeSettings.setEditMode(1);
		} else {
			seeMeSettings.setEditMode(0);
		}
		seeMeSettings.setLockOwner(jt_owner.getText());
		seeMeSettings.setUserName(jt_username.getText());

		try {
			// The grade comes from the mirror field, and the watermark opacity is that grade
			// scaled to 0 to 1, e.g. 100 gives 100/255 ≈ 0.392. If the text is not a number, the
			// grade and both watermark values keep their old settings.
			int tgrad = Integer.parseInt(transgradtext.getText());
			seeMeSettings.setTransparencyGrade(tgrad);
			seeMeSettings.setExportWatermarkTransparency((float)tgrad / 255f);
			seeMeSettings.setPrintWatermarkTransparency((float)tgrad / 255f);
		} catch (NumberFormatException e) {
			LOGGER.debug(e, e);
		}
			int size = Integer.parseInt(elementhandletext.getText());
			seeMeSettings.setResizeKnobSize(size);
			// Assigning the static GeometricRectangle.RESIZE_KNOB_SIZE makes the new knob size
			// take effect at once for every rectangle, besides storing it in the settings.
			GeometricRectangle.RESIZE_KNOB_SIZE = size;

		return ret;
	}

	/** Returns which Locale currently is chosen.
	 *
	 * @return which Locale is chosen.
	 */
	private Locale whichLocale() {
		// Matches the selected display string against freshly built strings for each available
		// language, so this depends on getI18nLocale producing the same text as when the combo was
		// filled.
		String c = combo_language.getSelectedItem().toString();

		// loop over all languages to find a display name for the current selection
		for (Locale locale1 : SeeMeSettings.AVAILABLE_LANGUAGES) {
			String nom = getI18nLocale(locale1);
			LOGGER.debug("nom: " + nom);
			if (nom.equals(c)) {
				LOGGER.debug("found: " + locale1);
				return locale1;
			}
		}

		// Returned when no display string matches the selection.
		return SeeMeSettings.DEFAULT_locale;
	}

	private void setTransparency() {
		// Sliders report whole numbers, so the mirror field always holds text that saveSettings
		// can parse.
		int tgrad = transSlider.getValue();
		transgradtext.setText(Integer.toString(tgrad));
	}

		private void setHandleSize() {
		int hsize = handleSizeSlider.getValue();
		elementhandletext.setText(Integer.toString(hsize));
	}
}

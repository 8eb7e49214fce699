/*
 * Builds the gesture section of the preferences dialog and applies it. The section holds a
 * checkbox for gestures in presentation mode and load, new-training and save buttons for the
 * user's pattern list. It also has two 0–100 sliders, for threshold and hit radius, mirrored into
 * read-only text fields, and one checkbox per gesture with a status label and a retrain button.
 * init must run first, because it creates the file label, sliders and text fields that the actions
 * and saveSettings read. Per-gesture state travels in client properties: meaning string, label,
 * button and a "train" flag. saveSettings turns these into active meanings and tracker changes.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

import seeme.canvas.event.GestureTracker;
import seeme.canvas.event.HideTracker;
import seeme.canvas.event.Tracker;
import seeme.canvas.recog.PatternManager;
import seeme.canvas.recog.PatternRecognizer;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeResourceGrabber;
import seeme.io.IOUtils;
import seeme.io.SeeMeFileFilter;
import seeme.system.SeeMeContextFactory;

/**
 * Panel in the Settings Dialog for info on gesture handling.
 */
public class GestureSettingsPanel extends AbstractPrefPanel {

	private static final Logger LOGGER = Logger.getLogger(GestureSettingsPanel.class);
	private static final long serialVersionUID = -5615872361342195687L;
	/**
	 * Set true only by the new-training action; init, a successful load and an approved save
	 * dialog clear it. While true, saveSettings shows the training info message.
	 */
	private boolean newplbuttonpressed = false;
	/**
	 * Filled once in initComponents, in gesture index order, with one checkbox per gesture whose
	 * icon resource resolves; updateGestureList and saveSettings iterate it.
	 */
	private java.util.ArrayList<JCheckBox> availableGestures = new ArrayList<JCheckBox>();

	/**
	 * Action to load a pattern list and activate a stored configuration.
	 */
	private class LoadPatternListAction extends AbstractAction {

		private static final long serialVersionUID = 8811135378438043697L;

		public LoadPatternListAction() {
			super(SeeMeResourceGrabber
					.getText("gestureRecogPanel.buttonLoadPatternList"));
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The old message is hidden first so a cancelled dialog leaves no stale text. The
			// trained check runs even after a cancel, so the file label is shown whenever the
			// current list has at least one trained pattern. Afterwards any active GestureTracker
			// is reset and the checkboxes are resynced with the list's active meanings.
			jl_information.setVisible(false);
			showLoadPatternListDialog();
			if (getPatternManager().getUserPatternManager().getPl().isOneTrained()) {
				jl_currentFileName.setVisible(true);
			}
			resetGestureTracker();
			updateGestureList();
			GestureSettingsPanel.this.repaint();
		}

		/**
		 * Shows a dialog to choose a pattern list file. If a file is selected
		 * and it can be loaded, it is loaded.
		 */
		protected void showLoadPatternListDialog() {
			JFileChooser filechooser = GUIHelper.createFileChooser();
			filechooser.setDialogTitle(SeeMeResourceGrabber
					.getText("gestureRecogPanel.buttonLoadPatternList"));
			filechooser.setMultiSelectionEnabled(false);
			filechooser.addChoosableFileFilter(SeeMeFileFilter.PL);
			filechooser.setFileFilter(SeeMeFileFilter.PL);
			int result = filechooser.showDialog(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
					SeeMeResourceGrabber.getText("OpenDialogButton"));
			if (result == JFileChooser.APPROVE_OPTION) {
				File f = filechooser.getSelectedFile();
				String absolutePath = f.getAbsolutePath();
				try {
					// The file is loaded under the name chosen; only the path shown and stored in
					// the settings gets the pattern-list extension appended when the name has no
					// dot.
					getPatternManager().getUserPatternManager().loadPatternList(f);
					if (!f.getName().contains(".")) {
						absolutePath = IOUtils.addExtension(absolutePath,
								SeeMeFileFilter.PL.getExtension());
					}
					jl_currentFileName.setText(absolutePath);
					// Setting the sliders fires their change listeners, which copy the loaded
					// list's values into the text fields that saveSettings later parses.
					thresholdSlider.setValue(getPatternManager().getUserPatternManager()
							.getPl().getPrivateThreshold());
					hitradiusSlider.setValue(getPatternManager().getUserPatternManager()
							.getPl().getPrivateHitRadius());
					seeMeSettings.setGestureNetworkFileLocation(absolutePath);
					newplbuttonpressed = false;
					jl_information.setText(SeeMeResourceGrabber
							.getText("gestureRecogPanel.PatternListLoaded"));
					jl_information.setVisible(true);
				} catch (IOException e) {
					SeeMeMessage.displayError(e.getMessage());
				}
			}
		}
	}

	/**
	 * Action to save a pattern list.
	 */
	private class SavePatternListAction extends AbstractAction {

		private static final long serialVersionUID = 4760612310493273490L;

		public SavePatternListAction() {
			super(SeeMeResourceGrabber
					.getText("gestureRecogPanel.buttonSavePatternList"));
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			jl_information.setVisible(false);
			// Saving is offered only when at least one pattern is trained; otherwise the
			// empty-list message replaces the dialog.
			if (getPatternManager().getUserPatternManager().getPl().isOneTrained()) {
				showSavePatternListDialog();
			} else {
				jl_information.setText(SeeMeResourceGrabber
						.getText("gestureRecogPanel.PatternListEmpty"));
				jl_information.setVisible(true);
			}
			GestureSettingsPanel.this.repaint();
		}

		protected void showSavePatternListDialog() {

			try {
				// Applies the panel first so the active meanings are set, and the traces of
				// gestures marked for retraining are deleted, before the list is written. Any
				// exception is swallowed so the dialog still opens.
				saveSettings();
			} catch (Exception e) {
				// errors while applying the settings are ignored here
			}

			JFileChooser filechooser = GUIHelper.createFileChooser();
			filechooser.addChoosableFileFilter(SeeMeFileFilter.PL);
			filechooser.setDialogTitle(SeeMeResourceGrabber
					.getText("gestureRecogPanel.buttonSavePatternList"));
			// After a new training the label text is null, so no file is preselected.
			if (jl_currentFileName.getText() != null) {
				filechooser.setSelectedFile(new File(jl_currentFileName.getText()));
			}
			int result = filechooser.showDialog(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
					SeeMeResourceGrabber.getText("SaveDialogButton"));
			if (JFileChooser.APPROVE_OPTION == result) {
				File file = filechooser.getSelectedFile();
				String absolutePath = file.getAbsolutePath();
				// Unlike loading, the extension is added before writing, so a chosen name without
				// a dot is saved under that name plus the pattern-list extension.
				if (!file.getName().contains(".")) {
					absolutePath = IOUtils.addExtension(absolutePath,
							SeeMeFileFilter.PL.getExtension());
				}
				try {
					try {
						// The text fields only ever hold slider values, so parsing normally
						// succeeds; a failure is just logged and the list keeps its old threshold.
						int i = Integer.parseInt(thresholdtext.getText());
						getPatternManager().getUserPatternManager().getPl().setPrivateThreshold(i);
					} catch (NumberFormatException e) {
						LOGGER.debug(e, e);
					}
					try {
						int i = Integer.parseInt(hitradiustext.getText());
						getPatternManager().getUserPatternManager().getPl().setPrivateHitRadius(i);
					} catch (NumberFormatException e) {
						LOGGER.debug(e, e);
					}
					getPatternManager().getUserPatternManager().savePatternList(
							new File(absolutePath));
					jl_currentFileName.setText(absolutePath);
					seeMeSettings.setGestureNetworkFileLocation(absolutePath);
				} catch (IOException e) {
					SeeMeMessage.displayError(e.getMessage());
				}
				newplbuttonpressed = false;
				jl_information.setText(SeeMeResourceGrabber
						.getText("gestureRecogPanel.PatternListSaved"));
				jl_information.setVisible(true);
			}
		}
	}

	/**
	 * Action to start a new training by clearing the pattern list.
	 */
	private class TrainPatternListAction extends AbstractAction {

		private static final long serialVersionUID = -7814361199059853893L;

		public TrainPatternListAction() {
			super(SeeMeResourceGrabber
					.getText("gestureRecogPanel.buttonNewTraining"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A new training empties the user pattern list, reinitializes the recognizer and
			// resyncs the checkboxes. It also drops the stored file location, empties both file
			// labels and sets the flag that makes saveSettings show the training hint.
			jl_information.setVisible(false);
			getPatternManager().getUserPatternManager().clearList();
			getPatternRecognizer().reInitRecognizer();
			updateGestureList();
			seeMeSettings.setGestureNetworkFileLocation(null);
			jlab_currentNetFile.setText(null);
			jl_currentFileName.setVisible(false);
			jl_currentFileName.setText(null);
			newplbuttonpressed = true;
			GestureSettingsPanel.this.repaint();
		}
	}

	/** Check box for activating gesture handling. */
	private JCheckBox cb_activateGesturePresentationMode = new JCheckBox(
			SeeMeResourceGrabber
					.getText("gestureRecogPanel.activateGestureHandling"));
	private JLabel jlab_currentNetFile = new JLabel(
			SeeMeResourceGrabber.getText("gestureRecogPanel.labelCurrentPatternListFile"));
	/**
	 * Created in initComponents rather than here, from the stored pattern list location.
	 */
	private JLabel jl_currentFileName;
	private JButton jb_LoadNetwork = new JButton(new LoadPatternListAction());
	private JButton jb_TrainNetwork = new JButton(
			new TrainPatternListAction());
	private JButton jb_SaveNetwork = new JButton(new SavePatternListAction());

	private JLabel jl_TrainingInfo1 = new JLabel(
			SeeMeResourceGrabber.getText("gestureRecogPanel.labelTraingInfo1"));
	/**
	 * Red message line, hidden until an action sets its text and shows it.
	 */
	private JLabel jl_information = new JLabel(
			SeeMeResourceGrabber.getText("gestureRecogPanel.labelTraingInfo2"));
	/**
	 * Read-only; written only at init and by the slider listener, and parsed by saveSettings and
	 * the save action.
	 */
	private JTextField thresholdtext;
	private JSlider thresholdSlider;

	private JTextField hitradiustext;
	private JSlider hitradiusSlider;

	public GestureSettingsPanel() {
		super();
	}

	/**
	 * Components must exist before initSettings sets the checkbox state.
	 */
	protected void init() {
		initComponents();
		initSettings();
		newplbuttonpressed = false;
	}

	private void initComponents() {
		jl_currentFileName = new JLabel(seeMeSettings.getGestureNetworkFileLocation());
		icon = SeeMeResourceGrabber.getPropertyIcon("gestureRecogPanel.panel.Icon");
		this.title = SeeMeResourceGrabber.getText("gestureRecogPanel.panel.Head");

		// One constraints object is reused for every row. gridy starts at RELATIVE (-1), so the
		// first increment gives row 0. The rows are then: the checkbox at 0, the file labels at 1,
		// the buttons at 2, the message at 3, threshold at 4, radius at 5, gestures at 6 and
		// training info at 7.
		GridBagConstraints constraints = new GridBagConstraints();

		setBorder(new TitledBorder(SeeMeResourceGrabber
				.getText("gestureRecogPanel.panel.Title")));
		setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridy++;
		panel.add(cb_activateGesturePresentationMode, constraints);
		constraints.gridy++;

		JPanel labelpanel = new JPanel();
		labelpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		labelpanel.add(jlab_currentNetFile);
		labelpanel.add(jl_currentFileName);
		panel.add(labelpanel, constraints);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(jb_LoadNetwork);
		buttonPanel.add(jb_TrainNetwork);
		buttonPanel.add(jb_SaveNetwork);

		constraints.gridy++;
		panel.add(buttonPanel, constraints);

		constraints.gridy++;
		jl_information.setForeground(Color.RED);
		jl_information.setVisible(false);
		panel.add(jl_information, constraints);
		// threshold
		thresholdtext = new JTextField();
		thresholdtext.setHorizontalAlignment(SwingConstants.CENTER);
		thresholdtext.setEditable(false);
		thresholdtext.setPreferredSize(new Dimension(50, 20));
		// The stored value is capped to the slider maximum, e.g. 150 shows as 100. It must not be
		// below 0, because JSlider rejects an initial value outside its range.
		int ithresh = Math.min(100, seeMeSettings.getPRThreshold());
		thresholdtext.setText(Integer.toString(ithresh));
		thresholdSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, ithresh);
		// Ticks at 0, 70 and 100 carry localized captions, 70 being the default mark.
		Hashtable<Integer, JComponent> ht = new Hashtable<Integer, JComponent>();
		ht.put(0, new JLabel(SeeMeResourceGrabber
				.getText("optionsPanel.patternreliability.0")));
		ht.put(70, new JLabel(SeeMeResourceGrabber
				.getText("optionsPanel.patternreliability.default")));
		ht.put(100, new JLabel(SeeMeResourceGrabber
				.getText("optionsPanel.patternreliability.max")));
		thresholdSlider.setLabelTable(ht);
		thresholdSlider.setPaintLabels(true);
		thresholdSlider.setPaintTicks(true);

		// The text field cannot be edited, so this listener is the only way the slider value
		// reaches saveSettings.
		thresholdSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				thresholdSliderStateChanged();
			}

			private void thresholdSliderStateChanged() {
				int tgrad = thresholdSlider.getValue();
				thresholdtext.setText(Integer.toString(tgrad));
			}
		});
		JPanel pan2 = new JPanel();
		pan2.add(new JLabel(SeeMeResourceGrabber.getText("optionsPanel.patternreliability")));
		pan2.add(thresholdSlider);
		pan2.add(thresholdtext);
		constraints.gridy++;
		panel.add(pan2, constraints);

		// hitradius
		hitradiustext = new JTextField();
		hitradiustext.setHorizontalAlignment(SwingConstants.CENTER);
		hitradiustext.setEditable(false);
		hitradiustext.setPreferredSize(new Dimension(50, 20));
		// Same capping as the threshold, e.g. a stored 250 shows as 100; the default mark here is
		// at 20.
		int iradius = Math.min(100, seeMeSettings.getGestureTrackerHitRadius());
		hitradiustext.setText(Integer.toString(iradius));
		hitradiusSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, iradius);
		Hashtable<Integer, JComponent> ht2 = new Hashtable<Integer, JComponent>();
		ht2.put(0, new JLabel(SeeMeResourceGrabber.getText("optionsPanel.hitRadius.0")));
		ht2.put(20, new JLabel(SeeMeResourceGrabber
				.getText("optionsPanel.hitRadius.default")));
		ht2.put(100, new JLabel(SeeMeResourceGrabber.getText("optionsPanel.hitRadius.max")));
		hitradiusSlider.setLabelTable(ht2);
		hitradiusSlider.setPaintLabels(true);
		hitradiusSlider.setPaintTicks(true);

		hitradiusSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				hitradiusSliderStateChanged();
			}

			private void hitradiusSliderStateChanged() {
				int trad = hitradiusSlider.getValue();
				hitradiustext.setText(Integer.toString(trad));
			}
		});
		JPanel pan3 = new JPanel();
		pan3.add(new JLabel(SeeMeResourceGrabber.getText("optionsPanel.hitRadius")));
		pan3.add(hitradiusSlider);
		pan3.add(hitradiustext);
		constraints.gridy++;
		panel.add(pan3, constraints);

		// selection of gestures
		JPanel pan4 = new JPanel();
		pan4.setLayout(new MigLayout());

		// Indices 0 to 16 are tried; a gesture whose icon resource does not resolve gets no row
		// and no entry in availableGestures.
		for (int i = 0; i < 17; i++) {
			URL icon = SeeMeResourceGrabber.getResource(SeeMeResourceGrabber.getText("gesture"+i+".icon"));
			if (icon != null) {
				String externalForm = icon.toExternalForm();
				JCheckBox gesture = new JCheckBox("<html><body><table style=\"padding-right: 3px;\"><tr><td><img src=\""
						+ externalForm + "\"></td><td>("
						+ SeeMeResourceGrabber.getText("gesture"+i+".description") + ")</td></tr></body></html>");
				JButton btn=null;
				String meaning=	SeeMeResourceGrabber.getText("gesture"+i);
				// The meaning string is the key into the pattern list and the active meaning
				// lists.
				gesture.putClientProperty("gesture", meaning);
				// The initial selection comes from the recognizer's active meanings;
				// updateGestureList later uses the pattern list's active meanings instead.
				gesture.setSelected(getPatternRecognizer().getActiveMeanings().contains(SeeMeResourceGrabber.getText("gesture"+i)));
				pan4.add(gesture, "newline");
				JLabel label = new JLabel();
				pan4.add(label, "width 130::");
				// Label and button are linked both ways so TrainGesture, starting from the button,
				// and updateGestureList, starting from the checkbox, can each reach the others.
				gesture.putClientProperty("label", label);
				
				btn = new JButton("neu trainieren");
				btn.setVisible(false);
				btn.putClientProperty("gesture", gesture);
				btn.putClientProperty("label", label);
				gesture.putClientProperty("button", btn);
				btn.addActionListener(new TrainGesture());				
				
				// Here the status text follows isRecorded, while the retrain button shows whenever
				// the element is not empty; updateGestureList ties both to isRecorded.
				if (getPatternManager().getUserPatternManager().getPl().getPatternListElement(meaning).isRecorded()){
					label.setText("trainiert");
				}else{
					label.setText("nicht trainiert");
				}
				pan4.add(btn);
				if (!getPatternManager().getUserPatternManager().getPl().getPatternListElement(meaning).isEmpty()){
					btn.setVisible(true);
				}else{
					btn.setVisible(false);
				}
				
					availableGestures.add(gesture);
			}
		}

		JPanel pan5 = new JPanel();
		pan5.setLayout(new MigLayout());
		pan5.add(new JLabel(
				"Im Folgenden k\u00f6nnen Sie ausw\u00e4hlen, welche Gesten aktiviert werden sollen:"));
		pan5.add(pan4, "newline");
		constraints.gridy++;
		panel.add(pan5, constraints);

		constraints.gridy++;
		jl_TrainingInfo1.setForeground(Color.RED);
		jl_TrainingInfo1.setVisible(false);
		panel.add(jl_TrainingInfo1, constraints);

		// Placed north so the panel keeps its preferred height instead of stretching.
		add(panel, BorderLayout.NORTH);
	}

	private void initSettings() {
		// Only the checkbox is set here; the sliders got their stored values in initComponents.
		cb_activateGesturePresentationMode.setSelected(seeMeSettings
				.getGesturesInPresentationMode());
	}

	private static class TrainGesture extends AbstractAction {
		/**
		 * Only marks the gesture for retraining and hides its button; the traces are deleted when
		 * saveSettings runs.
		 */
		public void actionPerformed(ActionEvent e) {
			JButton btn = (JButton)e.getSource();
			JCheckBox gesture = (JCheckBox) btn.getClientProperty("gesture");
			gesture.putClientProperty("train", true);
			JLabel label = (JLabel) btn.getClientProperty("label");
			label.setText("wird neu trainiert");
			btn.setVisible(false);
		}
	}
	
	
	public String getID() {
		// A string literal is already interned, so this returns the same shared instance each
		// time.
		return "gestures".intern();
	}

	protected AbstractPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		// Unparseable threshold or radius text is logged and skipped, leaving the recognizer and
		// settings at their old values.
		seeMeSettings.setGesturesInPresentationMode(cb_activateGesturePresentationMode
				.isSelected());
		try {
			int i = Integer.parseInt(thresholdtext.getText());
			getPatternRecognizer().setPrivateThreshold(i);
			seeMeSettings.setPRThreshold(i);
		} catch (NumberFormatException e) {
			LOGGER.debug(e, e);
		}
		try {
			int i = Integer.parseInt(hitradiustext.getText());
			getPatternRecognizer().setPrivateHitRadius(i);
			seeMeSettings.setGestureTrackerHitRadius(i);
		} catch (NumberFormatException e) {
			LOGGER.debug(e, e);
		}
		// training turns true only for a flagged gesture that is also selected, but traces are
		// deleted for every flagged gesture, selected or not.
		boolean training=false;
		ArrayList<String> activeGestures = new ArrayList<String>();
		for (JCheckBox box : availableGestures) {
			if (	box.isSelected()){
				activeGestures.add((String) box.getClientProperty("gesture"));
				if (((Boolean) box.getClientProperty("train")) != null){
					training=true;
				}
			}
			if (((Boolean) box.getClientProperty("train")) != null){
				getPatternManager().getUserPatternManager().getPl().deleteMouseTraces((String) box.getClientProperty("gesture"));
			}
		}
		// Shows the training hint when an active gesture awaits retraining or a new list was
		// started.
		if (training || newplbuttonpressed){
			SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("GestureSettingsTrainingInfoDialog.Message"));
		}
		// Recognizer and pattern list receive the same list instance.
		getPatternRecognizer().setActiveMeanings(activeGestures);
		getPatternManager().getUserPatternManager().getPl().setActiveMeanings(activeGestures);

		// Only a current HideTracker or GestureTracker is changed: with the checkbox on, an
		// existing GestureTracker is reset and a HideTracker is replaced by a new GestureTracker;
		// with it off, the hide tool is set. Any other tracker is left alone.
		if (SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof HideTracker
				|| SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof GestureTracker) {
			if (cb_activateGesturePresentationMode.isSelected()) {
				if (SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof GestureTracker) {
					GestureTracker gt = (GestureTracker) SeeMeContextFactory.getContext().getController().getCurrentTracker();
					gt.reset();
				} else {
					SeeMeContextFactory.getContext().getController().setCurrentTracker(new GestureTracker(SeeMeContextFactory.getContext().getController()));
				}
			} else {
				SeeMeContextFactory.getContext().getController().setHideTool();
			}
		}

		return AbstractPrefPanel.Exitcode.OK;
	}

	private void resetGestureTracker() {
		// Nothing happens unless the current tracker is a GestureTracker.
		Tracker currentTracker = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		if (currentTracker instanceof GestureTracker) {
			((GestureTracker) currentTracker).reset();
		}
	}

	/**
	 * Looked up through the context on every call, so it follows whatever pattern manager the
	 * context currently holds.
	 */
	private static PatternRecognizer getPatternRecognizer() {
		return getPatternManager().getRecognizer();
	}

	private static PatternManager getPatternManager() {
		return SeeMeContextFactory.getContext().getPatternManager();
	}

	/**
	 * Selection follows the pattern list's active meanings; both the button and the status text
	 * follow isRecorded.
	 */
	private void updateGestureList() {
		for (int i=0;i<availableGestures.size();i++){
			JCheckBox gesture=availableGestures.get(i);
			String cb_meaning = (String) gesture.getClientProperty("gesture");
			// Fetched again on each pass, so every checkbox is compared against the list's current
			// active meanings.
			java.util.ArrayList<String> activeGestures=getPatternManager().getUserPatternManager().getPl().getActiveMeanings();
			if (activeGestures.contains(cb_meaning)){
				gesture.setSelected(true);
			}else{
				gesture.setSelected(false);
			}
			String meaning =  (String) gesture.getClientProperty("gesture");
			JLabel label = (JLabel) gesture.getClientProperty("label");
			JButton btn = (JButton) gesture.getClientProperty("button");
				if (getPatternManager().getUserPatternManager().getPl().getPatternListElement(meaning).isRecorded()){
					btn.setVisible(true);
					label.setText("trainiert");
				}else{
					btn.setVisible(false);
					label.setText("nicht trainiert");
				}				
		}
	}

}

/*
 * Preference panel that shows checkboxes and two combo boxes for ModLab options, one per grid row.
 * initSettings copies the stored values into the controls and snapshots the scribble tools state;
 * saveSettings writes every control back, resets the context's controller and returns
 * RESTART_REQUIRED only when the scribble tools checkbox differs from that snapshot. The smart
 * buttons checkbox is shown disabled and is neither loaded nor saved. initComponents must run
 * before initSettings, since the combo boxes are created there.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seeme.gui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

/**
 * Klasse ModLabSettingsPanel Panel fuer ModLab-Einstellungen.
 */
public class ModLabSettingsPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = -7232776789833881864L;

	private JCheckBox cb_useModLabRelationTracker = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.useModLabRelationTracker"));

	private JCheckBox cb_activateScribbleTools = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateScribbleTools"));

	private JCheckBox cb_activateSmartButtons = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateSmartButtons"));

	private JCheckBox cb_activateMouseFilter = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateMouseFilter"));

	private JCheckBox cb_activateBounceFreeClicking = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateBounceFreeClicking"));

	private JCheckBox cb_activateBounceFreeClickingMPressedLocksMReleased = new JCheckBox(
			SeeMeResourceGrabber.getText("modlabsettingspanel.activateBounceFreeClickingMPressedLocksMReleased"));

	/**
	 * Holds Integer lock times in milliseconds, filled in initComponents.
	 */
	private JComboBox comb_BonceFreeLockTime;

	/**
	 * Holds the Integer move threshold choices 0, 5, 10 and 20, filled in initComponents.
	 */
	private JComboBox comb_moveTreshold;

	// Hilfsvariable fuer Ermittlung, ob sich Aenderung in Checkbox ergeben
	// hat
	private boolean old_ScribbleToolState;

	/**
	 * Methode init
	 */
	@Override
	protected void init() {

		// The order matters: initSettings calls setSelectedItem on the combo boxes, which exist
		// only after initComponents.
		initComponents();
		initSettings();
	}

	/**
	 * Methode initComponents
	 */
	private void initComponents() {

		icon = SeeMeResourceGrabber.getPropertyIcon("modlabsettingspanel.panel.Icon");
		title = SeeMeResourceGrabber.getText("modlabsettingspanel.panel.Head");
		GridBagConstraints constraints;

		constraints = new GridBagConstraints();
		setBorder(new TitledBorder(SeeMeResourceGrabber.getText("modlabsettingspanel.panel.Title")));
		setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;

		// gridy starts at GridBagConstraints.RELATIVE (-1), so the first increment gives row 0 and
		// each later one a new row; a label and its combo box share a row and sit side by side
		// because gridx stays RELATIVE.
		constraints.gridy++;
		panel.add(cb_useModLabRelationTracker, constraints);

		constraints.gridy++;
		panel.add(cb_activateScribbleTools, constraints);

		constraints.gridy++;
		cb_activateSmartButtons.setEnabled(false);
		panel.add(cb_activateSmartButtons, constraints);

		constraints.gridy++;
		panel.add(cb_activateMouseFilter, constraints);

		constraints.gridy++;
		panel.add(new JLabel(SeeMeResourceGrabber.getText("modlabsettingspanel.moveTreshold")), constraints);
		Vector<Integer> moveTresholdValues = new Vector<Integer>();
		moveTresholdValues.add(0);
		moveTresholdValues.add(5);
		moveTresholdValues.add(10);
		moveTresholdValues.add(20);
		comb_moveTreshold = new JComboBox(moveTresholdValues);
		panel.add(comb_moveTreshold, constraints);

		constraints.gridy++;
		panel.add(cb_activateBounceFreeClicking, constraints);

		constraints.gridy++;
		panel.add(cb_activateBounceFreeClickingMPressedLocksMReleased, constraints);

		constraints.gridy++;
		panel.add(new JLabel(SeeMeResourceGrabber.getText("modlabsettingspanel.bounceFreeLockTimeMillis")), constraints);
		Vector<Integer> lockTimeValues = new Vector<Integer>();
		lockTimeValues.add(50);
		lockTimeValues.add(100);
		lockTimeValues.add(200);
		lockTimeValues.add(200);
		lockTimeValues.add(400);
		lockTimeValues.add(600);
		lockTimeValues.add(1000);
		comb_BonceFreeLockTime = new JComboBox(lockTimeValues);
		panel.add(comb_BonceFreeLockTime, constraints);

		constraints.gridy++;

		add(panel, BorderLayout.NORTH);
	}

	/**
	 * Methode initSettings
	 */
	private void initSettings() {

		cb_useModLabRelationTracker.setSelected(seeMeSettings.getUseModLabRelationTracker());
		cb_activateScribbleTools.setSelected(seeMeSettings.getActivateScribbleTools());
		cb_activateMouseFilter.setSelected(seeMeSettings.getActivateMouseFilter());
		// The snapshot is taken after loading so saveSettings can compare against the state the
		// panel opened with.
		old_ScribbleToolState = cb_activateScribbleTools.isSelected();
		// If the stored value is not among the choices, the uneditable combo box keeps its current
		// selection, the first item.
		comb_moveTreshold.setSelectedItem(seeMeSettings.getMoveTreshold());
		cb_activateBounceFreeClicking.setSelected(seeMeSettings.getBounceFreeOptionActive());
		cb_activateBounceFreeClickingMPressedLocksMReleased.setSelected(seeMeSettings
				.getBounceFreeOptionMousePressedLocksMouseReleased());
		comb_BonceFreeLockTime.setSelectedItem(seeMeSettings.getBounceFreeLockTimeMillis());
	}

	/**
	 * Methode getID
	 * 
	 * @return String
	 */
	public String getID() {

		return "modlab".intern();
	}

	/**
	 * Methode saveSettings
	 * 
	 * @return Exitcode
	 * @throws InvalidInputException
	 */
	protected Exitcode saveSettings() throws InvalidInputException {

		seeMeSettings.setUseModLabRelationTracker(cb_useModLabRelationTracker.isSelected());
		seeMeSettings.setActivateScribbleTools(cb_activateScribbleTools.isSelected());
		boolean current_ScribbleToolState = cb_activateScribbleTools.isSelected();
		seeMeSettings.setActivateMouseFilter(cb_activateMouseFilter.isSelected());

		// The cast holds because the combo boxes contain only the Integers added in
		// initComponents.
		Integer moveTreshold = (Integer) comb_moveTreshold.getSelectedItem();
		seeMeSettings.setMoveTreshold(moveTreshold);

		seeMeSettings.setBounceFreeOptionActive(cb_activateBounceFreeClicking.isSelected());
		seeMeSettings
				.setBounceFreeOptionMousePressedLocksMouseReleased(cb_activateBounceFreeClickingMPressedLocksMReleased
						.isSelected());

		Integer timeMillis = (Integer) comb_BonceFreeLockTime.getSelectedItem();
		seeMeSettings.setBounceFreeLockTimeMillis(timeMillis);

		// The reset runs on every save, after all values are written, even when nothing changed.
		SeeMeContextFactory.getContext().getController().resetController();
		Exitcode returncode = Exitcode.OK;
		// Example: loaded checked, then unchecked gives RESTART_REQUIRED; toggling twice back
		// gives OK. The snapshot is not updated here, so later saves still compare against the
		// loaded state.
		if (old_ScribbleToolState != current_ScribbleToolState) {
			returncode = Exitcode.RESTART_REQUIRED;
		}
		return returncode;
	}

}

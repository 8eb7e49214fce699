/*
 * Builds a preferences panel with one radio button per look and feel offered by the context's
 * manager, sorted so "default" comes first, then "mac", "metal", "motif" and "win", then all
 * others. Each button is enabled only if its look and feel can be created and installed in a
 * trial, after which the previous global look and feel is restored. Clicking a button previews
 * that look and feel on this panel, records its ID in currentLaf and restores the global one.
 * saveSettings writes currentLaf into the settings and asks for a restart when it differs from the
 * stored ID. init builds the buttons before initSettings, which reads rb.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.laf.InvalidLAFException;
import seeme.gui.laf.LookAndFeelDescriptor;
import seeme.gui.laf.LookAndFeelManager;
import seeme.system.SeeMeContextFactory;

/**
 * Panel fuer die Auswahl des look and feels
 * 
 * 
 */
public class LookAndFeelPrefPanel extends AbstractPrefPanel implements ActionListener
{
	private static final long serialVersionUID = -4218364359489457971L;

	/**
	 * Comparator mit dem passenden Sortierverhalten fuer die look and feels.
	 * 
	 * Erst kommt das Default-l&f, dann die swing look and feels, dann die user
	 * look and feels
	 * 
	 */
	static class LookAndFeelComparator implements Comparator<String>, Serializable {

		private static final long serialVersionUID = 7194767188223553402L;

		public int compare(String o1, String o2) {

			// The group difference decides the order, e.g. "default" (0) against "metal" (1) gives
			// -1, so "default" sorts first. Two user IDs give 0, so Collections.sort, being
			// stable, keeps their key-set order.
			return getGroup(o1) - getGroup(o2);
		}

		/**
		 * Teilt alle look and feels in 3 Gruppen ein: das Default-l&f hat 0,
		 * die swing look and feels haben 1, der Rest hat 2
		 * @param t die ID des look and feels
		 * @return die Gruppe
		 */
		private int getGroup(String t) {

			if (t.equals("default")) return 0;
			if (t.equals("mac") || t.equals("metal") || t.equals("motif")
					|| t.equals("win")) return 1;
			return 2;
		}

	}

	private static final Logger LOGGER = Logger.getLogger(LookAndFeelPrefPanel.class);

	/**
	 * button array fuer gui
	 */
	private JRadioButton rb[];

	/**
	 * Die ID des l&f, welches momentan aktiv ist.
	 */
	private String currentLaf;

	@Override
	protected void init() {

		title = SeeMeResourceGrabber.getText("LookAndFeel");
		icon = SeeMeResourceGrabber.getAnyIcon("Paint.png");

		initComponents();
		initSettings();
	}

	public String getID() {

		return "l&f".intern();
	}

	public void actionPerformed(ActionEvent evt) {

		// The cast holds because this listener is registered only on the radio buttons built in
		// initComponents.
		JRadioButton src = (JRadioButton) evt.getSource();

		String lafId = src.getActionCommand();
		setLocalLAF(lafId);
	}

	/**
	 * initialisiere gui mit radio-buttons
	 */
	private void initComponents() {

		LookAndFeelManager lafMgr = getMgr();

		setLayout(new BorderLayout());

		setBorder(new TitledBorder("Look & Feel:"));
		// The array is sized from the available map, and the loop below fills one slot per key, so
		// i ends equal to rb.length.
		rb = new JRadioButton[lafMgr.getAvailable().size()];
		Box box = Box.createVerticalBox();

		Map<String, LookAndFeelDescriptor> set = lafMgr.getAvailable();
		int i = 0;

		ButtonGroup group = new ButtonGroup();

		List<String> keySet = new Vector<String>(set.keySet());
		Collections.sort(keySet, new LookAndFeelComparator());

		for (String k : keySet) {

			LookAndFeelDescriptor laf = set.get(k);
			rb[i] = new JRadioButton(laf.getName());
			rb[i].setActionCommand(laf.getID());
			rb[i].addActionListener(this);
			box.add(rb[i]);
			group.add(rb[i]);

			// The global look and feel is saved so the trial install below can be undone; without
			// the restore, building the list would switch the whole application.
			LookAndFeel saveCurrentLAF = UIManager.getLookAndFeel();

			try {
				// A button is enabled only when creating and installing its look and feel both
				// succeed.
				LookAndFeel x = laf.createLookAndFeel();
				UIManager.setLookAndFeel(x);
				rb[i].setEnabled(true);
			}
			catch (InvalidLAFException e) {

				LOGGER.debug(e);
				rb[i].setEnabled(false);
			}
			catch (UnsupportedLookAndFeelException e) {

				LOGGER.error(e);
				rb[i].setEnabled(false);
			}

			try {
				UIManager.setLookAndFeel(saveCurrentLAF);
			}
			catch (UnsupportedLookAndFeelException e) {

				LOGGER.error("L&F zurücksetzen hat nicht geklappt!!!");
			}

			i++;
		}

		box.add(Box.createVerticalStrut(10));

		add(new JLabel(SeeMeResourceGrabber.getText("prefs_choose_laf")), BorderLayout.NORTH);
		add(box, BorderLayout.CENTER);
		add(new JLabel(SeeMeResourceGrabber.getText("prefs_laf_info")), BorderLayout.SOUTH);
	}

	private LookAndFeelManager getMgr() {

		LookAndFeelManager lafMgr = SeeMeContextFactory.getContext().getLafManager();
		return lafMgr;
	}

	/**
	 * lade currentLaf
	 */
	private void initSettings() {

		// A stored ID goes through setLocalLAF, which also selects its button. Without one,
		// currentLaf falls back to the first sorted button and nothing is selected; rb[0] requires
		// at least one available look and feel.
		if (seeMeSettings.getCurrentLAFID() != null) {
			setLocalLAF(seeMeSettings.getCurrentLAFID());
		}
		else {
			currentLaf = rb[0].getActionCommand();
		}
	}

	/**
	 * speichert CurrentLaf
	 */
	@Override
	protected Exitcode saveSettings() throws InvalidInputException {

		String storedLaf = seeMeSettings.getCurrentLAFID();

		if (currentLaf == null) {
			currentLaf = rb[0].getActionCommand();
		}

		seeMeSettings.setCurrentLAFID(currentLaf);

		// Example: stored "metal" and chosen "metal" gives OK; a null stored ID gives
		// RESTART_REQUIRED even when nothing was picked.
		boolean ret = currentLaf.equals(storedLaf) && storedLaf != null;
		return (ret ? Exitcode.OK : Exitcode.RESTART_REQUIRED);
	}

	/**
	 * setze lokales l&f eintrag
	 * 
	 * @param newID die ID des neuen look and feels
	 */
	private void setLocalLAF(String newID) {

		String oldID = seeMeSettings.getCurrentLAFID();

		LookAndFeel saveCurrentLAF = UIManager.getLookAndFeel();

		// Preset to "default" so a failed install below leaves "default"; only the success path
		// assigns newID.
		currentLaf = "default";
		LookAndFeelManager mgr = getMgr();
		try {
			if (mgr.getAvailable().containsKey(newID)) {
				LookAndFeelDescriptor descriptor = mgr.getAvailable().get(newID);
				UIManager.setLookAndFeel(descriptor.createLookAndFeel());
			}
			else {
				// An unknown ID falls back to the platform's system look and feel, yet currentLaf
				// still becomes newID on success.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			// Only this panel's component tree is refreshed, so the choice is previewed here while
			// the rest of the application keeps its look.
			SwingUtilities.updateComponentTreeUI(this);
			currentLaf = newID;
		}
		catch (InvalidLAFException e) {

			LOGGER.info(e, e);
			// On failure notifyUser writes the old ID back into the settings and shows an error.
			notifyUser(oldID);
		}
		catch (ClassNotFoundException e) {

			LOGGER.info(e, e);
			notifyUser(oldID);
		}
		catch (InstantiationException e) {

			LOGGER.info(e, e);
			notifyUser(oldID);
		}
		catch (IllegalAccessException e) {

			LOGGER.info(e, e);
			notifyUser(oldID);
		}
		catch (UnsupportedLookAndFeelException e) {

			LOGGER.info(e, e);
			notifyUser(oldID);
		}

		// Selects the button whose action command equals currentLaf; the ButtonGroup keeps only
		// one of them selected.
		for (int i = 0; i < rb.length; i++) {

			if (rb[i].getActionCommand() != null && rb[i].getActionCommand().equals(currentLaf)) {
				rb[i].setSelected(true);
			}
		}

		boolean isAnySelected = false;
		// auf selektiert testen
		for (int i = 0; i < rb.length; i++) {

			if (rb[i].isSelected()) {
				isAnySelected = true;
			}
		}

		// If no ID matched, for example "default" is not among the available IDs, the first button
		// is selected so the group always shows a choice, while currentLaf keeps its value.
		if (!isAnySelected) {
			rb[0].setSelected(true);
		}

		try {
			// Restoring the global look and feel does not touch this panel, which keeps the UI
			// delegates installed by updateComponentTreeUI.
			UIManager.setLookAndFeel(saveCurrentLAF);
		}
		catch (UnsupportedLookAndFeelException e) {

			LOGGER.debug("L&F zurücksetzen hat nicht geklappt!!!");
		}

		this.repaint();
	}

	private void notifyUser(String oldlaf) {

		seeMeSettings.setCurrentLAFID(oldlaf);
		SeeMeMessage.displayError(SeeMeResourceGrabber.getText("LAFNotPossible"));
	}

}

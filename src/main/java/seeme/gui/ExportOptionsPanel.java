/*
 * Builds and keeps one shared Swing panel where the user picks an export format, a zoom factor,
 * antialiasing, preview and a profile. getInstance creates it once and, on later calls, only swaps
 * in the file chooser, default file name and zoom before adjust rebuilds one format radio button
 * per registered exporter. Clicking a format button stores that exporter as currentExporter, hands
 * the panel to its adjustOptions and sets the chooser's file filter. getOptions returns an
 * IExportOptions view that reads the widgets at the moment each getter is called, so the exporter
 * sees whatever is selected when it asks.
 */
package seeme.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Logger;

import seeme.canvas.editor.ProgressiveWindow;
import seeme.io.export.IExportOptions;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.IExporter;
import seeme.profiles.IProfile;
import seeme.profiles.IProfileProvider;
import seeme.profiles.ProfileManager;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.utils.IProgressListener;
import seeme.watermark.WatermarkManager;

/**
 * Panel zur Darstellung der Exportoptionen. Singleton.
 * 
 * 
 */
public class ExportOptionsPanel extends JPanel implements IExportOptionsPanel {

	private static final long serialVersionUID = 6221069095331263446L;

	private static final Logger LOGGER = Logger
			.getLogger(ExportOptionsPanel.class);

	private static final String DEFAULT_EXPORT_ID = "gif";

	/**
	 * Looked up with getProfileTemplateByID in the constructor; when no template comes back, the
	 * profile combo keeps its default selection.
	 */
	private static final String DEFAULT_PROFILE_UNIQUE_NAME = "class seeme.profiles.AsSeenOnScreenProfile";

	/**
	 * Set on the first getInstance call and reused afterwards, so widget choices persist from one
	 * export to the next.
	 */
	private static ExportOptionsPanel instance;

	/**
	 * 
	 * Konstruktor privat, dieses Panel ist Set.
	 * 
	 * @param fc
	 */
	public static ExportOptionsPanel getInstance(JFileChooser fc,
			String defaultFile_, double currentzoom) {
		// On the first call the constructor already stores fc, defaultFile and zoom and runs
		// adjust itself, so adjust below runs a second time.
		if (instance == null)
			instance = new ExportOptionsPanel(fc, defaultFile_, currentzoom);
		else {
			instance.defaultFile = defaultFile_;
			instance.fc = fc;
			instance.currentZoom = currentzoom;
		}

		instance.adjust();

		return instance;

	}

	/**
	 * Keeps its exporter in the action's value map under the IExporter class name, and reads it
	 * back from there when fired.
	 */
	private final class ExporterSelectAction extends AbstractAction {
		private final Map.Entry<String, IExporter> itsEntry;

		private static final long serialVersionUID = 1200340555182319833L;

		private ExporterSelectAction(Map.Entry<String, IExporter> aEntry) {
			itsEntry = aEntry;
			IExporter exporter = itsEntry.getValue();
			putValue(AbstractAction.NAME, exporter.getName());
			if (exporter.getDescription() != null)
				putValue(AbstractAction.SHORT_DESCRIPTION, exporter
						.getDescription());
			putValue(IExporter.class.getName(), exporter);
		}

		public void actionPerformed(ActionEvent e) {
			// currentExporter must be set before adjustOptions runs, because getExporterID in the
			// options view reads this field.
			currentExporter = (IExporter) getValue(IExporter.class.getName());

			currentExporter.adjustOptions(ExportOptionsPanel.this);

			// Without a file chooser, only the filter update is skipped; the options are still
			// adjusted.
			if (fc != null)
				fc.setFileFilter(currentExporter.getFileFilter());
		}
	}

	private JRadioButton jrb_100;

	private JRadioButton jrb_current;

	private JRadioButton jrb_free;

	private JFormattedTextField jtf_free;

	private JCheckBox jcb_antiAliasing;

	private JCheckBox jcb_preview;

	private JComboBox jcb_profile;

	private IExporter currentExporter;

	private JFileChooser fc;

	private String defaultFile = "";

	private double currentZoom = 1.0;

	private JPanel jp_format;

	/**
	 * 
	 * 
	 * @param aFileChooser
	 */
	private ExportOptionsPanel(JFileChooser aFileChooser, String defaultFile_,
			double currentzzoom) {
		// TODO: kann das jemand besser?
		jrb_100 = new JRadioButton("100%");
		jrb_current = new JRadioButton(SeeMeResourceGrabber
				.getText("exportpanel.zoom.current"));
		jrb_free = new JRadioButton(SeeMeResourceGrabber
				.getText("exportpanel.zoom.other"));
		jtf_free = new JFormattedTextField();
		jcb_antiAliasing = new JCheckBox(SeeMeResourceGrabber
				.getText("exportpanel.antialiasing"));
		jcb_preview = new JCheckBox(SeeMeResourceGrabber
				.getText("exportpanel.preview"), true);

		ProfileManager profileManager = SeeMeContextFactory.getContext()
				.getProfileManager();

		Collection<IProfileProvider> pp = profileManager
				.getAllProfiles(2);

		DefaultComboBoxModel model = new DefaultComboBoxModel(pp.toArray());

		IProfile x = profileManager
				.getProfileTemplateByID(DEFAULT_PROFILE_UNIQUE_NAME);

		jcb_profile = new JComboBox(model);
		if (x != null)
			jcb_profile.setSelectedItem(x);

		jcb_profile.setRenderer(new ProfileListCellRenderer());

		fc = aFileChooser;
		defaultFile = defaultFile_;
		currentZoom = currentzzoom;

		setLayout(new GridBagLayout());

		// jp_format has to exist before adjust is called, because adjust clears and refills it.
		jp_format = new JPanel();
		jp_format.setBorder(new TitledBorder(SeeMeResourceGrabber
				.getText("exportpanel.format")
				+ ":"));
		jp_format.setLayout(new GridLayout(0, 2));

		// The zoom and option widgets were created at the top of the constructor, so any
		// adjustOptions triggered by the default format click can already enable or disable them.
		adjust();

		JPanel jp_zoom = new JPanel();
		// Shared by all three zoom radio buttons and the text field. A text field event enables
		// the free radio button, and the free radio button moves focus into the field and selects
		// its text. Every source then re-fires the chooser's filter change and resets the selected
		// file to defaultFile in the chooser's current directory.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				if (ae.getSource() == jtf_free)
					jrb_free.setEnabled(true);
				else if (ae.getSource() == jrb_free) {
					jtf_free.grabFocus();
					jtf_free.selectAll();
				}

				if (fc != null) {
					File dir = fc.getCurrentDirectory();
					LOGGER.debug("cwd: " + dir.getAbsolutePath());
					fc.firePropertyChange("fileFilterChanged", 0, 0);
					fc.setSelectedFile(new File(dir, defaultFile));
				}
			}
		};

		jrb_free.addActionListener(al);
		jtf_free.setColumns(5);
		jtf_free.setText("100");
		// Any caret movement in the field selects the free zoom button, so typing a value switches
		// the zoom mode without an extra click.
		jtf_free.addCaretListener(new CaretListener() {

			public void caretUpdate(CaretEvent e) {
				jrb_free.setSelected(true);
			}

		});
		jtf_free.addActionListener(al);
		jrb_100.addActionListener(al);
		jrb_current.addActionListener(al);

		jp_zoom.setBorder(new TitledBorder(SeeMeResourceGrabber
				.getText("exportpanel.zoomfactor")
				+ ":"));
		jp_zoom.setLayout(new GridLayout(2, 2));
		jp_zoom.add(jrb_100);
		jp_zoom.add(jrb_current);
		jp_zoom.add(jrb_free);
		jp_zoom.add(jtf_free);

		// Makes the zoom choices mutually exclusive; getExportZoom checks them in order and has a
		// fallback for when none is selected.
		ButtonGroup bg_zoom = new ButtonGroup();
		bg_zoom.add(jrb_100);
		bg_zoom.add(jrb_current);
		bg_zoom.add(jrb_free);

		JPanel jp_options = new JPanel();
		jp_options.setBorder(new TitledBorder(SeeMeResourceGrabber
				.getText("exportpanel.options")
				+ ":"));
		jp_options.setLayout(new GridLayout(3, 1));

		jp_options.add(jcb_antiAliasing);
		jp_options.add(jcb_preview);
		jp_options.add(jcb_profile);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = 0;

		add(jp_format, c);

		c.gridy++;
		add(jp_zoom, c);

		c.gridy++;
		add(jp_options, c);

		// An empty filler with vertical weight takes up the spare height, which keeps the three
		// titled panels at the top.
		c.gridy++;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(new JPanel(), c);

		// Selects 100% and runs the shared listener once, so the chooser starts with the default
		// file selected.
		jrb_100.doClick();

		jcb_antiAliasing.setSelected(SeeMeContextFactory.getContext().getSeeMeSettings().isAntialiasing());
	}

	/**
	 * Rebuilds the format buttons from the exporters registered right now. The previous exporter
	 * stays selected if it is still registered; otherwise the entry whose key equals gif, ignoring
	 * case, is chosen. If neither matches, no button is clicked and currentExporter keeps its old
	 * value.
	 */
	private void adjust() {

		Map<String, IExporter> exporters = SeeMeContextFactory.getContext()
				.getExportManager().getExporters();

		// der bisherige Exporter bleibt ausgewaehlt, solange es ihn noch gibt
		boolean currentExporterRemained = (currentExporter != null && exporters
				.values().contains(currentExporter));

		// The old buttons and their group are discarded, and a fresh ButtonGroup is used for the
		// new set.
		jp_format.removeAll();
		ButtonGroup bg_typ = new ButtonGroup();
		JRadioButton def = null;
		for (Map.Entry<String, IExporter> entry : exporters.entrySet()) {
			JRadioButton jb = new JRadioButton(new ExporterSelectAction(entry));
			jp_format.add(jb);

			bg_typ.add(jb);

			if (currentExporterRemained) {

				if (currentExporter == entry.getValue())
					def = jb;

			} else if (DEFAULT_EXPORT_ID.equalsIgnoreCase(entry.getKey()))
				def = jb;
		}

		// doClick fires ExporterSelectAction, which updates currentExporter, the enabled controls
		// and the file filter.
		if (def != null)
			def.doClick();
	}

	/**
	 * The zoom flag enables or disables all four zoom controls together.
	 */
	public void adjustOptions(boolean supportsZoom_, boolean supportsAntialiasing_,
			boolean supportsPreview_, boolean supportsProfiles_) {
		jrb_100.setEnabled(supportsZoom_);
		jrb_current.setEnabled(supportsZoom_);
		jrb_free.setEnabled(supportsZoom_);
		jtf_free.setEnabled(supportsZoom_);
		jcb_antiAliasing.setEnabled(supportsAntialiasing_);
		jcb_preview.setEnabled(supportsPreview_);
		jcb_profile.setEnabled(supportsProfiles_);
	}

	/**
	 * Reads the live widget state on every call instead of taking a snapshot when the panel is
	 * shown.
	 */
	private transient IExportOptions exportOptions = new IExportOptions() {

		private ProgressiveWindow itsProgressiveWindow;

		// "150" in the free field gives 1.5. Text that is not a number logs a warning and gives
		// 1.0. The current option returns the zoom passed to getInstance.
		public double getExportZoom() {
			double r;
			if (jrb_current.isSelected())
				r = currentZoom;
			else if (jrb_free.isSelected()) {
				try {
					r = Double.parseDouble(jtf_free.getText()) / 100d;
				} catch (NumberFormatException nfe) {
					LOGGER.warn(nfe);
					r = 1.0;
				}
			} else if (jrb_100.isSelected())
				r = 1.0;
			else {
				LOGGER.warn("eigentlich sollte man hier nicht abkommen.",
						new Exception());
				r = 1.0;
			}
			return r;
		}

		// A ticked box counts only while it is enabled, so an exporter that disables antialiasing
		// always gets false.
		public boolean isAntiAliasing() {
			return jcb_antiAliasing.isSelected() && jcb_antiAliasing.isEnabled();
		}

		public boolean isIncludePreview() {
			return jcb_preview.isSelected() && jcb_preview.isEnabled();
		}

		public IProfile getExportProfile() {
			// Each call asks the selected provider to create a new profile.
			return ((IProfileProvider) jcb_profile.getSelectedItem()).create();
		}

		public String getExporterID() {
			return currentExporter.getID();
		}

		// Builds the icon from the watermark WML and transparency in the settings, and only when
		// watermark export is enabled; otherwise it returns null.
		public Icon getWatermark() {
			SeeMeContext context = SeeMeContextFactory.getContext();
			SeeMeSettings seeMeSettings = context.getSeeMeSettings();
			WatermarkManager watermarkManager = context.getWatermarkManager();
			if (seeMeSettings.isExportWatermarkEnabled()) {
				return new ImageIcon(watermarkManager.getImageByWML(seeMeSettings
						.getExportWatermarkWML(), seeMeSettings.getExportWatermarkTransparency()));
			}
			return null;
		}

		public float getWatermarkTransparency() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().getExportWatermarkTransparency();
		}

		public IProgressListener getProgressListener() {
			// The progress window is created on first use and then reused for later exports,
			// because this options object belongs to the shared panel.
			if (itsProgressiveWindow == null) {
				itsProgressiveWindow = ProgressiveWindow.createProgressiveWindow(
						SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
						"Export:");
			}
			return itsProgressiveWindow;
		}

	};

	/**
	 * Always returns the same options object; its values change as the widgets change.
	 */
	public IExportOptions getOptions() {
		return exportOptions;
	}
}

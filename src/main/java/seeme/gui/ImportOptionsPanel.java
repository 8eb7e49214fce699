/*
 * Accessory panel for a file chooser that lists each registered importer as a radio button and
 * keeps track of the chosen one. Selecting a button makes that importer current, lets it adjust
 * this panel's options and puts its file filter on the chooser. A single instance is shared; each
 * getInstance call rebinds it to the given chooser and rebuilds the buttons from the import
 * manager.
 */
package seeme.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import seeme.canvas.editor.ProgressiveWindow;
import seeme.io.export.IImportOptions;
import seeme.io.export.IImportOptionsPanel;
import seeme.io.export.IImporter;
import seeme.system.SeeMeContextFactory;
import seeme.utils.IProgressListener;

/**
 * Panel zur Auswahl des Import-Formats.
 */
public class ImportOptionsPanel 
extends JPanel
implements IImportOptions, IImportOptionsPanel
{

	/**
	 * Map key that is preselected, compared ignoring case, when no earlier choice is still
	 * registered.
	 */
	private static final String DEFAULT_IMPORT_ID = "som";

	//------------------------------------------------------------------------------

	private final class ImporterSelectAction extends AbstractAction {
		private final IImporter itsImporter;

		private static final long serialVersionUID = -3269945508244935469L;

		/**
		 * The importer is stored as an action value under the IImporter class name and read back
		 * in actionPerformed.
		 */
		private ImporterSelectAction(final Entry<String, IImporter> aImp) {
			itsImporter = aImp.getValue();
			putValue(Action.NAME, itsImporter.getName());
			if (itsImporter.getDescription() != null) {
				putValue(Action.SHORT_DESCRIPTION, itsImporter.getDescription());
			}
			putValue(IImporter.class.getName(), itsImporter);
		}

		public void actionPerformed(ActionEvent e) {
			
			ImportOptionsPanel.this.currentImporter = (IImporter) getValue(IImporter.class.getName());
			ImportOptionsPanel.this.currentImporter.adjustOptions(ImportOptionsPanel.this);
			ImportOptionsPanel.this.fc.setFileFilter(currentImporter.getFileFilter());
		}
	}

	//------------------------------------------------------------------------------

	private static final long serialVersionUID = -3020112253613472323L;

	private static ImportOptionsPanel instance;
	
	protected IImporter currentImporter;
	
	private IProgressListener pw;

	private JPanel jp_format;
	
	/** FileChooser, in dem dieses Panel Zubehoer ist. */
	private JFileChooser fc;

	//------------------------------------------------------------------------------

	public static ImportOptionsPanel getInstance(JFileChooser fc) {
		
		// The panel is created once; later calls only swap in the new chooser before rebuilding.
		if (instance == null) {
			instance = new ImportOptionsPanel(fc);
		}
		else {
			instance.fc = fc;
		}
		
		instance.adjust();

		return instance;
	}

	//------------------------------------------------------------------------------

	private ImportOptionsPanel(final JFileChooser filechooser) {
		// fc must be set before adjust, because the default button's doClick sets the chooser's
		// file filter.
		fc = filechooser;

		this.setLayout(new GridBagLayout());
		
		jp_format = new JPanel();
		jp_format.setLayout(new GridLayout(0,2));
		jp_format.setBorder(new TitledBorder("Format:"));
		
		adjust();

		add(jp_format);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0f;
		
		c.gridx = 0;
		c.gridy = 0;
		add(jp_format, c);
		
		// A filler panel below takes all the extra vertical space, so the format box stays at the
		// top.
		c.gridy++;
		c.weighty = 1.0f;
		c.fill = GridBagConstraints.BOTH;
		add(new JPanel(), c);
	}

	//------------------------------------------------------------------------------

	private void adjust() {

		final Map<String, IImporter> imp 
		= SeeMeContextFactory.getContext().getImportManager().getImporters();

		// Computed before the old buttons are removed; the previous choice survives a rebuild only
		// if the same importer object is still registered.
		final boolean currentRemained 
		=   this.currentImporter != null
		&& imp.values().contains(this.currentImporter);
		
		jp_format.removeAll();

		JRadioButton def = null;

		ButtonGroup bg_typ = new ButtonGroup();
		
		for (
				final Iterator<Entry<String, IImporter>> iter = imp.entrySet().iterator(); 
				iter.hasNext();) {
			
			final Entry<String, IImporter> aImp = iter.next();

			final JRadioButton jb = new JRadioButton(new ImporterSelectAction(aImp));

			jp_format.add(jb);
			bg_typ.add(jb);
			
			if (currentRemained) {
				if (this.currentImporter == aImp.getValue()) {
					def = jb;
				}
			}
			else if (DEFAULT_IMPORT_ID.equalsIgnoreCase(aImp.getKey())) {
				def = jb;
			}			
		}

		if (def != null) {
			// doClick fires ImporterSelectAction just as a user click would. If neither the
			// previous importer nor the default key is found, no button is selected and
			// currentImporter keeps its old value.
			def.doClick();
		}
		
	}

	//------------------------------------------------------------------------------

	public String getImporterID() {
		// Requires that an importer has been selected, either by adjust or by the user.
		return currentImporter.getID();
	}

	//------------------------------------------------------------------------------

	public IProgressListener getProgressListener() {

		// The progress window is created on first request, owned by the main frame, and reused for
		// every later import.
		if (pw == null) {
			pw = ProgressiveWindow.createProgressiveWindow(
					SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
					"Import:");
		}

		return pw;
	}

}

package seeme.gui.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.Validate;

import seeme.io.SeeMeFileFilter;
import seeme.io.export.IExporter;
import seeme.io.export.IImporter;

/**
 * A file filter of the open and save dialogs that stands for an importer or
 * an exporter: the chosen filter decides the format of the model file.
 */
public class FileFilterProxy extends FileFilter {

	private final IImporter itsImporter;
	private final IExporter itsExporter;
	private final SeeMeFileFilter itsFileFilter;

	public FileFilterProxy(IImporter aImporter, SeeMeFileFilter aFileFilter) {
		Validate.notNull(aImporter, "Parameter 'aImporter' must not be null.");
		Validate.notNull(aFileFilter, "Parameter 'aFileFilter' must not be null.");
		itsImporter = aImporter;
		itsExporter = null;
		itsFileFilter = aFileFilter;
	}

	public FileFilterProxy(IExporter aExporter, SeeMeFileFilter aFileFilter) {
		Validate.notNull(aExporter, "Parameter 'aExporter' must not be null.");
		Validate.notNull(aFileFilter, "Parameter 'aFileFilter' must not be null.");
		itsImporter = null;
		itsExporter = aExporter;
		itsFileFilter = aFileFilter;
	}

	/**
	 * @return the importer, null for a filter of an exporter.
	 */
	public IImporter getImporter() {
		return itsImporter;
	}

	/**
	 * @return the exporter, null for a filter of an importer.
	 */
	public IExporter getExporter() {
		return itsExporter;
	}

	@Override
	public boolean accept(File aFile) {
		return itsFileFilter.accept(aFile);
	}

	@Override
	public String getDescription() {
		return itsFileFilter.getDescription();
	}
}

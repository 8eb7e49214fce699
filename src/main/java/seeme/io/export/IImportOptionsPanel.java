package seeme.io.export;

/**
 * The options panel of the import dialog, handed to {@link IImporter#adjustOptions(IImportOptionsPanel)}.
 * Importers may cast it to {@link IImportOptions}.
 */
public interface IImportOptionsPanel {
}

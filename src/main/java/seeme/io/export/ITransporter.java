package seeme.io.export;

/**
 * Marks an exporter whose format can be saved and opened again under the same id (a round trip), so that "save
 * as" offers it as a model format. It is exporter and importer at once.
 */
public interface ITransporter extends IExporter, IImporter {
}

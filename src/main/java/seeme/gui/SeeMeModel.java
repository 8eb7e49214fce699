package seeme.gui;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.lang.Validate;

import seeme.io.SeeMeURL;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * One opened model: its {@link Model}, where it is stored (repository, path
 * and format), whether it has unsaved changes, its save options and the view
 * state (view center, zoom, grid) that is restored when it gets the focus.
 */
public class SeeMeModel {

	/** the grid size of a new model */
	public static final int DEFAULT_GRID = 20;

	private Model itsModel;

	private String itsName;

	private SeeMeURL itsSeeMeURL;

	private String itsFormatTypeID;

	private boolean itsDirty;

	private boolean itsEverSaved;

	private boolean itsSaveWithSom;

	private boolean itsSaveWithSnapshotImages;

	private Point2D.Double itsViewCenter;

	private double itsZoom = -1;

	private boolean itsGridActive;

	private int itsGrid = DEFAULT_GRID;

	/**
	 * A model that has not been saved yet.
	 * 
	 * @param aModel the model, not null.
	 */
	public SeeMeModel(Model aModel) {
		this(aModel, null, null);
	}

	/**
	 * @param aModel the model, not null.
	 * @param aSeeMeURL where the model is stored, null if never saved.
	 * @param aFormatTypeID "cme-inner", an importer ID, or null.
	 */
	public SeeMeModel(Model aModel, SeeMeURL aSeeMeURL, String aFormatTypeID) {
		Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
		itsModel = aModel;
		itsName = aModel.getName();
		itsSeeMeURL = aSeeMeURL;
		itsFormatTypeID = aFormatTypeID;
		itsEverSaved = aSeeMeURL != null;
	}

	public Model getModel() {
		return itsModel;
	}

	public void setModel(Model aModel) {
		Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
		itsModel = aModel;
	}

	public String getName() {
		return itsName != null ? itsName : itsModel.getName();
	}

	public void setName(String aName) {
		itsName = aName;
	}

	public SeeMeURL getSeeMeURL() {
		return itsSeeMeURL;
	}

	public void setSeeMeURL(SeeMeURL aSeeMeURL) {
		itsSeeMeURL = aSeeMeURL;
	}

	/**
	 * @return the local file of this model as URL.
	 * @throws IOException if the model was never saved or its repository
	 *             cannot give a file.
	 */
	public URL getURL() throws IOException {
		if (itsSeeMeURL == null) {
			throw new IOException("model '" + getName() + "' has not been saved yet.");
		}
		File file = SeeMeContextFactory.getContext().getRepositoryManager().getFile(itsSeeMeURL);
		return file.toURI().toURL();
	}

	/**
	 * @return the full path of the model file, "" if never saved.
	 */
	public String getAbsoluteFilename() {
		if (itsSeeMeURL == null || itsSeeMeURL.getAbsolutePath() == null) {
			return "";
		}
		return itsSeeMeURL.getAbsolutePath();
	}

	/**
	 * @return the repository of this model, null if never saved.
	 */
	public String getRepositoryId() {
		return itsSeeMeURL == null ? null : itsSeeMeURL.getRepositoryId();
	}

	public boolean isDirty() {
		return itsDirty;
	}

	public void setDirty(boolean aDirty) {
		itsDirty = aDirty;
	}

	public boolean isEverSaved() {
		return itsEverSaved;
	}

	public void setEverSaved(boolean aEverSaved) {
		itsEverSaved = aEverSaved;
	}

	public String getFormatTypeID() {
		return itsFormatTypeID;
	}

	public void setFormatTypeID(String aFormatTypeID) {
		itsFormatTypeID = aFormatTypeID;
	}

	public boolean isSaveWithSom() {
		return itsSaveWithSom;
	}

	public void setSaveWithSom(boolean aSaveWithSom) {
		itsSaveWithSom = aSaveWithSom;
	}

	public boolean isSaveWithSnapshotImages() {
		return itsSaveWithSnapshotImages;
	}

	public void setSaveWithSnapshotImages(boolean aSaveWithSnapshotImages) {
		itsSaveWithSnapshotImages = aSaveWithSnapshotImages;
	}

	/**
	 * @return the view center to restore, null if unknown.
	 */
	public Point2D.Double getViewCenter() {
		return itsViewCenter;
	}

	public void setViewCenter(Point2D.Double aViewCenter) {
		itsViewCenter = aViewCenter;
	}

	/**
	 * @return the zoom to restore, -1 if unknown.
	 */
	public double getZoom() {
		return itsZoom;
	}

	public void setZoom(double aZoom) {
		itsZoom = aZoom;
	}

	public boolean isGridActive() {
		return itsGridActive;
	}

	public void setGridActive(boolean aGridActive) {
		itsGridActive = aGridActive;
	}

	public int getGrid() {
		return itsGrid;
	}

	public void setGrid(int aGrid) {
		itsGrid = aGrid;
	}

	@Override
	public String toString() {
		return "SeeMeModel[" + getName() + (itsSeeMeURL != null ? ", " + itsSeeMeURL : "") + (itsDirty ? ", dirty" : "")
				+ "]";
	}
}

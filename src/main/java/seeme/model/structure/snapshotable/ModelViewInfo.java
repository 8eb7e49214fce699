package seeme.model.structure.snapshotable;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Zur Speicherung von Model-weiten Zusatzinformationen wie Zoomlevel und 
 * Bildschirmausschnitt, sowie der Auflösung der Snapshot-Interwovenness in Bezug
 * auf strukturelle Änderungen. 
 */
public class ModelViewInfo implements Serializable{
	private static final long serialVersionUID = 2913740285378873686L;
	private final static Logger LOGGER = Logger.getLogger(ModelViewInfo.class);
	
	/**
	 * Merkt sich die Auflösung der Snapshot-Interwovenness in Bezug
	 * auf strukturelle Änderungen
	 */
	private ModelSubstitutionInfo msi;
	/**
	 * Gespeicherte Bildschirmposition
	 */
	private int xScreenPosition;
	private int yScreenPosition;
	private double zoomLevel;
	
	/**
	 * Liste von SnapshotOfDivider-Objekten, die alle Attribute von Dividern in 
	 * Ebenen abspeichert
	 */
	private ArrayList<SnapshotOfDivider> divSnapshots;
	
	public ModelViewInfo(){
		super();
		// msi is created once here and has no setter, so callers always work on this same
		// instance.
		this.msi = new ModelSubstitutionInfo();
		this.divSnapshots = new ArrayList<SnapshotOfDivider>();
		LOGGER.debug("created.");
	}
	
	public void setXScreenPosition(int xScreenPosition){
		this.xScreenPosition = xScreenPosition;
	}
	
	public void setYScreenPosition(int yScreenPosition){
		this.yScreenPosition = yScreenPosition;
	}
	
	public void setZoomLevel(double zoomLevel){
		this.zoomLevel = zoomLevel;
	}
	
	public int getXScreenPosition(){
		return this.xScreenPosition;
	}
	
	public int getYScreenPosition(){
		return this.yScreenPosition;
	}
	
	public double getZoomLevel(){
		return this.zoomLevel;
	}
	
	public ModelSubstitutionInfo getModelSubstitutionInfo(){
		return this.msi;
	}
	
	/**
	 * Returns the live list, so changes made by callers change this object.
	 */
	public ArrayList<SnapshotOfDivider> getDivSnapshots(){
		// Deserialization does not run the constructor, so a stream may leave this list null; it
		// is recreated on demand.
		if(divSnapshots == null){
			divSnapshots = new ArrayList<SnapshotOfDivider>();
		}
		return divSnapshots;
	}
	
	public void initDivSnapshotsList(){
		if(divSnapshots == null){
			divSnapshots = new ArrayList<SnapshotOfDivider>();
		}
	}
	
	/**
	 * Fügt der Liste von SnapshotOfDivider-Objekten den 
	 * einzufügenden SnapshotOfDivider-Parameter hinzu.
	 * @param divSnapshot einzufügendes Snapshot-Objekt
	 */
	public void addDivSnapshot(SnapshotOfDivider divSnapshot) {
		// Uses the field directly; on a deserialized instance call getDivSnapshots or
		// initDivSnapshotsList first so the list is not null.
		this.divSnapshots.add(divSnapshot);
		
	}
}

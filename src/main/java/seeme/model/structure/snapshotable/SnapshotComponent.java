package seeme.model.structure.snapshotable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicModel;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Model;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.deleteable.Deleteable;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

/**
 * Holds the named snapshots of its element and restores them. The map crt passed in is checked for
 * an existing duplicate of an object; sharing one map across all elements of a run lets them share
 * duplicates.
 */
public class SnapshotComponent extends Kompositum implements Snapshotable, Deleteable {
	private static final long serialVersionUID = -4880190073921684801L;
	private static final Logger LOGGER = Logger.getLogger(SnapshotComponent.class);	

	/**
	 * Can be null after deserialization; the getters and readObject recreate it.
	 */
	protected Hashtable<String, Snapshot> snapshots = new Hashtable<String, Snapshot>();
	
	/**
	 * Resolved on first use by delete if setSnapshotBase was not called before.
	 */
	private BasicModel controler;
	
		
	public SnapshotComponent(Element kompositum){
		super(kompositum);
	}
	
	@Override
	public Enumeration<Snapshot> getSnapshots() {
		if(snapshots == null){
			snapshots = new Hashtable<String, Snapshot>();
		}
		
		return this.snapshots.elements();
	}
	
	@Override
	public Snapshot getSnapshot(String name) {
		if(snapshots == null){
			snapshots = new Hashtable<String, Snapshot>();
		}
		
		return this.snapshots.get(name);
	}
	
	@Override
	public Enumeration<String> getSnapshotNames() {
		if(snapshots == null){
			snapshots = new Hashtable<String, Snapshot>();
		}
		
		return this.snapshots.keys();
	}
	
	/**
	 * Fügt einen Snapshot unter dem angegebenen Namen ein.
	 */
	public void addSnapshot(String name, Snapshot ss){	
		// put replaces any snapshot already stored under this name.
		snapshots.put(name, ss);
	}
	
	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt){
		debug("makeSnapshot("+name+") START");		
		Snapshot ss = new Snapshot();
		ss.setName(name);
		Presentation p = kompositum.getPresentation();
		// The presentation is duplicated so later edits to the element do not change the snapshot.
		Presentation cp = (Presentation) p.duplicate(crt);
		ss.setPresentation(cp);
		// The parent is stored as a reference and is not duplicated.
		ss.setParent(kompositum.getParent());
	
		// InnerMousehole
		if (kompositum.hasInnerMousehole()){
			// Hole die Hidestepliste des Elements
			HidestepList hsl = kompositum.getHidestepList();
			// A missing list is only logged; the snapshot then holds none and restoring keeps the
			// element's current list.
			if (hsl == null){
				LOGGER.warn("SnapshotComponent.makeSnapshot():Nullpointer statt Hidestepliste erhalten");
			} else {
				// Clone die Hidestepliste
				HidestepList chsl = (HidestepList) hsl.duplicate(crt);

				ss.setHidestepList(chsl);
			}
		} // if-InnerMousehole-Abschluss
								
							
		// OuterMousehole
		if (kompositum.hasOuterMousehole()){
			// Hole das gesamte OuterMousehole-Objekt im Original
			OuterMousehole omh = kompositum.getOuterMousehole();
								
			if (omh.hasHidestep()){
				// Hole Hidestep des Original-Elements
				Hidestep hs = omh.getHidestep();
									
				// Clone den Hidestep
				Hidestep chs = (Hidestep) hs.duplicate(crt);
				ss.setHidestep(chs);
			} // if-hasHidestep-Abschluss
		} // if-OuterMousehole-Abschluss
		
		if (kompositum.hasHidingHidestep()){
			// wenn der Hidestep bereits dupliziert wurde
			if(crt.containsKey(kompositum.getHidingHidestep())){
				Hidestep sshs = (Hidestep)crt.get(kompositum.getHidingHidestep());
				ss.setHidingHidestepReference(sshs);
			}else{
				Hidestep chs = (Hidestep)kompositum.getHidingHidestep().duplicate(crt);
				ss.setHidingHidestepReference(chs);
			}
		}
					
		// Replaces an earlier snapshot stored under the same name.
		snapshots.put(name, ss);
		debug("makeSnapshot("+name+") ENDE");
	}
	
	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		debug("restoreSnapshot("+name+") START");
		// Precondition: a snapshot with this name exists for the element; get returns null
		// otherwise.
		Snapshot ss = snapshots.get(name);
		
		// Übernehme Presentation in das aktuelle Element
		Presentation sp = ss.getPresentation();
		// Restore duplicates again, so edits after restoring leave the stored snapshot unchanged
		// and it can be restored repeatedly.
		Presentation cp = (Presentation) sp.duplicate(crt);			
		kompositum.setPresentation(cp);
		
		// InnerMousehole
		if(kompositum.hasInnerMousehole()){
			// Übernehme Hidestepliste in das aktuelle Element
			HidestepList shsl = ss.getHidestepList();
			// With no stored list the element keeps its current hidestep list.
			if (shsl != null){
				HidestepList chsl = (HidestepList) shsl.duplicate(crt);			
				kompositum.setHidestepList(chsl);
			}
		} // if-InnerMousehole-Abschluss
		
		// OuterMousehole
		if (kompositum.hasOuterMousehole() && ss.getHidestep() != null ){
			// Hole Hidestep des Snapshots
			Hidestep shs = ss.getHidestep();
			
			// Hole OuterMousehole des aktuellen Elements 
			OuterMousehole omh = kompositum.getOuterMousehole();
						
			// Übernehme Hidestep in das aktuelle Element
			Hidestep chs = (Hidestep) shs.duplicate(crt);	
			omh.setHidestep(chs);
		} // if-Outermousehole-Abschluss
		
		if (ss.getHidingHidestepReference() != null ){
			// die Referenz im Snapshot zeigt auf ein bereits
			// dupliziertes Hidestepobjekt
			if(crt.containsKey(ss.getHidingHidestepReference())){
				Hidestep sshs = (Hidestep)crt.get(ss.getHidingHidestepReference());
				
				kompositum.setHidingHidestep(sshs);
			}else{
				// Klone den Hidestep
				Hidestep chs = (Hidestep)ss.getHidingHidestepReference().duplicate(crt);
				kompositum.setHidingHidestep(chs);
			}
		}
		
		if(!hasSameParentAsInSnapshot(name)){
		}
		
		debug("restoreSnapshot("+name+") ENDE");
	}

	@Override
	public void deleteSnapshot(String name) {
		// Removing a name that is not stored does nothing.
		snapshots.remove(name);
	}
	@Override
	public boolean existsForElement(String name){
		
		return snapshots.containsKey(name);
	}

	@Override
	public void removeSnapshotReferences(Element elem) {
		/** alle Parents des Elements, 
		 *  alle Links-Felder in den Hidesteps und
		 *  alle Hidingreferenzen ausserhalb des Elements im Snapshot bereinigen
		 */
		removeParentElementReferences(elem);
		removeElementReferencesInHidesteps(elem);
		removeHidingHidestepReference(elem);

	}
	
	/**
	 * Wenn ein Snapshot einen Parent-Eintrag auf das Element hat, wird der Parent
	 * im Snapshot überall auf null gesetzt.
	 * @param parentElem
	 */
	private void removeParentElementReferences(Element parentElem) {
		Enumeration<String> keys = snapshots.keys();
		while(keys.hasMoreElements()){
			String curKey = keys.nextElement();
			Snapshot sn = snapshots.get(curKey);
			// equals is called on parentElem, so snapshots with a null parent are passed over;
			// elem must not be null.
			if(parentElem.equals(sn.getParent())){
				sn.setParent(null);
			}
		}		
	}

	/**
	 * Entfernt von allen PresentationLinks das elem.
	 * @param elem
	 */
	private void removeElementReferencesInHidesteps(Element elem){
		// Iterator, der die Keys der snapshotHashtable im Kompositum-Element enthält 
		Iterator<String> keys = new Vector<String>(this.snapshots.keySet()).iterator();
		while(keys.hasNext()){
			// hole jeweils den aktuellen Key
			String curKey = keys.next();
			// hole den Snapshot in der snapshotHashtable mit curKey-Index
			Snapshot sn = this.snapshots.get(curKey);
			// Weiter, wenn das Element im aktuellen Snapshot Hidesteps hat
			if (sn.getHidestepList() != null){
				// Iterates over a copy, so removePresentations may change the hidestep list
				// without disturbing the loop.
				Iterator<Hidestep> hidesteps = new ArrayList<Hidestep>((sn.getHidestepList().getHidesteps())).iterator();
				while(hidesteps.hasNext()){
					Hidestep hs = hidesteps.next();
					hs.removePresentations(elem);
				}	
			}
			if (sn.getHidestep() != null){
				Hidestep omhs = sn.getHidestep();
				omhs.removePresentations(elem);
				}
			}
		
		return;
	}

	
	/**
	 * Entfernt in allen Snapshots die Verweise auf elem 
	 * im HidingHidestep
	 * @param elem Element auf das Hidestep sich bezieht
	 */
	private void removeHidingHidestepReference(Element elem) {
		// Iterator, der die Keys der snapshotHashtable im Kompositum-Element enthält 
		Iterator<String> keys = new Vector<String>(this.snapshots.keySet()).iterator();
		while(keys.hasNext()){
			// hole jeweils den aktuellen Key
			String curKey = keys.next();
			// hole den Snapshot in der snapshotHashtable mit curKey-Index
			Snapshot sn = this.snapshots.get(curKey);
			
			Hidestep hhs = sn.getHidingHidestepReference();
			if(hhs != null){
				hhs.removePresentations(elem);
			}
			}
		return;
	}

	@Override
	public void delete() {
		// The base model is looked up lazily on first delete.
		if (controler == null){
			setSnapshotBase();
		}
		// Clearing goes through the model, not just this component, so the references held by
		// other elements' snapshots are cleared too.
		controler.removeSnapshotReferences(getKompositum());
	}
	
	@Override
	public void setSnapshotBase() {
		// bis zum CanvasConnector aufsteigen
		Element e = getKompositum();
		// Precondition: the element or one of its ancestors is a CanvasConnector; the climb has no
		// other stop.
		while ( !(e.isCanvasConnector())){
			e = e.getParent();
		}
		controler = ((CanvasConnector)e).getModel();
		
	}
	
	@Override
	public void setSnapshotBase(Model sbase) {
		controler = sbase;
		
	}

	@Override
	public boolean hasSameParentAsInSnapshot(String snapshotname) {
		// hole Snapshot
		Snapshot snap = this.snapshots.get(snapshotname);
		// Parent des Elements holen
		Element pelem = kompositum.getParent();
		// Parent im Snapshot holen
		Element sparent = snap.getParent();
		
		// Identity comparison: true only for the same object, and also when both parents are null.
		boolean exists = sparent == pelem; 
		
		return exists;
	}
	
	
	/**
	 * Standard-Debugger
	 */
	private void debug(String text){
		// The guard avoids building the print() string when debug logging is off.
		if (LOGGER.isDebugEnabled()){
			LOGGER.debug("SnapshotComponent von " + getKompositum().print() + "\n." + text);
		}
	}

	//VERSION UPDATE
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// A stream may supply null for the table, so it is recreated here.
		ois.defaultReadObject();
		//hier der Snapshot
		if(this.snapshots == null){
			this.snapshots  = new Hashtable<String, Snapshot>();
		}

	}
	//END VERSION UPDATE

}

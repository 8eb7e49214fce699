package seeme.model.structure.snapshotable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.hideable.HidestepListOfAnchorPoint;
import seeme.model.structure.presentable.Presentation;

/**
 * Anchor point variant whose snapshots are SnapshotOfAnchorpoint and also record whether the point
 * was specified. Restore and comparison cast every entry, so all stored entries must be of that
 * type; readObject converts plain Snapshot entries.
 */
public class SnapshotComponentOfAnchorpoint extends SnapshotComponent {
	private static final long serialVersionUID = 2026392023531729862L;
	private static final Logger LOGGER = Logger.getLogger(SnapshotComponentOfAnchorpoint.class);
	
	public SnapshotComponentOfAnchorpoint(Element kompositum) {
		super(kompositum);
	}
	
	
	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		info("makeSnapshot("+name+") START");		
		SnapshotOfAnchorpoint ss = new SnapshotOfAnchorpoint();
		ss.setName(name);
		Presentation p = kompositum.getPresentation();
		Presentation cp = (Presentation) p.duplicate(crt);
		ss.setPresentation(cp);
		ss.setParent(kompositum.getParent());
	
		// InnerMousehole
		if (kompositum.hasInnerMousehole()){
			// Hole die Hidestepliste des Elements
			HidestepList hsl = kompositum.getHidestepList();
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
				// Klone den Hidestep
				Hidestep chs = (Hidestep)kompositum.getHidingHidestep().duplicate(crt);
				ss.setHidingHidestepReference(chs);
			}
		}
		
		// an dieser Stelle wird das Flag gesetzt, welches anzeigt, ob der Anchorpoint
		// im Snapshot spezifiziert ist
		
		ss.setSpecifiedInSnapshot(((AnchorPoint) kompositum).isSpecified());	
		
		snapshots.put(name, ss);
		info("makeSnapshot("+name+") ENDE");
		
	}
	
	
	@Override
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		info("restoreSnapshot("+name+") START");
		// Precondition: the entry is a SnapshotOfAnchorpoint, which holds for entries made here or
		// converted in readObject but not for a plain Snapshot passed to addSnapshot.
		SnapshotOfAnchorpoint ss = (SnapshotOfAnchorpoint) snapshots.get(name);
		
		// Übernehme Presentation in das aktuelle Element
		Presentation sp = ss.getPresentation();
		Presentation cp = (Presentation) sp.duplicate(crt);			
		kompositum.setPresentation(cp);
		
		// InnerMousehole
		if(kompositum.hasInnerMousehole()){
			// Übernehme Hidestepliste in das aktuelle Element
			HidestepListOfAnchorPoint shsl = null;
			// instanceof also filters null, so a missing or differently typed list leaves the
			// element's current list in place.
			if(ss.getHidestepList() instanceof HidestepListOfAnchorPoint){
				shsl = (HidestepListOfAnchorPoint)ss.getHidestepList();
			}
			
			if (shsl != null){
				HidestepListOfAnchorPoint chsl = (HidestepListOfAnchorPoint) shsl.duplicate(crt);			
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
		
		// Hiding Hidestep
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

		info("restoreSnapshot("+name+") ENDE");
		
	}
	
		
	/**
	 * Funktion, die überprüft, ob an diesem SnapshotComponent-Objekt und im Snapshot identische
	 * Werte bezüglich des isSpecified-Werts vorhanden sind.
	 * @param snapshotname Name des zu vergleichenden Snapshots
	 */
	public boolean hasSameSpecificationAsInSnapshot(String snapshotname){
		SnapshotOfAnchorpoint snap = (SnapshotOfAnchorpoint)this.snapshots.get(snapshotname);
		boolean erg = true;
		
		// True exactly when both values agree; for example, specified now and unspecified in the
		// snapshot gives false.
		if((((AnchorPoint)kompositum).isSpecified() && !snap.isSpecifiedInSnapshot()) || 
				(!((AnchorPoint)kompositum).isSpecified() && snap.isSpecifiedInSnapshot())){
			erg = false;
		}
		
		return erg;
	}

	
	@Override
	public Snapshot getSnapshot(String name) {
		// Unlike the base class, this does not recreate a null table.
		return this.snapshots.get(name);
	}
	
	
	//VERSION UPDATE
	public SnapshotOfAnchorpoint versionUpdate(Snapshot ss){
		// ein neuer Snapshot mit allen alten Daten und einem Zusatzfeld wird generiert.
		SnapshotOfAnchorpoint soap = new SnapshotOfAnchorpoint();
		
		
		soap.setName(ss.getName());

		soap.setParent(ss.getParent());
		
		// The old objects are shared with the new snapshot, not duplicated.
		soap.setPresentation(ss.getPresentation());
		
		soap.setHidestepList(ss.getHidestepList());
		
		soap.setHidestep(ss.getHidestep());
		
		soap.setHidingHidestepReference(ss.getHidingHidestepReference());
		
		soap.setHiddenWithParentFlag(ss.getHiddenWithParentFlag());

		
		
		// A parent that is a Relation or CanvasConnector counts as specified without a geometric
		// test; the other branch needs a non-null parent with a snapshot of the same name.
		if( (soap.getParent() instanceof Relation) || (soap.getParent() instanceof CanvasConnector) ){
			
			soap.setSpecifiedInSnapshot(true);
		}
		else{
			// Element in normaler Tiefe
			// Parent im Snapshot ermitteln
			Element parent = soap.getParent();
			// aktuelle Presentation des Parents merken
			Presentation presOfPar = soap.getParent().getPresentation();
			
			
			// Snapshot des Parents holen...
			Snapshot sop = soap.getParent().getSnapshotComponent().getSnapshot(soap.getName());




			// Presentation des Parents im Snapshot laden
			Presentation presOfParInSnap = sop.getPresentation();

			// The parent's live presentation is swapped for its snapshot presentation only for the
			// border test and is put back right after.
			parent.setPresentation(presOfParInSnap);			
						
			// ..und schaue wie ein Punkt in der Snapshot-Position dazu liegt
			Point2D.Double point = new Point2D.Double(soap.getPresentation().getX(), soap.getPresentation().getY());
			
						
			
			soap.setSpecifiedInSnapshot(parent.isBorderHit(point));
			parent.setPresentation(presOfPar);
			
		}

		return soap; 
	}

	// VERSION UPDATE
	public void exchangeSnapshot(String name, SnapshotOfAnchorpoint newSnapshot){
		this.snapshots.remove(name);
		// Replaces the entry stored under this name.
		this.snapshots.put(name, newSnapshot);
	}
	// END VERSION UPDATE
	
	
	/**
	 * Standard-Info
	 */
	private void info(String text){
		// Logged at debug level despite the method name.
		if (LOGGER.isDebugEnabled()){
			LOGGER.debug("SnapshotComponentOfAnchorPoint von " + getKompositum().print() + "\n." + text);
		}
	}


	//VERSION UPDATE
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// The superclass readObject has already run, so snapshots is not null here.
		ois.defaultReadObject();
		// alte Snapshots in SnapshotOfAnchorpoint umwandeln
		Set<String> jetzt = new HashSet<String>(snapshots.keySet());
		
		for(Iterator<String> i = jetzt.iterator(); i.hasNext();){
			String key = i.next();
			Snapshot s = snapshots.get(key);

			// An exact class check, so entries that are already SnapshotOfAnchorpoint are left as
			// they are.
			if(s.getClass() == Snapshot.class){
				SnapshotOfAnchorpoint sap = new SnapshotOfAnchorpoint();
				sap.setHiddenWithParentFlag(s.getHiddenWithParentFlag());
				
				sap.setHidestep(s.getHidestep());

				sap.setHidestepList(s.getHidestepList());

				sap.setHidingHidestepReference(s.getHidingHidestepReference());

				sap.setName(s.getName());

				sap.setParent(s.getParent());

				sap.setPresentation(s.getPresentation());
				
				// Converted entries are marked unspecified, without the geometric test that
				// versionUpdate performs.
				sap.setSpecifiedInSnapshot(false);

				this.snapshots.put(key, sap);
			}
		}

	
		
	}
	//END VERSION UPDATE

}

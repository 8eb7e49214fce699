package seeme.model.structure.snapshotable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicModel;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

/**
 * Snapshot component of a canvas connector. It keeps its own name-keyed table of snapshots and
 * forwards deletion to the model found by setSnapshotBase.
 */
public class SnapshotComponentOfCanvasConnector extends SnapshotComponent {
	private static final Logger LOGGER =
		Logger.getLogger(SnapshotComponentOfCanvasConnector.class);
	
	private static final long serialVersionUID = -5291704908820730074L;

	/**
	 * Keyed by snapshot name. As a Hashtable, it rejects null names and null snapshots.
	 */
	protected Hashtable<String, Snapshot> snapshots =
		new Hashtable<String, Snapshot>();
	
	/**
	 * Set only by setSnapshotBase; delete() relies on it having been set first.
	 */
	private BasicModel controler;

	//////////////////////////////////////////////////
	// Operations:
	public SnapshotComponentOfCanvasConnector(Element kompositum) {
		super(kompositum);
	}
	
	/**
	 * @return the names of all snapshots.
	 */
	@Override
	public Enumeration<String> getSnapshotNames() {
		return snapshots.keys();
	}

	@Override
	public Enumeration<Snapshot> getSnapshots() {
		return snapshots.elements();
	}
	
	
	/**
	 * speichert Presentation, Elternknoten und Hidestepdaten als Snapshot
	 * in der entsprechenden Hashtable.
	 * @param name Name, mit dem der Snapshot identifiziert werden kann.
	 */
	@Override
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		Snapshot ss = new Snapshot();
		ss.setName(name);
		Presentation p = kompositum.getPresentation();
		Presentation cp = (Presentation)p.duplicate( crt );
		ss.setPresentation( cp );
		ss.setParent( kompositum.getParent() );
		
		// innere Mouseholes-Daten
		if ( kompositum.hasInnerMousehole() ) {
			HidestepList hsl = kompositum.getHidestepList();
			if ( hsl == null )
				LOGGER.warn("SnapshotComponent.makeSnapshot():"
						+ "Nullpointer statt Hidestepliste erhalten");
			HidestepList chsl = hsl.duplicate( crt );
			ss.setHidestepList( chsl );
		}
		
		// äußere Mousehole-Daten
		if ( kompositum.hasOuterMousehole() ) {
			OuterMousehole omh = kompositum.getOuterMousehole();
			if ( omh.hasHidestep() ) {
				Hidestep hs = omh.getHidestep();
				Hidestep chs = hs.duplicate(crt);
				ss.setHidestep(chs);
			}
		}
		
		// Hidingreferenz
		if ( kompositum.hasHidingHidestep() ) {
			// Verweis auf die eigentliche Referenz in der Hierarchie oder
			//  eine original Abschrift in den Snapshots anderer Presentation:
			if ( crt.containsKey( kompositum.getHidingHidestep() ) ) {
				// Reuses the copy already registered in crt for this hidestep, so all snapshots
				// from one pass share it.
				Hidestep sshs = (Hidestep)crt.get( kompositum.getHidingHidestep() );
				ss.setHidingHidestepReference( sshs );				
			}
			else {
				Hidestep chs = kompositum.getHidingHidestep().duplicate(crt);
				ss.setHidingHidestepReference( chs );
			}
		}
		
		snapshots.put(name,ss);
	}
	
	/**
	 * (re)creates the presentation and, if present, attaches (or reattaches) the 
	 *  hidestep list from the snapshot.
	 * @param name Name of the Snapshot which shall be restored.
	 */
	@Override
	public void restoreSnapshot (String name, Map<Object, Object> crt) {
		Snapshot ss = snapshots.get(name);
		Presentation sp = ss.getPresentation();
		Presentation cp = (Presentation)sp.duplicate(crt);
		kompositum.setPresentation(cp);
		if ( kompositum.hasInnerMousehole() ) {
			HidestepList shsl = ss.getHidestepList();
			if ( shsl != null ) {
				HidestepList chsl = shsl.duplicate( crt );
				kompositum.setHidestepList( chsl );
			}
		}
		if ( kompositum.hasOuterMousehole() && ss.getHidestep() != null ) {
			Hidestep shs = ss.getHidestep();
			OuterMousehole omh = kompositum.getOuterMousehole();
			Hidestep chs = shs.duplicate( crt );
			omh.setHidestep( chs );
		}
		if ( ss.getHidingHidestepReference() != null ) {
			// Verweis auf die eigentliche Referenz in der Hierarchie oder
			//  eine original Abschrift in den Snapshots anderer Presentation:
			if ( crt.containsKey( ss.getHidingHidestepReference() ) ) {
				Hidestep sshs = (Hidestep)crt.get( ss.getHidingHidestepReference() );
				kompositum.setHidingHidestep( sshs );				
			}
			else {
				Hidestep chs = ss.getHidingHidestepReference().duplicate( crt );
				kompositum.setHidingHidestep( chs );
			}
		}
	}
	
	/**
	 * Löscht den Snapshot.
	 * @param name Name des Snapshots, der gelöscht werden soll.
	 */
	@Override
	public void deleteSnapshot (String name) {
		snapshots.remove (name);
	}
	
	/**
	 * Siehe ob der SnapshotNamen schon existent ist.
	 */
	@Override
	public boolean existsForElement(String name){
		return snapshots.containsKey(name);
	}
	
	/**
	 * cleans up all snapshots referring to the element
	 * which is to be removed from the structure.
	 * @param elem
	 */
	@Override
	public void removeSnapshotReferences(Element elem) {
		// Clears parent links, hidestep presentations and hiding references for elem in every
		// stored snapshot.
		removeParentElementReferences( elem );
		removeElementReferencesInHidesteps( elem );
		removeHidingHidestepReference( elem );
	}
	
	/**
	 * helper for removeSnapshotReferences() to clean up
	 *  the parent references of the snapshots.
	 * @param parentElem
	 */
	private void removeParentElementReferences(Element parentElem) {
		Enumeration<String> keys = snapshots.keys();
		while( keys.hasMoreElements() ) {
			String curKey = keys.nextElement();
			Snapshot sn = snapshots.get( curKey );
			// elem is the receiver of equals, so snapshots whose parent is already null compare
			// without error.
			if ( parentElem.equals( sn.getParent() ) ) {
				sn.setParent( null );
			}
		}
	}
	
	/**
	 * helper for removeSnapshotReferences() to clean up
	 *  the presentations of the element in the snapshots' hidesteps.
	 * @param elem
	 */
	private void removeElementReferencesInHidesteps(Element elem) {
		Enumeration<String> keys = snapshots.keys();
		while( keys.hasMoreElements() ) {
			String curKey = keys.nextElement();
			Snapshot sn = snapshots.get( curKey );
			if( sn.getHidestepList() != null ) {
				List<Hidestep> hss = sn.getHidestepList().getHidesteps();
				//create copy of list to avoid concurrent sync failures;
				Iterator<Hidestep> hidestepIterator = new ArrayList<Hidestep>(hss).iterator();
				while( hidestepIterator.hasNext() ) {
					Hidestep hs = hidestepIterator.next();
					hs.removePresentations( elem );
				}
			}
			if( sn.getHidestep() != null ) {
				Hidestep omhs = sn.getHidestep();
				omhs.removePresentations( elem );
			}
		}
	}
	
	/**
	 * helper for removeSnapshotReferences() to clean up
	 *  the presentations of the element in the hiding hidestep references.
	 * @param elem
	 */
	private void removeHidingHidestepReference(Element elem) {
		Enumeration<String> keys = snapshots.keys();
		while( keys.hasMoreElements() ) {
			String curKey = keys.nextElement();
			Snapshot sn = snapshots.get( curKey );
			Hidestep hhs = sn.getHidingHidestepReference();
			if( hhs != null ) {
				hhs.removePresentations( elem );
			}
		}
	}

	@Override
	public void delete() {
		controler.removeSnapshotReferences(getKompositum());
	}

	@Override
	public void setSnapshotBase() {
		Element e = getKompositum();
		// Walks up from the composite itself, so a connector finds itself. Some ancestor must be a
		// CanvasConnector; otherwise getParent eventually yields null and the loop fails.
		while (! e.isCanvasConnector() ) {
			e = e.getParent();
		}
		controler = ((CanvasConnector) e).getModel();
	}

	@Override
	public boolean hasSameParentAsInSnapshot(String snapshotname) {
		Snapshot snap = snapshots.get(snapshotname);
		Element pelem = kompositum.getParent();
		Element sparent = snap.getParent();
		// Compares by identity, not equals.
		boolean exists = sparent == pelem;
		return exists;
	}

	@Override
	public Snapshot getSnapshot(String name) {
		if (snapshots == null) {
			snapshots = new Hashtable<String, Snapshot>();
		}
		return snapshots.get(name);
	}
}

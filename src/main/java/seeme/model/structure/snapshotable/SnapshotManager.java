package seeme.model.structure.snapshotable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.event.SnapshotEvent;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModel;
import seeme.model.structure.Connector;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.SuperModifier;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.shrinkable.ShrinkSnapshotManager;
import seeme.model.view.IView;
import seeme.model.view.ViewBean;
import seeme.system.SeeMeContextFactory;

public class SnapshotManager implements SnapshotManagement, Serializable {

	private static final long serialVersionUID = 7018296791355217052L;

	private static final Logger LOGGER = Logger.getLogger(SnapshotManager.class);

	private static final String WEG = "Weg";

	/**
	 * -2: no snapshot, -1: no snapshot has been shown, >=0 index of shown snapshot
	 */
	private int currentSnapshotIndex;

	private String lastShownSnapshotName;
	private int numberOfAvailableSnapshots;

	private SnapshotPresentationOptions snapPresOpts;

	private ArrayList<String> sortedSnapNames;

	/**
	 * ShrinkSnapshotManager used to store shrink data per snapshot.
	 */
	private ShrinkSnapshotManager ssm;

	/**
	 * Divider snapshots are hold within this structure.
	 */
	private Hashtable<String, Hashtable<DividerSegment, ArrayList<Double>>> dividerSnapshots;

	@Deprecated
	private boolean snapshotChangeVisible = false;

	/**
	 * Associated composition model.
	 */
	private Model kompositum;

	/**
	 * Snapshots are organized in this collection.
	 */
	private Hashtable<String, Object> modelSnapshots;

	/**
	 * The copy table is used if snapshot components restored within snapshot
	 * creation time or snapshot components are restored.
	 */
	private Hashtable<Object, Object> copyReferenceTable;

	public SnapshotManager(Model kompositum) {
		this.kompositum = kompositum;
		this.modelSnapshots = new Hashtable<String, Object>();

		this.sortedSnapNames = new ArrayList<String>();

		// This must run after modelSnapshots exists, because it reads its size. A new manager
		// therefore starts at index -2.
		this.initPresentationFields();

		this.setShrinkSnapshotManager(new ShrinkSnapshotManager(kompositum));

		this.dividerSnapshots = new Hashtable<String, Hashtable<DividerSegment, ArrayList<Double>>>();
	}

	/**
	 * Helper method to get the valid view context for use with
	 * {@link SnapshotManager}.
	 * 
	 * @param aModel
	 *            the model where the view is needed from
	 * @return {@link IView} the view to use
	 */
	public static IView deriveViewContext(final BasicModel aModel) {
		// Without a main view, a default view is used: zoom 1.0, center (6000, 6000) and identity
		// transformation. The snapshot then stores that center and zoom.
		IView view;
		if (aModel.getMainView() == null) { // TODO is there better way to access
											// view context through model?
			final ViewBean viewBean = new ViewBean();
			viewBean.setZoom(1.0);
			viewBean.setViewCenter(new Point2D.Double(6000, 6000));
			viewBean.setTransformation(Transformation.IDENTITY);
			view = viewBean;

			SnapshotManager.LOGGER
					.error("No access a view object while making snapshot. Defaults to (6000,6000,1.0x) as center and zoom.");
		} else {
			view = aModel.getMainView();
		}
		return view;
	}

	@Override
	public void makeSnapshot(String name, IView view) {
		// The model's view center is cut to whole pixels here, so a restore puts back at most
		// integer coordinates.
		this.kompositum.deselectElements();
		final ModelViewInfo mvi = new ModelViewInfo();
		mvi.setXScreenPosition((int) view.getViewCenter().getX());
		mvi.setYScreenPosition((int) view.getViewCenter().getY());
		mvi.setZoomLevel(view.getZoom());

		for (final Divider div : this.kompositum.getDividerList()) {
			mvi.addDivSnapshot(div.makeSnapshot(name, this.kompositum));
		}

		// The name goes into both the lookup table and the ordered list; the ordered list decides
		// presentation order and index positions.
		this.modelSnapshots.put(name, mvi);
		this.sortedSnapNames.add(name);
		// One fresh copy table is shared by all element snapshots of this call, so a component
		// copied once is reused by later elements. It is cleared after the loop.
		this.copyReferenceTable = new Hashtable<Object, Object>();

		// Substitutionen in der ModelViewInfo speichern und danach aufheben

		List<Element> elems;
		elems = this.kompositum.getAllElements();
		Iterator iterator = elems.iterator();
		while (iterator.hasNext()) {
			final Element elem = (Element) iterator.next();
			if (ElementTypes.isSubstitutionRelation(elem)) {
				final SubstitutionInfo si = new SubstitutionInfo();
				si.setInfo((SubstitutionRelation) elem);
				mvi.getModelSubstitutionInfo().addSubstitution(si);
			}
		}
		iterator = elems.iterator();
		while (iterator.hasNext()) {
			final Element elem = (Element) iterator.next();
			if (elem != null && elem.getType() != null) {
				if (ElementTypes.isSubstitutionRelation(elem)) {
					((SubstitutionRelation) elem).unsubstitute();
				}
			}
		}

		// If element has snapshot component, then make a snapshot.
		iterator = this.kompositum.getAllElements().iterator();
		while (iterator.hasNext()) {
			final Element elem = (Element) iterator.next();
			if (elem.hasSnapshotComponent()) {
				elem.makeSnapshot(name, this.copyReferenceTable);
			}
		}
		this.copyReferenceTable.clear(); // Fuer Makesnapshot freigeben
		// Jetzt ueberfluessige Segmente ausblenden
		iterator = this.kompositum.getAllElements().iterator();
		while (iterator.hasNext()) {
			final Element elem = (Element) iterator.next();
			if (elem instanceof Segment || elem instanceof VerticalSegment) {
				if (elem.isVisible() && !elem.getParent().isVisible()) {
					elem.hide(elem.getParent().getHidingHidestep());
				}
			}
		}

		if (this.hasShrinkSnapshotManager()) {
			this.getShrinkSnapshotManager().createShrinkDataSnapshot(name);
		}
		SnapshotManager.LOGGER.debug("makeSnapshot(" + name + ")ENDE");
	}

	@Override
	public void restoreSnapshot(String name, boolean visible) {
		this.innerRestoreSnapshot(name, visible);
	}

	@Override
	public void restoreSnapshot(String name) {
		this.innerRestoreSnapshot(name, true);
	}

	/**
	 * The name must be a stored snapshot. Otherwise mvi is null and the divider loop throws a
	 * NullPointerException.
	 */
	protected void innerRestoreSnapshot(String name, boolean visible) {
		SnapshotManager.LOGGER.debug("innerRestoreSnapshot(" + name + ")START");
		// Alle Selectionen raus
		this.kompositum.deselectElements();
		Vector<Element> elementsToHide = new Vector<Element>();
		Vector<Element> segmentsToRestore = new Vector<Element>();
		final ModelViewInfo mvi = (ModelViewInfo) this.modelSnapshots.get(name);

		// Shrink data is restored before elements change. It is applied again by shrink() at the
		// end, after all visibility changes.
		if (this.hasShrinkSnapshotManager()) {
			this.getShrinkSnapshotManager().restoreShrinkDataSnapshot(name);
		}

		// The divider list is rebuilt entirely from the snapshot, so dividers added after it was
		// taken are dropped.
		this.kompositum.initDividerList();
		// Divider aus der ModelViewInfo holen.

		for (final SnapshotOfDivider divSnap : mvi.getDivSnapshots()) {
			final Divider div = divSnap.restoreDivider(this.kompositum);
			this.kompositum.addDivider(div);
		}

		// Unsubstitute all
		List<Element> elems = this.kompositum.getAllElements();
		Iterator iterator = elems.iterator();

		// Create a copy, unsubstitute deletes substitutionRels, concurrency
		// exception.
		Vector<Element> substRels = new Vector<Element>();
		while (iterator.hasNext()) {
			final Element elem = (Element) iterator.next();
			if (ElementTypes.isSubstitutionRelation(elem)) {
				substRels.add(elem);
			}
		}
		iterator = substRels.iterator();
		while (iterator.hasNext()) {
			final Element elem = (Element) iterator.next();
			((SubstitutionRelation) elem).unsubstitute();
		}

		// Everything is first made visible. The loop below then re-hides only what differs from
		// the snapshot, so hiding done before this restore does not carry over.
		this.showAllHiddenElements(); // alles wird sichtbar

		elems = this.kompositum.getAllElements();
		iterator = elems.iterator();
		this.copyReferenceTable = new Hashtable<Object, Object>();
		while (iterator.hasNext()) {
			final Element elem = (Element) iterator.next();
			if (elem.hasSnapshotComponent()) {
				if (elem.existsForElement(name)) {
					if (elem instanceof BasicElement || elem instanceof Modifier) {
						segmentsToRestore.add(elem);
					}
					// Check for moved elements.
					if (elem.hasSameParentAsInSnapshot(name)) {
						// An anchor point under the same parent but with a different specification
						// is not restored. Its relation is hidden instead.
						if (elem instanceof AnchorPoint) {
							final SnapshotComponentOfAnchorpoint scoap = (SnapshotComponentOfAnchorpoint) elem
									.getSnapshotComponent();
							// FIXME review how to restore anchorpoint
							if (scoap.hasSameSpecificationAsInSnapshot(name)) {
								elem.restoreSnapshot(name, this.copyReferenceTable);
							} else {
								elementsToHide.add(((AnchorPoint) elem).getRelation());
							}
						} else {
							elem.restoreSnapshot(name, this.copyReferenceTable);
						}
					} else {
						// Elements that now sit under a different parent are hidden, except way
						// points and relations.
						if (!(elem instanceof WayPoint) && !(elem instanceof Relation)) {
							elementsToHide.add(elem);
						}
					}
				} else {
					// Elements without data for this snapshot did not exist when it was taken, so
					// the listed kinds are hidden.
					if (elem instanceof BasicElement || elem instanceof Relation
							|| elem instanceof SuperModifier || elem instanceof Connector
							|| elem instanceof TextContainer || elem instanceof Modifier
							|| elem instanceof VaguenessMousehole) {
						// The anchor-point branch may already have added a relation, so this check
						// keeps entries unique.
						if (!elementsToHide.contains(elem)) {
							elementsToHide.add(elem);
						}
					}
				}
			}
		}

		this.copyReferenceTable.clear(); // Restore Operation is complete
		// Geloeschte Elemente nicht verstecken
		final Vector<Element> elemsToHideFiltered = new Vector<Element>();
		for (final Element e : elementsToHide) {
			if (!e.isDeleted()) {
				elemsToHideFiltered.add(e);
			}
		}
		elementsToHide = elemsToHideFiltered;
		SnapshotComponentOfBasicElement sobe;
		// Segment lines are restored only after every element has been restored.
		Iterator<Element> elements = segmentsToRestore.iterator();
		while (elements.hasNext()) {
			final Element e = elements.next();
			if (e instanceof BasicElement) {
				sobe = (SnapshotComponentOfBasicElement) e.getSnapshotComponent();
				sobe.restoreSegmentlines(name);
			} else {
				if (ElementTypes.isModifier(e)) {
					((SnapshotComponentOfModifier) e.getSnapshotComponent()).restoreSegmentlines(name);
				}
			}
		}

		this.kompositum.hideButShowLeast(elementsToHide);
		// FIXME review restored elements hiding steps are considered for the
		// sake of hiding the substitution relations

		// Substitutions werden wiederhergestellt
		Enumeration<SubstitutionInfo> substitutions = mvi.getModelSubstitutionInfo().getSubstitutions();
		while (substitutions.hasMoreElements()) {
			final SubstitutionInfo si = (SubstitutionInfo) substitutions.nextElement();
			final SubstitutionRelation sr = SubstitutionRelation.makeSubstitution(
					si.getFirstElement(), si.getSecondElement(), this.kompositum);
			si.refillInformation(sr);
		}

		this.kompositum.updateRelations();

		// Zoom and position are applied only when visible is set, a main view exists, and the
		// presentation options do not override them.
		if (visible) {
			if (this.kompositum.getMainView() != null) {
				if (!this.getSnapshotPresentationOptions().overrideStoredZoom()) {
					SeeMeContextFactory.getContext().getSeeMeFrame()
							.setZoom(mvi.getZoomLevel());
				}
				if (!this.getSnapshotPresentationOptions().overrideStoredPosition()) {
					this.kompositum.setViewCenter(new Point2D.Double(new Double(
							mvi.getXScreenPosition()).doubleValue(), new Double(
							mvi.getYScreenPosition()).doubleValue()));
				}
			}
		}
		// The name must be set before the refresh, which looks up its index.
		this.lastShownSnapshotName = name;
		this.refreshCurrentSnapshotIndex();

		if (this.hasShrinkSnapshotManager()) {
			this.getShrinkSnapshotManager().shrink(name);
		}
		SnapshotManager.LOGGER.debug("innerRestoreSnapshot(" + name + ")ENDE");
	}

	/**
	 * Macht alle versteckten Elemente wieder sichtbar.
	 */
	public void showAllHiddenElements() {
		List<Element> elems;
		elems = this.kompositum.getAllElements();
		Iterator iterator = elems.iterator();
		while (iterator.hasNext()) {
			final Element elem = (Element) iterator.next();
			if (elem.hasHideableComponent()) {
				// VIA/HiddenStep has removed itself from list => clone and iterate!!!
				final List<Hidestep> vhsl = elem.getHidestepList().getHidesteps();
				final List<Hidestep> cvhsl = new Vector<Hidestep>(vhsl);
				final Iterator<Hidestep> ecvhsl = cvhsl.iterator();
				while (ecvhsl.hasNext()) {
					final Hidestep hs = (Hidestep) ecvhsl.next();
					hs.makeShowStep();
				}
			}
		}
	}

	/**
	 * Element data and shrink data go first. The name is then removed from both collections, and
	 * the refresh fires a model-changed event.
	 */
	@Override
	public void deleteSnapshot(String name) {
		List<Element> elems;
		elems = this.kompositum.getAllElements();
		Iterator iterator = elems.iterator();
		while (iterator.hasNext()) {
			Element elem = (Element) iterator.next();
			if (elem.hasSnapshotComponent()) {
				if (elem.existsForElement(name)) {
					elem.deleteSnapshot(name);
				}
			}
		}

		if (this.hasShrinkSnapshotManager()) {
			this.getShrinkSnapshotManager().deleteShrinkDataSnapshot(name);
		}

		this.modelSnapshots.remove(name);
		this.sortedSnapNames.remove(name);

		this.refreshCurrentSnapshotIndex();
	}

	@Override
	public boolean exists(String name) {
		return this.modelSnapshots.containsKey(name);
	}

	@Override
	public void removeSnapshotReferences(Element elem) {
		List<Element> elems;
		elems = this.kompositum.getAllElements();
		Iterator iterator = elems.iterator();
		while (iterator.hasNext()) {
			final Element compelem = (Element) iterator.next();
			if (compelem.hasSnapshotComponent()) {
				compelem.removeSnapshotReferences(elem);
			}
		}
		// Substitutionsinformationen durchsuchen
		Iterator<String> keys = this.modelSnapshots.keySet().iterator();
		while (keys.hasNext()) {
			final String curKey = keys.next();
			final ModelViewInfo mvi = (ModelViewInfo) this.modelSnapshots.get(curKey);
			// Matches are collected first and removed afterwards, so the enumeration is not
			// changed while it runs. Matching uses identity, not equals.
			Vector<SubstitutionInfo> entriesToDelete = new Vector<SubstitutionInfo>();
			Enumeration<SubstitutionInfo> substitutions = mvi.getModelSubstitutionInfo().getSubstitutions();
			while (substitutions.hasMoreElements()) {
				final SubstitutionInfo si = (SubstitutionInfo) substitutions.nextElement();
				if (si.getFirstElement() == elem || si.getSecondElement() == elem) {
					entriesToDelete.add(si);
				}
			}
			Iterator<SubstitutionInfo> delentries = entriesToDelete.iterator();
			while (delentries.hasNext()) {
				final SubstitutionInfo si = delentries.next();
				mvi.getModelSubstitutionInfo().removeSubstitution(si);
			}
		}
	}

	/**
	 * Alle in this composition definierten Sichten ermitteln und als Menge von
	 * Strings zurückgeben.
	 * 
	 * @return Gibt eine Menge von Sichtenbezeichnungen als Strings zurück
	 */
	@Override
	public Set<String> getAllSnapshots() {
		// This is the table's live key view, not a copy.
		return this.modelSnapshots.keySet();
	}

	/**
	 * Gibt eine sortierte Liste der Snapshotnamen zurück
	 * 
	 * @return {@link List}
	 */
	@Override
	public List<String> getAllSnapshotsSorted() {
		// This is the internal list itself. Changing it changes presentation order and indices.
		return this.sortedSnapNames;
	}

	/**
	 * ViewSpecificationInfo beschreibt die interesierenden
	 * Sichtinformationen des Models in einer definierten Sichtspezifikation.
	 * 
	 * @param snapShotName
	 *            Sichtname para
	 * @return Enthält View-Informationen des Elements
	 */
	public ModelViewInfo getModelViewInfo(String snapShotName) {
		return (ModelViewInfo) this.modelSnapshots.get(snapShotName);
	}

	/**
	 * Given the index of the snapshot currently shown. If no snapshot has been
	 * shown, currentSnapshotIndex = -1 If no snapshots exist, current snapshot
	 * is -2, else it is >=0, depending on the index.
	 * 
	 * @return ganzzahliger Index der aktuellen Sicht[0,...,2,...]
	 */
	public int getCurrentSnapshotIndex() {
		return this.currentSnapshotIndex;
	}

	/**
	 * Name der zuletzt gezeigten snapshot.
	 * 
	 * @return Name der letzten sichtbaren Sicht
	 */
	public String getLastShownSnapshotName() {
		return this.lastShownSnapshotName;
	}

	/** @return Anzahl der Sichten */
	public int getNumberOfAvailableSnapshots() {
		return this.numberOfAvailableSnapshots;
	}

	/**
	 * Initializes presentation relevant information of the snapshots associated
	 * with the root composition.
	 */
	public void initPresentationFields() {
		// With no snapshots the index is -2, otherwise -1, meaning nothing shown yet.
		this.numberOfAvailableSnapshots = this.modelSnapshots.size();
		if (this.numberOfAvailableSnapshots <= 0) {
			this.currentSnapshotIndex = -2;
		} else {
			this.currentSnapshotIndex = -1;
		}
		this.lastShownSnapshotName = "";
	}

	/**
	 * Überprüft nach Änderung an der Sichtenliste, ob welche gelöscht wurden
	 */
	private void refreshCurrentSnapshotIndex() {
		int oldNumberOfSnapshots = this.numberOfAvailableSnapshots;
		int newNumberOfSnapshots = this.modelSnapshots.size();
		final int oldSnapshotIndex = this.currentSnapshotIndex;
		if (oldNumberOfSnapshots > newNumberOfSnapshots) {
			if (newNumberOfSnapshots == 0) {
				this.currentSnapshotIndex = -2;
			} else {
				// Example: names [A, B, C] with B shown at index 1. If B is deleted, the list
				// becomes [A, C], the index becomes 0, and the name becomes the one now at old
				// index 1, C. showNextSnapshot then shows C. If the deleted snapshot was last, no
				// name exists at the old index and WEG is stored.
				final int indexOfLastSnap = this.getIndexOfSnapName(this.lastShownSnapshotName);
				if (indexOfLastSnap < 0) {
					// shown snapshot was deleted
					this.currentSnapshotIndex = this.currentSnapshotIndex - 1;
					this.lastShownSnapshotName = this.getSnapnameOfIndex(oldSnapshotIndex);
				} // keep current snapshot index, sn not deleted
				else {
					this.currentSnapshotIndex = indexOfLastSnap;
				}
			}
		} else if (oldNumberOfSnapshots < newNumberOfSnapshots) {
			// The not-found value is far below -1, so the clamp maps "not in list" to -1.
			this.currentSnapshotIndex = Math.max(-1, this.getIndexOfSnapName(this.lastShownSnapshotName));
		} else { // newNumberOfSnapshots==oldNumberOfSnapshots;
			this.currentSnapshotIndex = Math.max(-1, this.getIndexOfSnapName(this.lastShownSnapshotName));
		}
		this.numberOfAvailableSnapshots = newNumberOfSnapshots;

		this.kompositum.fireModelChanged(new SnapshotEvent(this.kompositum));
	}

	/**
	 * Given the shapshot index, return the snapshot name.
	 * 
	 * @param index
	 *            int
	 * @return String
	 */
	private String getSnapnameOfIndex(int index) {
		// WEG is returned for a negative index or one past the end of the list.
		// showIndexedSnapshot then restores nothing.
		String snapname = SnapshotManager.WEG;
		if (index >= 0) {
			final Iterator<String> snapnames = this.getAllSnapshotsSorted().iterator();
			// Counting starts at -1 because of the pre-increment. The loop always walks the whole
			// list.
			int counter = -1;
			while (snapnames.hasNext())
			{
				if (index == ++counter) {
					snapname = snapnames.next();
				} else {
					snapnames.next();
				}
			}
		}
		return snapname;
	}

	/**
	 * Given the snapshot name, return the internal index.
	 * 
	 * @param name
	 *            String
	 * @return int
	 */
	private int getIndexOfSnapName(String name) {
		final Iterator<String> snapnames = this.getAllSnapshotsSorted().iterator();
		// This value marks "not found" and is below every valid index. Callers only test for < 0
		// or clamp it. If a name occurs twice, the last position wins.
		int index = -481245;
		int counter = -1;
		while (snapnames.hasNext()) {
			counter++;
			final String snapname = snapnames.next();
			if (snapname.equals(name)) {
				index = counter;
			}
		}
		return index;
	}

	/**
	 * Presentation mode only. Selects the next snapshot.
	 * 
	 * @return Name der nächsten Sicht, welche dargestellt wird.
	 */
	public String showNextSnapshot() {
		// The index stops at the last entry. With no snapshots it becomes -1, which yields WEG and
		// no restore.
		this.currentSnapshotIndex = this.currentSnapshotIndex + 1;
		if (this.currentSnapshotIndex > this.numberOfAvailableSnapshots - 1) {
			this.currentSnapshotIndex = this.numberOfAvailableSnapshots - 1;
		}
		final String name = this.showIndexedSnapshot(this.currentSnapshotIndex);
		return name;
	}

	/**
	 * Presentation mode only. Selects the previous snapshot
	 * 
	 * @return Name der vorherigen Sicht, welche dargestellt wird.
	 */
	public String showPreviousSnapshot() {
		// The index stops at 0. With no snapshots, index 0 still yields WEG.
		this.currentSnapshotIndex = this.currentSnapshotIndex - 1;
		if (this.currentSnapshotIndex < 0) {
			this.currentSnapshotIndex = 0;
		}
		final String name = this.showIndexedSnapshot(this.currentSnapshotIndex);
		return name;
	}

	/**
	 * Shows the snapshot of index
	 * Hilfsmethode zum darstellen der Snapshot an Index.
	 * 
	 * @param index
	 *            int
	 * @return String
	 */
	private String showIndexedSnapshot(int index) {
		final String name = this.getSnapnameOfIndex(index);
		if (!name.equals(SnapshotManager.WEG)) {
			this.restoreSnapshot(name);
		}
		return name;
	}

	public SnapshotPresentationOptions getSnapshotPresentationOptions() {
		// The options are created on first use, so a deserialized manager without them gets
		// defaults.
		if (this.snapPresOpts == null) {
			this.snapPresOpts = new SnapshotPresentationOptions();
		}
		return this.snapPresOpts;
	}

	public boolean hasShrinkSnapshotManager() {
		return this.getShrinkSnapshotManager() != null;
	}

	/**
	 * Removes references to the given element from the sector lists of the
	 * stored shrink data snapshots.
	 * 
	 * @param elem
	 *            - the element whose references are removed
	 */
	public void removeReferencesFromShrinkDataSnapshots(Element elem) {
		if (this.hasShrinkSnapshotManager()) {
			this.getShrinkSnapshotManager().removeReferencesFromShrinkDataSnapshotSectorLists(elem);
		}
	}

	/**
	 *
	 * @param ois
	 *            für Deserialisation
	 * @throws IOException
	 *             im Deserialisationsfehlerfall
	 * @throws ClassNotFoundException
	 *             im Deserialisationsfehlerfall
	 */
	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// Fields missing from the stream come back null and are rebuilt. A rebuilt name list has
		// no stored order, so it is sorted alphabetically.
		ois.defaultReadObject();
		if (this.dividerSnapshots == null) {
			this.dividerSnapshots = new Hashtable<String, Hashtable<DividerSegment, ArrayList<Double>>>();
		}
		if (this.sortedSnapNames == null) {
			this.sortedSnapNames = new ArrayList<String>();
			this.sortedSnapNames.addAll(this.modelSnapshots.keySet());
			Collections.sort(this.sortedSnapNames);
		}
	}

	private void setShrinkSnapshotManager(ShrinkSnapshotManager ssm) {
		this.ssm = ssm;
	}

	public ShrinkSnapshotManager getShrinkSnapshotManager() {
		return this.ssm;
	}

	/**
	 * Swap position of presented Snapshot at the given index and its
	 * predecessor, effect is that in the UI the snapshot at this index is one
	 * position upper
	 * 
	 * @param index
	 *            - index to snapshot that should be moved up
	 */
	public void reorderItemUp(final int index) {
		// index must be between 1 and size-1, otherwise an IndexOutOfBoundsException is thrown.
		// Only the order changes; the stored snapshots and current index are untouched.
		final String snapshot = this.sortedSnapNames.get(index);
		this.sortedSnapNames.set(index, this.sortedSnapNames.get(index - 1));
		this.sortedSnapNames.set(index - 1, snapshot);
	}

	/**
	 * Swap position of presented Snapshot at the given index and its
	 * successor, effect is that in the UI the snapshot at this index is one
	 * position further down
	 * 
	 * @param index
	 *            - index to snapshot that should be moved down
	 */
	public void reorderItemDown(final int index) {
		// index+1 must be below the list size, otherwise an IndexOutOfBoundsException is thrown.
		final String snapshot = this.sortedSnapNames.get(index);
		this.sortedSnapNames.set(index, this.sortedSnapNames.get(index + 1));
		this.sortedSnapNames.set(index + 1, snapshot);
	}

	/**
	 * Builds the sorted list of snapshot names from the stored snapshots if
	 * the list is missing, otherwise this is a NOP
	 */
	public void init() {
		if (this.sortedSnapNames == null) {
			if (this.modelSnapshots.size() == 0) {
				this.sortedSnapNames = new ArrayList<String>();
			} else {
				Set<String> keys = this.modelSnapshots.keySet();
				Iterator<String> i = keys.iterator();
				this.sortedSnapNames = new ArrayList<String>();
				while (i.hasNext()) {
					this.sortedSnapNames.add(i.next());
				}
				Collections.sort(this.sortedSnapNames);
			}
		}
	}

	/**
	 * {@link SnapshotManager} checks for snapshot names
	 * 
	 * @return true in case there are no stored snapshot names, false if any
	 *         snapshot name is stored
	 */
	public boolean isSortedSnapShotsEmpty() {
		return CollectionUtils.isEmpty(this.sortedSnapNames);
	}
}

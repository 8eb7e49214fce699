package seeme.gui.copypaste;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.RelationPoint;

/**
 * Snapshot of copied elements held in a separate copy model, so later edits of the source model do
 * not change what gets pasted.
 */
public class CopyContent implements Serializable
{
	private static final long serialVersionUID = -480807762312605780L;

	private static final Logger LOGGER = Logger.getLogger(CopyContent.class);

	/**
	 * Die im Copy-Element enthaltenen und danach kopierten Element
	 */
	private final Vector<Element> copiedElements;

	/**
	 * Die obere linke Position 
	 */
	private Point2D.Double minXY;

	/**
	 * Verschiebung beim letzten Einfuegen
	 */
	private Point2D.Double lastPastePosition;

	/**
	 * Dummy canvasconnector, wird in relativen pfade etc verwendet
	 */
	private CanvasConnector dummyCanvasConnector;

	public boolean isEmpty()
	{
		return copiedElements.isEmpty();
	}

	/**
	 * Only non-relation elements lying directly on the canvas count. If none do, the result is (0,
	 * 0).
	 */
	private Point2D.Double calcMinPosition(final List<Element> elements)
	{
		double minX = 0;
		double minY = 0;

		for (Element el : elements)
		{
			// Nur Elemente direkt auf der Zeichenflaeche, keine Relationen
			if (!ElementTypes.isRelation(el) && el.hasParent()
					&& ElementTypes.isCanvasConnector(el.getParent()))
			{
				// The first loop seeds the minimum with a real coordinate; starting from 0 would
				// give 0 whenever all coordinates are positive. With elements at (50,80) and
				// (30,120) the result is (30,80).
				minX = el.getX();
				minY = el.getY();
			}
		}

		for (Element el : elements)
		{
			if (!ElementTypes.isRelation(el) && el.hasParent()
					&& ElementTypes.isCanvasConnector(el.getParent()))
			{
				if (el.getX() < minX)
					minX = el.getX();
				if (el.getY() < minY)
					minY = el.getY();
			}
		}

		return new Point2D.Double(minX, minY);
	}

	/**
	 * Entfernt Kommentare und die nicht alleine kopierbaren Elemente
	 */
	public static List<Element> filterNotAloneCopyableElements(
			final List<Element> elemsUnfilterd)
	{
		final List<Element> erg = new Vector<Element>();

		for (Iterator<Element> ufelems = elemsUnfilterd.iterator(); ufelems
				.hasNext();)
		{
			final Element ufel = ufelems.next();

			// Comments and types that cannot be copied on their own are dropped.
			if (ElementSet.getElementSet_NotAloneCopyable().contains(
					ufel.getType())
					|| ElementTypes.isComment(ufel))
			{
				continue;
			}

			erg.add(ufel);
		}

		return erg;
	}

	public CopyContent(final Model aModel, final List<Element> elements)
	{
		// Kopiert die ausgewaehlten Elemente
		Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
		Validate.notNull(elements, "Parameter 'elements' must not be null.");

		for (final Element e : elements)
		{
			// All elements must come from aModel.
			Validate.isTrue(e.getModel() == aModel,
					"Item from elements list is from different model.");
		}

		// Forwardreferenzen auf Elementreferenzen
		final Hashtable<Object, Object> copyReferenceTable = new Hashtable<Object, Object>();

		// Dummymodell, damit wird die Struktur neu gespiegelt.
		final Model dummyModel = Model.createCopyModel();

		// canvasconnector
		final CanvasConnector cc = aModel.getCanvasConnector();
		// dummycc
		dummyCanvasConnector = (dummyModel.getCanvasConnector());
		dummyCanvasConnector.deleteIdentifiableComponent();
		// Maps the source canvas connector to the dummy one, so copied top-level elements get the
		// dummy as parent.
		copyReferenceTable.put(cc, dummyCanvasConnector);

		// einsortieren, Eltern duerfen nicht nach Kinder kommen, diese wuerden
		// nicht gefunden

		final List<Element> elemsFiltered = filterNotAloneCopyableElements(elements);

		final Vector<Element> elems = new Vector<Element>();

		for (Iterator<Element> tosort = elemsFiltered.iterator(); tosort
				.hasNext();)
		{
			final Element ce = tosort.next();

			// Insertion sort by depth. Because of "<=", equal depths keep input order, e.g. depths
			// [2,1,2] become [1,2,2]. Parents come before children so a child's copy finds its
			// parent's copy in the table.
			int index = 0;
			final int ced = ce.getDepth();
			while (index < elems.size() && elems.get(index).getDepth() <= ced)
				index++;

			elems.add(index, ce);
		}

		copiedElements = new Vector<Element>();
		// Fuer relativ bezogene Elemente
		Vector<Element> selectedElems = new Vector<Element>(elems);

		// Erster Durchlauf erzeugt die Kopien der Elemente
		for (Iterator<Element> elemIter = elems.iterator(); elemIter.hasNext();)
		{
			final Element elem = elemIter.next();
			// copy() may return null; the list is rebuilt from the table below anyway.
			if (elem.hasCopyComponent())
			{
				final Element copiedelement = elem.copy(copyReferenceTable,
						selectedElems);

				if (copiedelement != null)
					copiedElements.add(copiedelement);
			}
		}

		// Diesmal nur die wirklich zu kopierenden elemente
		copiedElements.clear();
		// Picks up every selected element that has an entry in the table, whether or not its own
		// copy() returned it, in depth order.
		for (Iterator<Element> elemIter = elems.iterator(); elemIter.hasNext();)
		{
			final Element elem = elemIter.next();
			final Element copiedelement = (Element) copyReferenceTable
					.get(elem);
			if (copiedelement != null)
				copiedElements.add(copiedelement);
		}

		// Relation points that only appear in the table are appended once each. Hashtable order is
		// unspecified, so their order is arbitrary.
		for (Iterator<Object> keys = copyReferenceTable.keySet().iterator(); keys
				.hasNext();)
		{
			final Object key = keys.next();
			final Object copiedObject = copyReferenceTable.get(key);
			if (copiedObject instanceof RelationPoint
					&& !copiedElements.contains(copiedObject))
				copiedElements.add((Element) copiedObject);
		}

		// Minimale Elementgrenze
		minXY = calcMinPosition(copiedElements);

		LOGGER.debug("created.");
	}

	/**
	 * Fuegt die kopierten Elemente in das uebergebene Model ein
	 * 
	 * @param aModel
	 *            Zielmodell, in das eingefuegt werden soll
	 * @param insertPosX
	 *            X-Position fuer die linke obere Ecke
	 * @param insertPosY
	 *            Y-Position fuer die linke obere Ecke
	 */
	public Vector<Element> pasteElementsFromClipboard(Model aModel,
			double insertPosX, double insertPosY)
	{
		Validate.notNull(aModel, "Parameter 'model' must not be null.");

		aModel.deselectElements();

		// Mapping von Forward-Referenzen auf tatsaechliche Referenzen
		Hashtable<Object, Object> copyReferenceTable = new Hashtable<Object, Object>();

		// intialisiere Tabelle
		final CanvasConnector cc = aModel.getCanvasConnector();

		// Reverse mapping: dummy connector to target connector, so pasted top-level elements
		// attach to aModel's canvas.
		copyReferenceTable.put(dummyCanvasConnector, cc);

		// Offset, not a position: minXY (30,80) pasted at (100,100) gives (70,20). It is stored
		// for getPastePosition.
		final double distX = insertPosX - minXY.x;
		final double distY = insertPosY - minXY.y;
		lastPastePosition = new Point2D.Double(distX, distY);

		Vector<Element> elementsToPaste = new Vector<Element>(copiedElements);

		// Erster Durchlauf, Kopieren der Elemente
		for (Iterator<Element> elemIter = copiedElements.iterator(); elemIter
				.hasNext();)
		{
			final Element elem = elemIter.next();
			final Element pastedElement = elem.paste(copyReferenceTable,
					elementsToPaste, aModel);

			// Only elements whose pasted parent is the canvas connector are shifted; nested
			// elements keep their coordinates.
			if (ElementTypes.isCanvasConnector(pastedElement.getParent()))
			{
				pastedElement.setX(pastedElement.getX() + distX);
				pastedElement.setY(pastedElement.getY() + distY);
				pastedElement.embedIfPossible();
			}
		}

		// Zweiter Durchlauf ausschliesslich fuer die einzufuegenden elemente
		Vector<Element> pastedElements = new Vector<Element>();
		// Elements are added to the model only after all have been pasted, so every cross
		// reference in the table is already filled in.
		for (Iterator<Element> elemIter = copiedElements.iterator(); elemIter
				.hasNext();)
		{
			final Element elem = elemIter.next();
			final Element pastedElement = (Element) copyReferenceTable
					.get(elem);

			aModel.addElement(pastedElement);

			pastedElements.add(pastedElement);
		}

		return pastedElements;
	}

	/**
	 * Same two passes as pasteElementsFromClipboard, but with a given source connector and a
	 * precomputed offset.
	 */
	public Vector<Element> replayPasteElements(Model model,
			CanvasConnector pasteCanvasConnector,
			Vector<Element> elementsToPaste, double distX, double distY)
	{
		model.deselectElements();

		// Mapping von Forward-Referenzen auf tatsaechliche Referenzen
		Hashtable<Object, Object> copyReferenceTable = new Hashtable<Object, Object>();

		// intialisiere Tabelle
		final CanvasConnector cc = model.getCanvasConnector();

		copyReferenceTable.put(pasteCanvasConnector, cc);

		// Erster Durchlauf, Kopieren der Elemente
		for (Iterator<Element> elemIter = elementsToPaste.iterator(); elemIter
				.hasNext();)
		{
			final Element elem = elemIter.next();
			final Element pastedElement = elem.paste(copyReferenceTable,
					elementsToPaste, model);

			if (ElementTypes.isCanvasConnector(pastedElement.getParent()))
			{
				pastedElement.setX(pastedElement.getX() + distX);
				pastedElement.setY(pastedElement.getY() + distY);
				pastedElement.embedIfPossible();
			}
		}

		// Zweiter Durchlauf ausschliesslich fuer die einzufuegenden elemente
		Vector<Element> pastedElements = new Vector<Element>();
		for (Iterator<Element> elemIter = elementsToPaste.iterator(); elemIter
				.hasNext();)
		{
			final Element elem = elemIter.next();
			final Element pastedElement = (Element) copyReferenceTable
					.get(elem);

			model.addElement(pastedElement);

			pastedElements.add(pastedElement);
		}

		return pastedElements;
	}

	public CanvasConnector getReplayCanvasConnector()
	{
		dummyCanvasConnector.releaseModel();
		return dummyCanvasConnector;
	}

	public Vector<Element> getCopiedElements()
	{
		// A new list is returned; the elements in it are the same objects.
		return new Vector<Element>(copiedElements);
	}

	public Point2D.Double getPastePosition()
	{
		return lastPastePosition;
	}
}

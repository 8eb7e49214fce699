/*
 * Aligns, resizes or evenly spaces a list of canvas elements in a model. The public entry point
 * alignElements first removes relations, relation points, canvas connectors and vagueness
 * mouseholes from the caller's list, then dispatches on a mode string. Each operation computes one
 * value per element, wraps the values in a single position or resize message, and sends it to the
 * model's message controller. It then creates one undo step, so the whole change can be undone at
 * once.
 */
package seeme.canvas.renderer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.controller.message.IMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

public class AlignmentHelper {
	private static final Logger LOGGER = Logger.getLogger(AlignmentHelper.class);

	/**
	 * Mode keys accepted by alignElements. Any other string, including null, only logs an error.
	 */
	public static final String ALIGN_LEFT = "align_left";
	public static final String ALIGN_RIGHT = "align_right";

	public static final String ALIGN_BOTTOM = "align_bottom";
	public static final String ALIGN_TOP = "align_top";

	public static final String ALIGN_HORIZONTAL = "align_horizontal";
	public static final String ALIGN_VERTICAL = "align_vertical";

	public static final String ASSIGN_DEFAULT_SIZE = "assign_default_size";
	public static final String ASSIGN_FIRST_HEIGHT = "assign_first_height";
	public static final String ASSIGN_FIRST_WIDTH = "assign_first_width";

	public static final String SAME_DISTANCE_HORIZONTAL = "same_distance_horizontal";
	public static final String SAME_DISTANCE_VERTICAL = "same_distance_vertical";

	private static void alignTop(List<Element> elements){
		// Ohne das erste Element geht nichts
		Element ref = getReference(elements);
		// A null reference occurs when the list is empty or a single element has no parent. A
		// canvas connector reference is also skipped, and in both cases no message is sent.
		if(ref == null || ElementTypes.isCanvasConnector(ref))
			return;
		
		double top = ref.getY();
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();
		for (Element element : elements) {
			xv.add(element.getX());
			// This equals top, so every element takes the reference's top edge while x is kept.
			// Example: ref y=40 and element y=100 give 40.
			yv.add(element.getY() + top - element.getY());
		}
		IMessage message = new SetPositionsMessage(elements,xv,yv,false);
		Model model = ref.getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	private static void alignBottom(List<Element> elements){
		// Ohne das erste Element geht nichts
		Element ref = getReference(elements);
		if(ref == null || ElementTypes.isCanvasConnector(ref) )
			return;
		
		// Example: ref y=40 and height 30 give bottom 70, so an element of height 20 is moved to
		// y=50.
		double bottom = ref.getY() + ref.getHeight();
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();
		for (Element element : elements) {
			xv.add(element.getX());
			yv.add(element.getY() + bottom - element.getY() - element.getHeight());
		}
		IMessage message = new SetPositionsMessage(elements,xv,yv,false);
		Model model = ref.getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	private static void alignLeft(List<Element> elements) {
		// Ohne das erste Element geht nichts
		Element ref = getReference(elements);
		if(ref == null || ElementTypes.isCanvasConnector(ref))
			return;
		
		double left = ref.getX();
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();
		for (Element element : elements) {
			// This equals left, so every element takes the reference's left edge while y is kept.
			xv.add(element.getX() + left - element.getX());
			yv.add(element.getY());
		}
		IMessage message = new SetPositionsMessage(elements,xv,yv,false);
		Model model = ref.getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	private static void alignRight(List<Element> elements) {
		// Ohne das erste Element geht nichts
		Element ref = getReference(elements);
		if(ref == null || ElementTypes.isCanvasConnector(ref))
			return;
		
		// Example: ref x=10 and width 50 give right 60, so an element of width 20 gets x=40.
		double right = ref.getX() + ref.getWidth();
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();
		for (Element element : elements) {
			xv.add((element.getX() + right - element.getX() - element.getWidth()));
			yv.add(element.getY());
		}
		IMessage message = new SetPositionsMessage(elements,xv,yv,false);
		Model model = ref.getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	/**
	 * Returns the parent for a single element, so that element is aligned against its container.
	 * For two or more elements it returns the first list entry. An empty list gives null.
	 */
	private static Element getReference(List<Element> elements){
		Element ref = null;
		if(elements.size() == 1)
			ref = elements.get(0).getParent();
		else if(elements.size() > 1)
			ref = elements.get(0);
		return ref;
	}
	
	private static void alignHorizontal(List<Element> elements) { 
		// Ohne das erste Element geht nichts
		Element ref = getReference(elements);
		if(ref == null || ElementTypes.isCanvasConnector(ref))
			return;
		
		// Vertical centre line of the reference. Example: ref y=40 and height 30 give 55, so an
		// element of height 20 is placed at y=45.
		double y = ref.getY() + ref.getHeight() / 2.0;
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();
		for (Element element : elements) {
			xv.add(element.getX());
			yv.add(element.getY() + y - element.getY() - element.getHeight() / 2.0);
		}
		IMessage message = new SetPositionsMessage(elements,xv,yv,false);
		Model model = ref.getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	private static void alignVertical(List<Element> elements) {
		// Ohne das erste Element geht nichts
		Element ref = getReference(elements);
		if(ref == null || ElementTypes.isCanvasConnector(ref))
			return;
		
		// Horizontal centre of the reference. Example: ref x=0 and width 100 give 50, so an
		// element of width 30 is placed at x=35.
		double x = ref.getX() + ref.getWidth() / 2.0;
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();
		for (Element element : elements) {
			xv.add(element.getX() + x - element.getX() - element.getWidth() / 2.0);
			yv.add(element.getY());
		}
		IMessage message = new SetPositionsMessage(elements,xv,yv,false);
		Model model = ref.getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	private static void resizeToFirstHeight(List<Element> elements) {
		// Uses the first entry directly, not getReference, so a single element is compared with
		// itself and gets a height delta of 0. The list must be non-empty, which alignElements
		// ensures.
		Element ref = elements.get(0);
		// Alle Elemente bekommen die selbe Höhe wie ref
		double newH = ref.getHeight();
		
		List<Double> width = new Vector<Double>();
		List<Double> height = new Vector<Double>();
		for (Element element : elements) {
			// The resize message takes size deltas, not absolute sizes. Example: ref height 40 and
			// element height 25 give +15, and width stays unchanged.
			width.add(0.0);
		    height.add(newH - element.getHeight());
		}
		
		IMessage message = new ResizeBasicElementsMessage(elements,width,height,5,false);
		Model model = ref.getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	private static void resizeToFirstWidth(List<Element> elements) {
		Element ref = elements.get(0);
		// Alle Elemente bekommen die selbe Breite wie ref
		double newW = ref.getWidth();
		
		List<Double> width = new Vector<Double>();
		List<Double> height = new Vector<Double>();
		for (Element element : elements) {
			// Width delta per element. Example: ref width 80 and element width 100 give -20.
			width.add(newW - element.getWidth());
		    height.add(0.0);
		}
		
		IMessage message = new ResizeBasicElementsMessage(elements,width,height,5,false);
		Model model = ref.getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	private static void assignDefaultSize(List<Element> elements) {
		List<Double> width = new Vector<Double>();
		List<Double> height = new Vector<Double>();
		Element o = null;
		Model model = elements.get(0).getModel();
		
		Defaults d = model.getDefaults();
		
		for (int i = 0; i < elements.size(); i++) {
			o = elements.get(i);
			// The target size is read from the model defaults under a key built from the element
			// type. The delta is that default minus the current size.
			width.add(d.getDouble("WidthOf" + o.getType()) - o.getWidth());
			height.add(d.getDouble("HeightOf" + o.getType()) - o.getHeight());
		}
		
		IMessage message = new ResizeBasicElementsMessage(elements,width,height,5,false);
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}

	
	private static void sameDistanceHorizontal(List<Element> elements){
		// Sorts the caller's list in place by x, so the list order changes after this call.
		Collections.sort(elements, new XComparator());
		
		// Free horizontal gap between the right edge of the leftmost element and the left edge of
		// the rightmost one. Overlapping elements, or a single element with positive width, give 0
		// or less and are left unchanged.
		double distance = elements.get(elements.size()-1).getX()
			-(elements.get(0).getX() + elements.get(0).getWidth());
		if(distance <= 0.0) {
			return;
		}
		
		double innerFill = 0.0;
		for(int i = 1; i < elements.size()-1; i++) {
			innerFill += elements.get(i).getWidth();
		}
		// Gap to put between each neighbouring pair. Example: first x=0 width 10, one middle
		// element width 20, last x=100 give distance 90, innerFill 20 and space (90-20)/2=35.
		double space = (distance-innerFill)/(elements.size()-1);
		
		Element o = null;
		Element first = elements.get(0);
		// Starts at minus the first width so that the first computed x equals first.getX(). Each
		// later x is first's right edge plus the accumulated widths and gaps.
		double position = - first.getWidth();
		
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();
		
		for( int i = 0; i <= elements.size()-1; i++)		{
			o = elements.get(i);
			
			// In the example, the middle element gets 0+10+35=45. The last element gets position
			// 90 and so x=100, which means the outer elements keep their places.
			xv.add((Double)(position + first.getX() + first.getWidth()));
			yv.add(o.getY());
			
			position += space + o.getWidth();
		}
		
		IMessage message = new SetPositionsMessage(elements,xv,yv,false);
		Model model = elements.get(0).getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	private static void sameDistanceVertical(List<Element> elements){
		// Sorts the caller's list in place by y, the vertical counterpart of the horizontal
		// spacing above.
		Collections.sort(elements, new YComparator());
		
		double distance = elements.get(elements.size()-1).getY()
			-(elements.get(0).getY() + elements.get(0).getHeight());
		if(distance <= 0.0) {
			return;
		}
		
		double innerFill = 0.0;
		for(int i = 1; i < elements.size()-1; i++) {
			innerFill += elements.get(i).getHeight();
		}
		// Example: first y=0 height 10, a middle height 20, last y=100 give space 35. The middle
		// element lands at y=45 and the outer two stay where they are.
		double space = (distance-innerFill)/(elements.size()-1);
		
		Element o = null;
		Element first = elements.get(0);
		double position = - first.getHeight();
		
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();
		
		for( int i = 0; i <= elements.size()-1; i++)		{
			o = elements.get(i);
			
			xv.add((Double)(o.getX()));
			yv.add((Double)(position + first.getY() + first.getHeight()));
			
			position += space + o.getHeight();
		}
		
		IMessage message = new SetPositionsMessage(elements,xv,yv,false);
		Model model = elements.get(0).getModel();
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
	}
	
	public static void alignElements(List<Element> elements, String mode){
		if(elements == null)
			return;
		
		// Filtering removes entries from the caller's list itself, so the list must support
		// removal. The caller sees the reduced list afterwards.
		filterNonAlignableElements(elements);
		
		// All remaining elements are assumed non-null, and the first one supplies the model used
		// for the message.
		if(elements.isEmpty()) {
			return;
		}
		
		if (ALIGN_BOTTOM.equals(mode)) {
			alignBottom(elements);
		} else if (ALIGN_TOP.equals(mode)) {
			alignTop(elements);
		} else if (ALIGN_LEFT.equals(mode)) {
			alignLeft(elements);
		} else if (ALIGN_RIGHT.equals(mode)) {
			alignRight(elements);
		} else if (ALIGN_HORIZONTAL.equals(mode)) {	
			alignHorizontal(elements);
		}
		else if (ALIGN_VERTICAL.equals(mode)) {
			alignVertical(elements);
		}
		else if (ASSIGN_FIRST_HEIGHT.equals(mode)) {
			resizeToFirstHeight(elements);
		}
		else if (ASSIGN_FIRST_WIDTH.equals(mode)) {
			resizeToFirstWidth(elements);
		}		
		else if (ASSIGN_DEFAULT_SIZE.equals(mode)) {
			assignDefaultSize(elements);
		}
		
		else if (SAME_DISTANCE_HORIZONTAL.equals(mode)) {
			sameDistanceHorizontal(elements);
		}
		else if (SAME_DISTANCE_VERTICAL.equals(mode)) {
			sameDistanceVertical(elements);
		}
		else {
			LOGGER.error("Modus [" + mode+ "] wird nicht unterstützt.");
		}
	}
	
	/**
	 * Uses the iterator's remove so that entries can be dropped while traversing without a
	 * concurrent modification error.
	 */
	private static void filterNonAlignableElements(Collection<Element> elements){
		Iterator<Element> iter = elements.iterator();
		while (iter.hasNext()) {
			if(!legalObject(iter.next()))
				iter.remove();
		}
	}
	
	/**
	 * Only elements that are not relations, relation points, canvas connectors or vagueness
	 * mouseholes pass. Only these can be moved or resized here.
	 */
	private static boolean legalObject(Element element){
		if (ElementTypes.isRelation(element))
			return false;
		if (ElementTypes.isRelationPoint(element))
			return false;
		if (ElementTypes.isCanvasConnector(element))
			return false;
		if(ElementTypes.isVaguenessMousehole(element))
			return false;
		
		return true;
	}
	
	
	private static class XComparator implements Comparator<Element>, Serializable {
		private static final long serialVersionUID = 349109879784438883L;

		public int compare(Element o1, Element o2) {
			// Double.compare gives a total order, including NaN and negative zero, which keeps
			// Collections.sort consistent.
			return Double.compare(o1.getX(), o2.getX());
		}
		
	}
	
	private static class YComparator implements Comparator<Element>, Serializable {
		private static final long serialVersionUID = -48137959823131686L;

		public int compare(Element o1, Element o2) {
			// Orders by top edge only, so elements with equal y keep their relative order because
			// the sort is stable.
			return Double.compare(o1.getY(), o2.getY());
		}
		
	}
}

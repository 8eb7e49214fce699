package seeme.canvas.event;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import seeme.controller.message.IMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Verwaltet das Verschieben aller Elemente, bei denen eine Ueberlappung auftritt.
 */
public class AutoBroom {
	
	/**
	 * standard value for moving
	 */
	public static final int STANDARDSTEP = 5; 

	/**
	 * An instance of HashSet which holds the elements that have been broomed
	 */
		
	private static HashSet<Element> broomedElements;

	/**
	 * Static-only helper, so it is never instantiated.
	 */
	private AutoBroom(){};


	/**
	 * Overloaded method, which will be the entry point for the AotoBroom. Calls 'moveOverlappingElements'.
	 * @param elem Element, the Element that may overlap other Elements.
	 * @param aGridController The GridController, used for snapping Elements on a grid.
	 */
	public static void moveOverlappingElements(Model aModel, Element elem, GridController aGridController,List<Element> broomElements,int step,List<Element> parentElements,List<Element> childElements){
		// The element's bounds become the rectangle that others must be moved away from.
		moveOverlappingElements(aModel,new Rectangle2D.Double(elem.getX(), elem.getY(), elem.getWidth(), elem.getHeight()),aGridController,broomElements,step,parentElements,childElements);
	}

   /**
	* Determines if there are Elements that may 
	* overlap the selected Element und if so, moves them away by using a simple
	* algorithm: First, you have to look to the left, right, or below side. Then you have to 
	* check for neighboring other elements. In each Try, an Object holds a List of the Elements
	* got from 'moveElements'. You will marge these 3 lists to a single one, that has to be broomed. 
	* For this Method, you have to ignore one Thing: Some Elements are overlapping parents or children(and there is no 
	* Parent/Child Relation)! In that case, the other Element should be ignored, as it will be moves seperatly. If you ignore this, things will get weird 
	* and may look quite annoying. 
	* For preventing this problem, 2 additional Lists are used:<br/>
	* <ol>
	* <li>broomElements(will be passed as parameter), the List of all elements that have been moved -> see method <b>"makeFinalBroomMessage<b/>"</li>
	* <li>the "noChilds"-List, which holds a "List with no Childs ;)".</li></br>
	* Btw, the getElementsEdge returns the edge of a List. In this case, the left Side,
	* the right Side, the bottom Side and the upper Side. This will be used as basis for the 
	* distance the other Classes have to be moved. 
	* </ol>
	* @param sel Rectangle2D, all four edges of the Selection.
	* @param aGridController The GridController, used for snapping Elements on a grid.
	* @param broomElements all elements that will be moved by Broom - must not be broomed again
	* @param step the basic and minimal step moved by the broomed elements
	* @param parentElements all recursive parents of the element that will be broomed
	* @param childElements all recursive childs of the element that will be broomed
	*/
	public static void moveOverlappingElements(Model aModel, Rectangle2D sel,GridController aGridController,List<Element> broomElements,int step,List<Element> parentElements,List<Element> childElements){
			/* all elements to the right have to be moved if they overlapp
			the selected element */
			HashSet<Element> rightList = new HashSet<Element>();
			// Four passes follow: right, left, down, up. Each pass gathers candidates on one side
			// and moves all of them together when any one comes within step of sel.
			HashSet<Element> rightListNoChilds = new HashSet<Element>();
			
			boolean moveThemRight = true; 
			moveThemRight = false;
			for (Element el : aModel.getAllElements()) {
				// A candidate lies right of sel's left edge, is of a movable type and overlaps sel
				// vertically. It must not already be broomed or be in the element's own parent or
				// child chain.
				if (((el.getX() > sel.getX()) && isValidMoveElement(el) && liegenNebeneinander(sel,el) && !broomElements.contains(el) && !parentElements.contains(el) && !childElements.contains(el)) || rightListNoChilds.contains(el)){
					rightList.add(el);
					// One candidate closer than step to sel's right edge is enough to move the
					// whole set, which keeps its internal spacing.
					if ((sel.getX()+sel.getWidth()) > (el.getX() - step)) {
						//	 wenn nur ein Element que wird, dann muessen alle verschoben werden
						moveThemRight = true; 
					}
				}
			}
			if (moveThemRight){
				// right List should not contain overlapping childs otherwise you will get strange moves
				rightListNoChilds = removeChilds(rightList);
				// minimum x value of elements to be broomed
				int edge = getElementsEdge(0, rightListNoChilds);
				// The step also snaps the leftmost edge to the grid. With step 10 and edge 23
				// snapping to 25, rightStep = 10 + 25 - 23 = 12.
				int rightStep = step + aGridController.griddifyValue(edge)-edge;
				moveElements(aModel,rightListNoChilds,rightStep,0);		
			}

			/* all elements to the left have to be moved if they overlapp
			the selected element */
			HashSet<Element> leftList = new HashSet<Element>();
			HashSet<Element> leftListNoChilds = new HashSet<Element>();
			
			boolean moveThemLeft = true; 
			moveThemLeft = false;
			for (Element el : aModel.getAllElements()) {
				// This mirrors the right pass using right edges. A candidate counts when its right
				// edge lies left of sel's right edge.
				if (((getX2(el) < sel.getX() + sel.getWidth()) && isValidMoveElement(el) && liegenNebeneinander(sel, el) && !broomElements.contains(el) && !parentElements.contains(el) && !childElements.contains(el)) || leftListNoChilds.contains(el)){ 
					leftList.add(el);
					if ((sel.getX()-step) < getX2(el)) { //	 wenn nur ein Element que wird, dann muessen alle verschoben werden
						moveThemLeft = true; 
					}
				}
			}
			if (moveThemLeft){
				leftListNoChilds = removeChilds(leftList);
				// maximum x value of elements to be broomed
				int edge = getElementsEdge(2, leftListNoChilds);
				// The sign is reversed for the left pass. With step 10 and edge 47 snapping to 45,
				// leftStep = 10 + 47 - 45 = 12, applied as -12.
				int leftStep = step + edge-aGridController.griddifyValue(edge);
				moveElements(aModel,leftListNoChilds,-leftStep,0);
			}		
						
			/* all elements downwards have to be moved if they overlapp
			the selected element */
			HashSet<Element> downList = new HashSet<Element>();
			HashSet<Element> downListNoChilds = new HashSet<Element>();
			
			boolean moveThemDown = true; 
			moveThemDown = false;
			for (Element el : aModel.getAllElements()) {
				// Same as the right pass, but on the y axis, with horizontal overlap as the
				// neighbour test.
				if (((el.getY() > sel.getY()) && isValidMoveElement(el) && liegenUebereinander(sel, el) && !broomElements.contains(el) && !parentElements.contains(el) && !childElements.contains(el)) || downListNoChilds.contains(el)){ 
					downList.add(el);
					if ((sel.getY()+sel.getHeight()) > (el.getY()-step)) { //	 wenn nur ein Element que wird, dann muessen alle verschoben werden
						moveThemDown = true; 
					}
				}
			}
			if (moveThemDown){
				downListNoChilds = removeChilds(downList);
				//minimum y value of the elements to be broomed
				int edge = getElementsEdge(3, downListNoChilds);
				// With step 10 and top edge 33 snapping to 35, downStep = 10 + 35 - 33 = 12.
				int downStep = step + aGridController.griddifyValue(edge)-edge;
				moveElements(aModel,downListNoChilds,0,downStep);		
			}		
												
			/* all elements upwards have to be moved if they overlapp
			the selected element */
			HashSet<Element> upList = new HashSet<Element>();
			HashSet<Element> upListNoChilds = new HashSet<Element>();
			boolean moveThemUp = true; 
			moveThemUp = false;
			for (Element el : aModel.getAllElements()) {
				// Mirrors the down pass using bottom edges.
				if (((getY2(el) < sel.getY() + sel.getHeight()) && isValidMoveElement(el) && liegenUebereinander(sel, el) && !broomElements.contains(el) && !parentElements.contains(el) && !childElements.contains(el)) || upListNoChilds.contains(el)){ 
					upList.add(el);
					if ((sel.getY()-step) < getY2(el)) { //	 wenn nur ein Element que wird, dann muessen alle verschoben werden
						moveThemUp = true; 
					}
				}
			}
			if (moveThemUp){
				upListNoChilds = removeChilds(upList);
				//maximum y value of the elements to be broomed
				int edge = getElementsEdge(1, upListNoChilds);
				// The sign is reversed for the up pass, like leftStep.
				int upStep = step + edge-aGridController.griddifyValue(edge);
					moveElements(aModel,upListNoChilds,0,-upStep);		
			}			
	}


	/**
	 * Returns the smallest x value of the elements if direction is 0.
	 * Returns the smallest y value of the elements if direction is 3.
	 * Returns the biggest y value of the elements if direction is 1.
	 * Returns the biggest x value of the elements if direction is 2.
	 * @param direction RIGHT = 0, UP = 1, LEFT = 2, DOWN = 3
	 * @param elements all elements that will be broomed
	 * @return an int, representing the smalles/biggest int value
	 */
	private static int getElementsEdge(int direction, HashSet<Element> elements) {
		// Direction codes: 0 gives the minimum x, 1 the maximum bottom, 2 the maximum right edge,
		// 3 the minimum y. Values are truncated to int. An empty set returns the start value,
		// Integer.MAX_VALUE or 0.
		int edge;
		if (direction == 0){
			edge = Integer.MAX_VALUE;
			for (Element el : elements){
				edge = Math.min((int)el.getX(), edge);
			}
		} else if (direction == 1){
			edge = 0;
			for (Element el : elements){
				edge = Math.max((int)(el.getY()+el.getHeight()), edge);
			}
		} else if (direction == 2){
			edge = 0;
			for (Element el : elements){
				edge = Math.max((int)(el.getX()+el.getWidth()), edge);
			}
		} else { // 3
			edge = Integer.MAX_VALUE;
			for (Element el : elements){
				edge = Math.min((int)el.getY(), edge);
			}
		}
		return edge;
	}


	/**
	 * returns only Elements not overlapping Childs!
	 * @param completeList the entire List
	 * @return HashSet <Element> being the List without overlapping childs
	 */
	private static HashSet<Element> removeChilds(HashSet<Element> completeList){
		// Copies the set, then drops everything that getAllChilds returns for any candidate. A
		// nested element is therefore moved only through its parent, not twice.
		HashSet<Element> listWithoutChilds = new HashSet<Element>();
		for (Element moveEl : completeList){
			listWithoutChilds.add(moveEl);
		}
		for (Element moveEl : completeList){
			for (Element child : moveEl.getAllChilds()){
				listWithoutChilds.remove(child);
			}
		}
		return listWithoutChilds;		
	}	


	  /**
	   * Returnt true, wenn ein Rechteck {@code sel} {@code c2} ueberlappt
	   * @param sel Selector
	   * @param c2 Element
	   * @return boolean, ob Selector und Element neben einander liegen
	   */ 
	private static boolean liegenNebeneinander(Rectangle2D sel, Element c2) {
		// True when sel's top or bottom edge lies inside c2's vertical span, or when sel covers
		// that span completely. Touching edges count as overlap.
		return   ((sel.getY() >= getY1(c2)) && (sel.getY() <= getY2(c2)))
			   || ((( sel.getY() + sel.getHeight() ) >= getY1(c2)) && (( sel.getY() + sel.getHeight()) <= getY2(c2)))
			   || ((sel.getY() <= getY1(c2)) && (( sel.getY() + sel.getHeight() ) >= getY2(c2)));
	}
	
	/**
	   * Returnt true, wenn ein Rechteck {@code sel} {@code c2} ueberlappt
	   * @param sel Selector
	   * @param c2 Element
	   * @return boolean, ob Selector und Element übereinander liegen
	   */ 
	private static boolean liegenUebereinander(Rectangle2D sel, Element c2) {
		// The same test on the x axis: sel's left or right edge inside c2's horizontal span, or
		// sel covering it.
		return   ((sel.getX()>=getX1(c2)) && (sel.getX() <= getX2(c2)))
			   || (((sel.getX()+sel.getWidth()) >=getX1(c2)) && ((sel.getX()+sel.getWidth())<=getX2(c2)))
			   || ((sel.getX() <= getX1(c2)) && ( (sel.getX() + sel.getWidth()) >= getX2(c2)));
	 }

	
	/**
	 * sets the position of the Elements in elem on x + xOff,y + yOff. This will be broomed
	 * @param elems HashSet<Element>, all valid elements to be moved
	 * @param xOff double, the rate for x shift
	 * @param yOff double, the rate for y shift
	 */
	private static void moveElements(Model aModel, HashSet<Element> elems, double xOff, double yOff){
		// The three lists are parallel: index i holds element i and its new x and y.
		List<Element> eList = new Vector<Element>();
		List<Number> xList = new Vector<Number>();
		List<Number> yList = new Vector<Number>(); 
		for (Element el : elems){
				eList.add(el);
				// createNewList must have been called before, since broomedElements starts out
				// null.
				broomedElements.add(el);
				xList.add(new Double(el.getX()+xOff));
				yList.add(new Double(el.getY()+yOff));
		}
		
		IMessage message = new SetPositionsMessage(eList, xList, yList, false);
		// Interim moves are not recorded. makeFinalBroomMessage records a single step with the
		// final positions instead.
		message.setShallBeRecorded(false);
		aModel.getMessageController().process(message);
	}
	
	/**
	 * creates a new list when a new move is started
	 */
	public static void createNewList(){
		broomedElements = new HashSet<Element>();
	}
	
	/**
	 * @return HashSet of the broomed Elements of the entire Move Transaction
	 */
	public static HashSet<Element> getBroomedElements(){
		return broomedElements;
	}
	

	/**
	 * Creates the Message that shall be displayed on the Undo/Redo History
	 */
	public static void makeFinalBroomMessage(Model aModel){
		List<Element> eList = new Vector<Element>();
		List<Number> xList = new Vector<Number>();
		List<Number> yList = new Vector<Number>(); 
		// Positions are read now, so they hold the result of every interim move in this
		// transaction.
		for (Element el : broomedElements){
				eList.add(el);
				xList.add(new Double(el.getX()));
				yList.add(new Double(el.getY()));
		}
		IMessage message = new SetPositionsMessage(eList, xList, yList, false);
		message.setShallBeRecorded(true);
		aModel.getMessageController().process(message);
	}
	
	/**
	 * Returns a Boolean. True if the Element is a valid Element for the Broom screwing up your Canvas. 
	 * This will be decided by its type:	<ul>
	 * <p>
	 * Here the crap elements for moving by BROOM:
	 * <li>ElementTypes.isTextContainer(el)</li>
	 * <li>ElementTypes.isSegmentLine(el)</li>
	 * <li>ElementTypes.isOuterMousehole(el)</li>
	 * <li>ElementTypes.isInnerMousehole(el)</li>
	 * <li>ElementTypes. isInnerMouseholeOfAnchorPoint(el)</li>
	 * <li>ElementTypes.isInnerMouseholeOfSpecificator(el)</li>
	 * <li>ElementTypes.isSpecifier(el)</li>
	 * </p>
	 * @param el Element
	 * @return boolean, ob el zulaessig ist
	 */
	private static boolean isValidMoveElement(Element el){
		boolean valid = true;
		// Text containers, segment lines, mouseholes of every kind and specifiers are never
		// broomed.
		if (ElementTypes.isTextContainer(el)||ElementTypes.isSegmentLine(el)||ElementTypes.isOuterMousehole(el)||ElementTypes.isInnerMousehole(el)||ElementTypes.isInnerMouseholeOfAnchorPoint(el)||ElementTypes.isInnerMouseholeOfSpecificator(el)||ElementTypes.isSpecifier(el)){
			valid = false;
		}
		return valid;
	}
	
	/**
	 * Returns the most left element's edge of e
	 * @param e Element
	 * @return double, die Ecke
	 */
	private static double getX1(Element e ){
		return e.getX();
	}
	
	/**
	 * Returns the most top element's edge of e
	 * @param e Element
	 * @return double, die Ecke
	 */
	private static double getY1(Element e ){
		return e.getY();
	}
	
	/**
	 * Returns the most right element's edge of e
	 * @param e Element
	 * @return double, die Ecke
	 */
	private static double getX2(Element e ){
		return e.getX() + e.getWidth();
	}
	
	/**
	 * Returns the most down element's edge of e
	 * @param e Element
	 * @return double, die Ecke
	 */
	private static double getY2(Element e){
		return e.getY()+e.getHeight();
	}
	
	/**
	 * Returns the smallest multiple of the grid that is at least STANDARDSTEP. Grid 2 gives 6,
	 * grid 10 gives 10, and grid 0 counts as 1 and gives 5.
	 */
	public static int calcGridStep(GridController aGridController) {
		int finalGridStep;
		if (aGridController.isGridActive() == true){
			int grid = aGridController.getGrid();
			int workgridstep = grid;
			// grid has to be no zero of course.
			if (grid < 1){
				grid = 1;
			}
			if (workgridstep < 1){
				workgridstep = 1;
			}
			while (workgridstep < STANDARDSTEP){
				workgridstep +=  grid;
			}
			// ... else you get some kind of very accurate moves, which does
			// not make that much of sense 
			finalGridStep = workgridstep;
		} else {
			finalGridStep = STANDARDSTEP;
		}
		return finalGridStep;
	}

	public static ArrayList<Element> getAllValidParentsRecursive(Element el){
		ArrayList<Element> allParents = new ArrayList<Element>();
		// Walks upwards only while the parent is a basic element or modifier, and stops at the
		// first parent of another kind.
		if (ElementTypes.isBasicElement(el.getParent()) || ElementTypes.isModifier(el.getParent())){
			allParents.add(el.getParent());
			allParents.addAll(getAllValidParentsRecursive(el.getParent()));
		}
		return allParents;
	}
	
	public static ArrayList<Element> getAllValidChildsRecursive(Element el){
		ArrayList<Element> allChilds = new ArrayList<Element>();
		// Depth-first. A child of another type cuts off its whole subtree.
		for (Element child : el.getChilds()){
			if (ElementTypes.isBasicElement(child) || ElementTypes.isModifier(child)){
				allChilds.add(child);
				allChilds.addAll(getAllValidChildsRecursive(child));
			}
		}
		return allChilds;
	}
	
}

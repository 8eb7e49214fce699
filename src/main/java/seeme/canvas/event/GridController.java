package seeme.canvas.event;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.gui.GridToolBarManager;
import seeme.model.structure.Element;

public class GridController {
	private static final Logger LOGGER = Logger.getLogger(GridController.class);
	public static final int DEFAULT_GRID = 20;
	private int grid = DEFAULT_GRID;
	private boolean gridActive = false;
	private boolean gridTemporarilyDeactivated;
	private Controller controller;
	private GridToolBarManager gridToolBarManager;
	private Canvas canvas;

	public void setController(Controller controller){
		this.controller = controller;
	}

	/**
	 * Sets the square size of the grid that is drawn onto the background of the
	 * canvas. Note that with smaller grid sizes, snapping is also performed
	 * exactly on these small grids.
	 * 
	 * @param new_grid
	 *            The number of pixels between each grid square
	 */
	public void setGrid(int new_grid) {
		// Holding the grid at 1 or more keeps the modulo in griddifyValue and getHotSpotRect from
		// dividing by zero; setGrid(0) stores 1.
		grid = Math.max(1, new_grid);
		gridToolBarManager.displayGrid(grid);
		getCanvas().repaint();
	}
	
	/**
	 * Set the color of the grid. The color values are integers between 0 and
	 * 255. The gray value 255 is white, a value of 0 is black.
	 * 
	 * @param color
	 *            An integer between 0 and 255 specifying the grid color.
	 */
	public void setGridColor(int color) {
		// Color throws IllegalArgumentException for values outside 0 to 255.
		Color c = new Color(color, color, color);
		getCanvas().setGridColor(c);
		getCanvas().repaint();
	}
	
	/**
	 * Get the current grid color.
	 * @return Color Grid Color.
	 */
	public Color getGridColor() {
		return getCanvas().getGridColor();
	}


	/**
	 * Returns the grid value.
	 * 
	 * @return int The grid square size.
	 */
	public int getGrid() {
		return grid;
	}

	/**
	 * Returns the grid value in view coordinates.
	 * 
	 * @return double The grid square size in view coordinates.
	 */
	public double getViewGrid() {
		if (getCanvas() != null) {
			return getCanvas().getTransformation().toView(grid);
		}
		return grid;
	}

	/**
	 * @return boolean The grid activation status.
	 */
	public boolean isGridActive() {
		return gridActive;
	}

	/**
	 * Activates or deactivates the grid. In case of that status change the
	 * canvas needs a repaint in order to show the grid or not.
	 * 
	 * @param gridActive
	 *            Activates or deactivates the Grid.
	 */
	public void setGridActive(boolean gridActive) {
		this.gridActive = gridActive;
		
		// The model repaint is skipped while a relation is being created, but the canvas is still
		// repainted. The tool bar manager and canvas must be set before this is called.
		if (this.getController().getModel() != null && !this.getController().isCurrentlyCreatingRelation())
			getController().getModel().repaint();
		
		gridToolBarManager.setGridActive(gridActive);
		
		getCanvas().repaint();
	}

	public boolean isGridTemporarilyDeactivated() {
		return gridTemporarilyDeactivated;
	}

	/**
	 * Only a grid that was active gets switched off here, and only a grid switched off here gets
	 * switched back on, so a grid the user turned off stays off.
	 */
	public void setGridTemporarilyDeactivated(boolean newGridTemporarilyDeactivated) {
		if (newGridTemporarilyDeactivated) {
			if (isGridActive()) {
				setGridActive(false);
				gridTemporarilyDeactivated = true;
			}
		} else if (gridTemporarilyDeactivated) {
			setGridActive(true);
			gridTemporarilyDeactivated = false;
		}
	}
	
	
	// -----------------------------------------------------------------
	//
	// HELPERS
	//
	// -----------------------------------------------------------------
	/**
	 * Returns a grid-based point if the grid is activated.
	 * 
	 * @param p
	 *            A point
	 * @return griddifiedPoint
	 */
	public Point griddifyPoint(Point p) {
		if (!isGridActive())
			return new Point(p.x, p.y);
		return new Point(griddifyValue(p.x), griddifyValue(p.y));
	}
	
	public Point2D.Double griddifyPoint(Point2D.Double p) {
		if (!isGridActive())
			return new Point2D.Double(p.x, p.y);
		// The casts truncate, so 29.9 is snapped as 29.
		return new Point2D.Double(griddifyValue((int) p.x), griddifyValue((int) p.y));
	}

	public void griddifyMouseEvent(MouseEvent e) {
		if (isGridActive()) {
			double x = (double) e.getX();
			double y = (double) e.getY();
			// Zoomed out, the view grid can fall below one pixel; for example, 0.4 truncates to 0
			// and is raised to 1 to avoid a modulo by zero.
			int viewGrid = Math.max(1, (int) getViewGrid());
			// x and y now hold offsets, because translatePoint moves the event by a difference.
			x = griddifyValue(e.getX(), viewGrid) - e.getX();
			y = griddifyValue(e.getY(), viewGrid) - e.getY();
			e.translatePoint((int) x, (int) y);
		}
	}

	public int griddifyValue(int value) {
		return griddifyValue(value, getGrid());
	}

	/**
	 * Rounds to the nearest multiple, with halves rounding up. With a grid of 20, 29 becomes 20,
	 * 30 becomes 40 and 35 becomes 40. For negative values the remainder is negative, so they move
	 * toward zero: -15 becomes 0.
	 */
	public int griddifyValue(int value, int usedGrid) {
		if (!isGridActive())
			return value;
		
		int modValue = value % usedGrid;
		int gridValue = value;
		if (gridValue != 0) {
			if (modValue < (usedGrid / 2)) {
				gridValue = value - modValue;
			} else {
				gridValue = value + (usedGrid - modValue);
			}
		}
		return gridValue;
	}

	/**
	 * Applies grid on a rectangle (typically an outline) and changes the entries of the translation vector accordingly.
	 * @param r Rectangle to grid
	 * @param translationVector translation for the rectangle
	 */
	public void griddifyRectangle(Rectangle r, Point2D.Double translationVector) {
		if (isGridActive()) {
			int x_transform=0;
			int y_transform=0;
			double md = -1;
			
			// translate now, who knows when this method cancels?
			r.translate((int) translationVector.x, (int) translationVector.y);
			
			Vector<Point> corners = new Vector<Point>();
			
			corners.add(new Point((int) r.x, (int) r.y));
			// A width or height of 1 or less drops the duplicate corners.
			if (r.width > 1) { 
				corners.add(new Point((int) r.x + r.width, (int) r.y));
			}
			if (r.height > 1) {
				corners.add(new Point((int) r.x, (int) (r.y + r.height)));
				if (r.width > 1) {
					corners.add(new Point((int) r.x + r.width, (int) (r.y + r.height)));
				}
			}
				
			for (Point p: corners) {
				Point gp = griddifyPoint(p);
				double dist = p.distance(gp);
				// The corner closest to its own grid point sets the offset, and on a tie the
				// earlier corner wins.
				if (md < 0 || dist < md) {
					// found a better distance candidate
					md = dist;
					x_transform = gp.x - p.x;
					y_transform = gp.y - p.y;
				}
			}
			
			//perform the necessary transformation
			translationVector.x = (int) translationVector.x + x_transform;
			translationVector.y = (int) translationVector.y + y_transform;
		}
	}

	public Point2D.Double griddifyAnchorPoint(Point2D.Double oldPoint, Element hitElement) {
		// Anchor points can also reside on corners or the outline, to make sure we are touching other elements.

		if (!isGridActive()) {
			return new Point2D.Double(oldPoint.x, oldPoint.y);
		}
		// The candidates are the corners of the grid cell around the point plus the places where
		// the element outline crosses that cell; the nearest one wins.
		Rectangle r = this.getHotSpotRect(oldPoint);
		
		double newX = 0, newY = 0;
		double md = -1;
		
		Vector<Point2D.Double> corners = new Vector<Point2D.Double>();
		corners.add(new Point2D.Double((double) r.x, (double) r.y));
		if (r.width > 1) { 
			corners.add(new Point2D.Double((double) r.x + r.width, (double) r.y));
		}
		if (r.height > 1) {
			corners.add(new Point2D.Double((double) r.x, (double) (r.y + r.height)));
			if (r.width > 1) {
				corners.add(new Point2D.Double((double) r.x + r.width, (double) (r.y + r.height)));
			}
		}

		if (hitElement != null) {
			corners.addAll(hitElement.getIntersectionPointsWithRectangle(r));
		}
		for (Point2D.Double p: corners) {
			double dist = p.distance(oldPoint);
			
			if (md < 0 || dist < md) {
				// found a better distance candidate
				md = dist;
				newX = p.x;
				newY = p.y;
			}
		}
				
		return new Point2D.Double(newX, newY);
	}

	public Point2D.Double griddifyModifierPoint(Point2D.Double oldPoint, Element hitElement) {
		// for modifier points there is no special snap at the corners, only to match the outline
		
		if (!isGridActive()) {
			return new Point2D.Double(oldPoint.x, oldPoint.y);
		}
		Rectangle r = this.getHotSpotRect(oldPoint);
		
		double newX = 0, newY = 0;
		double md = -1;
		
		Vector<Point2D.Double> corners = new Vector<Point2D.Double>();
		// Unlike griddifyAnchorPoint, this needs a non-null hitElement. With no crossing, the
		// point stays where it was.
		corners.addAll(hitElement.getIntersectionPointsWithRectangle(r));
		if (corners.isEmpty()) {
			return new Point2D.Double(oldPoint.x, oldPoint.y);
		}
		for (Point2D.Double p: corners) {
			double dist = p.distance(oldPoint);
			if (md < 0 || dist < md) {
				// found a better distance candidate
				md = dist;
				newX = p.x;
				newY = p.y;
			}
		}
				
		return new Point2D.Double(newX, newY);
	}

	private Rectangle getHotSpotRect(Point2D p) {
		// this is a tricky one: anchor points can either snap on a corner
		// (then these belong to more than one rectangle!)
		// or they can be placed somewhere in between on the rectangle border.
		int px = (int) p.getX();
		int py = (int) p.getY();

		int mx = px % grid;
		int my = py % grid;

		int x = px - mx;
		int y = py - my;
		
		// A coordinate lying exactly on a grid line gives a zero size on that axis. With a grid of
		// 20, the point (45,60) gives Rectangle(40,60,20,0).
		return new Rectangle(x, y, mx == 0 ? 0 : grid, my == 0 ? 0 : grid);
	}

	public void setGridToolBarManager(GridToolBarManager gridToolBarManager) {
		this.gridToolBarManager = gridToolBarManager;
	}

	public void init() {
		LOGGER.debug("init.");
	}

	public void setCanvas(Canvas aCanvas) {
		this.canvas = aCanvas;
	}
	
	private Controller getController(){
		return this.controller;
	}
	
	private Canvas getCanvas(){
		return this.canvas;
	}

}

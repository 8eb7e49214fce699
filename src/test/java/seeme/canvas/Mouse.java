package seeme.canvas;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.MenuElement;

import seeme.EditorFixture;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * The user's hand for the canvas tests: toolbar actions, and mouse events sent to the editor's {@link MainView} (whose
 * listener, the LayerManager, hands them to the Controller). A gesture is given in document points; like a real mouse
 * it moves in the visible area, so a view that scrolls meanwhile changes the points the canvas gets.
 */
public final class Mouse {

	private static long theTime = System.currentTimeMillis();

	private Mouse() {
	}

	public static SeeMeContext ctx() {
		return EditorFixture.editor();
	}

	/** opens a new model in the editor and scrolls its view to the top left corner at zoom 1; @return the model */
	public static Model newModel() {
		Model model = EditorFixture.newModel();
		EditorFixture.runOnEdt(() -> {
			ctx().getSeeMeFrame().setZoom(1.0);
			ctx().getMainView().getScrollPane().getViewport().setViewPosition(new Point(0, 0));
		});
		return model;
	}

	public static Point2D.Double p(double x, double y) {
		return new Point2D.Double(x, y);
	}

	/** presses at the first point, drags through the others (10 steps each) and releases at the last */
	public static void drag(int modifiers, Point2D.Double... docPoints) {
		hold(modifiers, docPoints);
		send(MouseEvent.MOUSE_RELEASED, toViewport(docPoints[docPoints.length - 1]), modifiers, 1, MouseEvent.BUTTON1);
	}

	/** presses at the first point and drags through the others (10 steps each), without releasing */
	public static void hold(int modifiers, Point2D.Double... docPoints) {
		List<Point> path = new ArrayList<Point>();
		for (Point2D.Double d : docPoints) {
			path.add(toViewport(d));
		}
		int down = modifiers | InputEvent.BUTTON1_DOWN_MASK;
		send(MouseEvent.MOUSE_PRESSED, path.get(0), down, 1, MouseEvent.BUTTON1);
		for (int i = 1; i < path.size(); i++) {
			Point a = path.get(i - 1);
			Point b = path.get(i);
			for (int s = 1; s <= 10; s++) {
				send(MouseEvent.MOUSE_DRAGGED, new Point(a.x + (b.x - a.x) * s / 10, a.y + (b.y - a.y) * s / 10), down,
						0, MouseEvent.NOBUTTON);
			}
		}
	}

	/** a click of the left button (clicks=2: the second click of a double click) */
	public static void click(Point2D.Double at, int clicks) {
		click(at, clicks, 0);
	}

	public static void click(Point2D.Double at, int clicks, int modifiers) {
		button(at, clicks, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, modifiers);
	}

	public static void rightClick(Point2D.Double at) {
		button(at, 1, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, 0);
	}

	private static void button(Point2D.Double at, int clicks, int button, int mask, int mods) {
		Point v = toViewport(at);
		send(MouseEvent.MOUSE_PRESSED, v, mask | mods, clicks, button);
		send(MouseEvent.MOUSE_RELEASED, v, mods, clicks, button);
		send(MouseEvent.MOUSE_CLICKED, v, mods, clicks, button);
	}

	/** draws an element with the tool by a click at its centre, keeps its name; @return the element */
	public static Element drawn(String tool, String type, Point2D.Double at) {
		EditorFixture.action(tool);
		click(at, 1);
		type(type.toLowerCase());
		List<Element> all = ofType(type);
		return all.get(all.size() - 1);
	}

	/** draws an element with the tool by a drag over its rectangle, keeps its name; @return the element */
	public static Element dragged(String tool, String type, Point2D.Double from, Point2D.Double to) {
		EditorFixture.action(tool);
		drag(0, from, to);
		type(type.toLowerCase());
		List<Element> all = ofType(type);
		return all.get(all.size() - 1);
	}

	/** chooses the select tool as the editor does when a tool is done (without the second-click toggle) */
	public static void selectTool() {
		EditorFixture.runOnEdt(() -> ctx().getController().setCurrentTool((short) 10));
	}

	public static void move(Point2D.Double to) {
		send(MouseEvent.MOUSE_MOVED, toViewport(to), 0, 0, MouseEvent.NOBUTTON);
	}

	private static Point toViewport(Point2D.Double doc) {
		MainView v = ctx().getMainView();
		Point p = v.getTransformation().toView(doc);
		Point pos = v.getScrollPane().getViewport().getViewPosition();
		return new Point(p.x - pos.x, p.y - pos.y);
	}

	private static void send(final int id, final Point inViewport, final int mods, final int clicks, final int button) {
		EditorFixture.runOnEdt(() -> {
			MainView v = ctx().getMainView();
			Point pos = v.getScrollPane().getViewport().getViewPosition();
			theTime += id == MouseEvent.MOUSE_PRESSED ? 1000 : 10;
			v.dispatchEvent(new MouseEvent(v, id, theTime, mods, inViewport.x + pos.x, inViewport.y + pos.y, clicks,
					false, button));
		});
	}

	/** types the text into the open in-place editor and presses Enter there; false if no editor is open */
	public static boolean type(final String text) {
		final boolean[] open = new boolean[1];
		EditorFixture.runOnEdt(() -> {
			JTextArea field = EditorFixture.find(ctx().getMainView(), JTextArea.class);
			open[0] = field != null;
			if (field != null) {
				field.setText(text);
				KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, theTime, 0, KeyEvent.VK_ENTER, '\n');
				for (KeyListener l : field.getKeyListeners()) {
					l.keyPressed(enter);
				}
			}
		});
		return open[0];
	}

	/** chooses the item with the text in the open popup menu of the canvas */
	public static void choose(final String text) {
		EditorFixture.runOnEdt(() -> {
			SeeMePopupMenu menu = SeeMePopupMenu.getInstance();
			JMenuItem item = findItem(menu, text);
			menu.setVisible(false);
			item.doClick();
		});
	}

	private static JMenuItem findItem(MenuElement menu, String text) {
		for (MenuElement c : menu.getSubElements()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
			JMenuItem item = findItem(c, text);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/** @return the elements of the type in the current model */
	public static List<Element> ofType(String type) {
		List<Element> found = new ArrayList<Element>();
		for (Element e : ctx().getController().getModel().getAllElements()) {
			if (type.equals(e.getType())) {
				found.add(e);
			}
		}
		return found;
	}

	public static Point2D.Double center(Element e) {
		return p(e.getBounds().getCenterX(), e.getBounds().getCenterY());
	}
}

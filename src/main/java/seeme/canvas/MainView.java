/*
 * Acts as the main editing canvas, turning mouse and keyboard input into work for other objects
 * and handling cursor changes and zooming. init builds one Cursor object for each cursor constant,
 * makes the LayerManager the canvas's mouse, motion and wheel listener, and binds shortcut keys to
 * the controller or to named controller actions. setCanvasCursor maps an int constant to one of
 * those prepared cursors, so init must run first. Painting happens only once a model exists, and
 * it is handed to the context's layer manager with the current transformation. Zooming keeps one
 * relative viewport point fixed: getViewCenter reads the document position under that point, the
 * zoom changes, and setViewCenter scrolls that position back under the same point.
 */
package seeme.canvas;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import seeme.canvas.event.DocKeyEvent;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.dnd.SeeMeTransferHandler;
import seeme.system.SeeMeContextFactory;

/**
 * @see Canvas
 */
public class MainView extends Canvas
{

    private static final long
            serialVersionUID = -7658526016354543233L;
    private static final Logger
            LOGGER =
            Logger.getLogger(MainView.class);

    /**
     * The Controller which is used to processes the inputs.
     */
    private IInputController
            controller;

    /**
     * The LayerManager is responsible to paint all Layers in the right order.
     */
    private LayerManager
            layerManager;

    /**
     * Cursor kinds accepted by {@link #setCanvasCursor(int)}.
     */
    public static final int
            DEFAULT = 0,
            MOVE = 1,
            E_RESIZE = 2,
            N_RESIZE = 3,
            NE_RESIZE = 4,
            NW_RESIZE = 5,
            SEEME_HIDE = 6,
            SEEME_SHOW = 7,
            CROSSHAIR = 8,
            WAIT = 9,
            HAND = 10,
            DEFAULT_PRES = 11,
            HIDE_PRES = 12,
            SHOW_PRES = 13,
            SHOW_LINK = 14,
            LUPE = 15,
            MOVE_PREVIEW = 16,
            PEN = 17,
            PEN_BLACK = 18,
            PEN_BLUE = 19,
            PEN_RED = 20,
            PEN_GREEN = 21,
            PEN_ERASER = 22,
            SMART = 23,
            NULL = 60

    ;
    /**
     * One prepared cursor per constant above, filled in by init; all are null until then, and
     * setCursor(null) makes AWT use the parent's cursor instead.
     */
    private Cursor
            CANVAS_DEFAULT,
            CANVAS_DEFAULT_PRES,
            CANVAS_MOVE,
            CANVAS_E_RESIZE,
            CANVAS_N_RESIZE,
            CANVAS_NE_RESIZE,
            CANVAS_NW_RESIZE,
            CANVAS_SEEME_HIDE_PRES,
            CANVAS_SEEME_SHOW_PRES,
            CANVAS_SEEME_HIDE,
            CANVAS_SEEME_SHOW,
            CANVAS_CROSSHAIR,
            CANVAS_WAIT,
            CANVAS_HAND,
            CANVAS_LINK_PRES,
            CANVAS_LUPE,
            CANVAS_PRES_PREVIEWMOVE,
            CANVAS_PEN,
            CANVAS_PEN_BLACK,
            CANVAS_PEN_BLUE,
            CANVAS_PEN_RED,
            CANVAS_PEN_GREEN,
            CANVAS_PEN_ERASER,
            CANVAS_SMART,
            NULL_CURS;


    /**
     * Calls super.init first, then builds cursors and registers listeners and keys.
     * setLayerManager must be called before this, or the three listener registrations get null and
     * AWT silently adds nothing.
     */
    public void init()
    {
        super.init();
        // Set Cursors
        CANVAS_DEFAULT = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        // The presentation cursors put their hotspot at (0,0), so a click lands on the image's
        // top-left pixel.
        CANVAS_DEFAULT_PRES = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresNormal.gif").getImage(), new Point(0, 0), "ShowCursor");

        CANVAS_MOVE = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        CANVAS_E_RESIZE = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        CANVAS_N_RESIZE = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
        CANVAS_NE_RESIZE = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
        CANVAS_NW_RESIZE = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
        CANVAS_SEEME_HIDE_PRES = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresHide.gif").getImage(), new Point(0, 0), "HideCursor");

        // Tweak for nullifying the mousecursor
        byte[] imageByte = new byte[0];
        Point myPoint = new Point(15, 15);
        Image cursorImage = Toolkit.getDefaultToolkit().createImage(imageByte);
        // setCanvasCursor(NULL) selects this cursor; its hotspot is (15,15) and its image comes
        // from the empty byte array above.
        NULL_CURS = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, myPoint, "invisibleCursor");

        CANVAS_SEEME_SHOW_PRES = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresShow.gif").getImage(), new Point(0, 0), "ShowCursor");
        // These hotspots (6,6), (5,5) and (16,16) place the click point inside the image rather
        // than at its corner.
        CANVAS_SEEME_HIDE = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("HideCursor.gif").getImage(), new Point(6, 6), "HideCursor");
        CANVAS_SEEME_SHOW = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("ShowCursor.gif").getImage(), new Point(5, 5), "ShowCursor");
        CANVAS_CROSSHAIR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        CANVAS_WAIT = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        CANVAS_HAND = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("DragCursor.gif").getImage(), new Point(16, 16), "DragCursor");
        CANVAS_LINK_PRES = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresLink3.gif").getImage(), new Point(0, 0), "ShowCursor");
        CANVAS_LUPE = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresLupe.gif").getImage(), new Point(0, 0), "ShowCursor");
        CANVAS_PRES_PREVIEWMOVE = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("PresMovePrev.gif").getImage(), new Point(0, 0), "ShowCursor");
        // The pen and eraser cursors put the hotspot at x 0, y 31, near the image's bottom-left
        // rather than its top-left.
        CANVAS_PEN = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("pen32.gif").getImage(), new Point(0, 31), "ShowCursor");
        CANVAS_PEN_BLACK = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Pen_Black.gif").getImage(), new Point(0, 31), "ShowCursor");
        CANVAS_PEN_BLUE = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Pen_Blue.gif").getImage(), new Point(0, 31), "ShowCursor");
        CANVAS_PEN_RED = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Pen_Red.gif").getImage(), new Point(0, 31), "ShowCursor");
        CANVAS_PEN_GREEN = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Pen_Green.gif").getImage(), new Point(0, 31), "ShowCursor");
        CANVAS_PEN_ERASER = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("Eraser32.gif").getImage(), new Point(0, 31), "ShowCursor");
        CANVAS_SMART = Toolkit.getDefaultToolkit().createCustomCursor(SeeMeResourceGrabber.getAnyIcon("SelectWhiteBulb.gif").getImage(), new Point(0, 0), "ShowCursor");

        // Register the default Listeners
        addMouseListener(getLayerManager());
        addMouseMotionListener(getLayerManager());
        addMouseWheelListener(getLayerManager());

        // Register Keylistener
        registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Delete does nothing until setController has supplied a controller; the event is
                // wrapped with this canvas and its model so the controller knows where it came
                // from.
                if (getController() != null)
                {
                    getController().delete(new DocKeyEvent(e, MainView.this, getModel()));
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // WHEN_IN_FOCUSED_WINDOW makes these bindings fire whenever the window has focus, even if
        // this canvas itself does not; Ctrl+PageUp and '+' both go to NextSnap, and Ctrl+PageDown
        // and '-' both go to PrevSnap.
        registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.Select_all"), KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.NextSnap"), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // getKeyStroke(char) creates a KEY_TYPED stroke, so this matches the typed '+' character
        // whichever physical key produced it.
        registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.NextSnap"), KeyStroke.getKeyStroke('+'), JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.PrevSnap"), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // KeyEvent.VK_MINUS has the same value as the '-' character, so the cast binds the typed
        // minus, mirroring the '+' binding.
        registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.PrevSnap"), KeyStroke.getKeyStroke((char) KeyEvent.VK_MINUS), JComponent.WHEN_IN_FOCUSED_WINDOW);


        // scrollPane is inherited from Canvas; its background is set to white.
        scrollPane.setBackground(Color.white);

        // Routes Swing drag-and-drop and clipboard transfers on this component through
        // SeeMeTransferHandler.
        setTransferHandler(new SeeMeTransferHandler());

        LOGGER.debug("created.");
    }


    /**
     * @param controller The controller to set.
     */
    public void setController(IInputController controller)
    {
        this.controller = controller;
    }

    /**
     * @return Returns the controller.
     */
    public IInputController getController()
    {
        return controller;
    }

    /**
     * Sets the LayerManager
     */
    public void setLayerManager(LayerManager layerManager)
    {
        this.layerManager = layerManager;
    }


    /**
     * Changes the Cursor, can be used from the Controller.
     *
     * @param face The cursortype, one of the cursor constants of this class
     */
    public void setCanvasCursor(int face)
    {
        // Any value without a case, such as 24 to 59, leaves the current cursor unchanged; each
        // case only swaps in a Cursor that init already built.
        switch (face)
        {
            case DEFAULT:
                this.setCursor(CANVAS_DEFAULT);
                break;
            case MOVE:
                this.setCursor(CANVAS_MOVE);
                break;
            case E_RESIZE:
                this.setCursor(CANVAS_E_RESIZE);
                break;
            case N_RESIZE:
                this.setCursor(CANVAS_N_RESIZE);
                break;
            case NE_RESIZE:
                this.setCursor(CANVAS_NE_RESIZE);
                break;
            case NW_RESIZE:
                this.setCursor(CANVAS_NW_RESIZE);
                break;
            case SEEME_HIDE:
                this.setCursor(CANVAS_SEEME_HIDE);
                break;
            case SEEME_SHOW:
                this.setCursor(CANVAS_SEEME_SHOW);
                break;
            case CROSSHAIR:
                this.setCursor(CANVAS_CROSSHAIR);
                break;
            case WAIT:
                this.setCursor(CANVAS_WAIT);
                break;
            case HAND:
                this.setCursor(CANVAS_HAND);
                break;
            case DEFAULT_PRES:
                this.setCursor(CANVAS_DEFAULT_PRES);
                break;
            case HIDE_PRES:
                this.setCursor(CANVAS_SEEME_HIDE_PRES);
                break;
            case SHOW_PRES:
                this.setCursor(CANVAS_SEEME_SHOW_PRES);
                break;
            case SHOW_LINK:
                this.setCursor(CANVAS_LINK_PRES);
                break;
            case LUPE:
                this.setCursor(CANVAS_LUPE);
                break;
            case MOVE_PREVIEW:
                this.setCursor(CANVAS_PRES_PREVIEWMOVE);
                break;
            case PEN:
                this.setCursor(CANVAS_PEN);
                break;
            case PEN_BLACK:
                this.setCursor(CANVAS_PEN_BLACK);
                break;
            case PEN_BLUE:
                this.setCursor(CANVAS_PEN_BLUE);
                break;
            case PEN_RED:
                this.setCursor(CANVAS_PEN_RED);
                break;
            case PEN_GREEN:
                this.setCursor(CANVAS_PEN_GREEN);
                break;
            case PEN_ERASER:
                this.setCursor(CANVAS_PEN_ERASER);
                break;
            case SMART:
                this.setCursor(CANVAS_SMART);
                break;
            // NULL is 60, not 24, so its value does not follow on from SMART.
            case NULL:
                this.setCursor(NULL_CURS);
                break;
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Before a model is set, only the superclass painting runs; afterwards the layers are
        // painted through the context's layer manager, not through this object's layerManager
        // field.
        if (this.getModel() != null)
        {
            SeeMeContextFactory.getContext().getLayerManager().paintLayers(g, transformation);
        }
    }

    /**
     * @return Returns the layerManager.
     */
    public LayerManager getLayerManager()
    {
        return layerManager;
    }

    /**
     * Converts a point in this canvas's coordinates into fractions of the viewport's visible size,
     * then zooms around that spot.
     */
    public void multiplyZoom(double factor, Point point)
    {
        // SwingUtilities converts the given Point in place, so the caller's Point holds viewport
        // coordinates after this returns.
        SwingUtilities.convertPointToScreen(point, this);
        LOGGER.debug(getGraphicsConfiguration().getDevice().getIDstring() + ": " + point);
        SwingUtilities.convertPointFromScreen(point, getScrollPane().getViewport());
        Dimension extent = getScrollPane().getViewport().getExtentSize();
        // For example, a point at (200,150) in an 800x600 viewport gives dx 0.25 and dy 0.25,
        // which multiplyZoom then keeps fixed.
        double dx = point.getX() / extent.getWidth();
        double dy = point.getY() / extent.getHeight();
        multiplyZoom(factor, dx, dy);
    }

    /**
     * Center the view at the document position 'pos'.
     * But keep a relative point (xc,yc) of the viewRect at the old distance to pos.
     *
     * @param pos position of document coordinates to center
     * @param xc  relative x coordinate of viewport center (0=left, 0.5=center, 1=right)
     * @param yc  relative y coordinate of viewport center (0=top, 0.5=center, 1=bottom)
     */
    protected void setViewCenter(Point2D.Double pos, double xc, double yc)
    {
        // Without a transformation there is no scrolling, but a repaint is still requested.
        if (this.getTransformation() != null)
        {
            Point viewPos = this.getTransformation().toView(pos);
            Dimension viewportSize = this.getScrollPane().getViewport().getExtentSize();

            double x = viewPos.getX() - xc * viewportSize.getWidth();
            // The view position cannot be negative, so it is clamped at 0; for example, viewPos
            // (100,300) with a 400x200 viewport and xc = yc = 0.5 gives x = -100, clamped to 0,
            // and y = 200. There is no clamp at the upper end.
            if (x < 0)
                x = 0;  // uuugly!
            double y = viewPos.getY() - yc * viewportSize.getHeight();
            if (y < 0)
                y = 0;

            // Casting to int truncates the fractional pixel, so for example 12.9 becomes 12.
            Point posNeu = new Point((int) x, (int) y);
            this.getScrollPane().getViewport().setViewPosition(posNeu);
        }
        // The repaint runs whether or not a transformation existed.
        this.repaint();
    }

    /**
     * Center the view at the document position 'pos'.
     * The position is placed in the center of the viewport.
     *
     * @param pos position of document coordinates to center
     */
    public void setViewCenter(Point2D.Double pos)
    {
        setViewCenter(pos, 0.5, 0.5);
    }


    /**
     * @param xc xRelative Position (0 left, 1.0 right)
     * @param yc yRelative Position (0 left , 1.0 right)
     * @return Position in Coordinates of Viewport in Document
     */
    protected Point2D.Double getViewCenter(double xc, double yc)
    {
        // Returns null when there is no transformation.
        Point2D.Double pos = null;
        if (this.getTransformation() != null)
        {
            // Koordinaten des Scrollbereichs wechseln
            Point viewPos = this.getScrollPane().getViewport().getViewPosition();
            Dimension viewportSize = this.getScrollPane().getViewport().getExtentSize();

            // For example, view position (300,100), extent 400x200 and xc = yc = 0.5 give view
            // point (500,200), which is then mapped to document coordinates.
            double x = viewPos.getX() + viewportSize.getWidth() * xc;
            double y = viewPos.getY() + viewportSize.getHeight() * yc;
            Point2D.Double posNeu = new Point2D.Double(x, y);
            pos = this.getTransformation().toDocument(posNeu);
        }
        return pos;
    }


    /**
     * @param factor wie viel soll gezoomt werden
     * @param xc
     * @param yc
     */
    protected void multiplyZoom(double factor, double xc, double yc)
    {
        // The center has to be read before setZoom, because after the zoom changes the same view
        // point maps to a different document position and the spot would drift.
        Point2D.Double center = getViewCenter(xc, yc);
        getTransformation().setZoom(getTransformation().getZoom() * factor);
        setViewCenter(center, xc, yc);
        //Korrektur
        getModel().repaint();
    }

}

/*
 * Provides a second, non-editable canvas that shows the document at zoom 0.10 in its own
 * always-on-top frame, which getFrame creates on first call and keeps after it is closed, because
 * closing only hides it. Mouse movement or dragging rebuilds a marker shape: the overview's
 * visible area, shaded, with a hole the size of the main view's visible document area centered on
 * the pointer. paintComponent draws that shared itsMarkerShape field, and mouseExited clears it. A
 * click asks the model to center on the clicked document position and then redraws the marker.
 * setView and setSeeMeSettings must be called before the mouse handlers or the frame's close
 * handling run.
 */
package seeme.canvas;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

import seeme.gui.GUIFactory;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.profiles.IProfile;
import seeme.system.SeeMeContextFactory;

/**
 * This is the Overview-Canvas.
 * It shows a non-editable Version of the document on a second
 * {@link JFrame} and below a colored rectangle which displays
 * the actual MainView-Visible-Frame.
 */

public class ViewOverview extends Canvas
{
    private static final long
            serialVersionUID = -5389771952667903064L;
    private static final Logger
            LOGGER =
            Logger.getLogger(ViewOverview.class);
    /**
     * The fill is green at 30% opacity, so the document still shows through the shaded area
     * outside the hole.
     */
    private static final Color
            MARKER_OFF_COLOR = new Color(0.4f, 0.8f, 0.4f, 0.30f),
            MARKER_BORDER_COLOR = Color.BLACK;
    /**
     * A one-pixel dashed line, one pixel drawn and two skipped, is used for the marker outline.
     */
    private static final Stroke
            MARKER_BORDER_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{1.0f, 2.0f}, 1.0f);

    /**
     * Each key is used both as a resource text key and as an action name; appending ".Mnemo" gives
     * the key for its mnemonic character.
     */
    public static final String
            VIEW_OVERVIEW_SHOW_EVERYTHING = "ViewOverviewShowEverything",
            VIEW_OVERVIEW_SHOW_ZOOM = "ViewOverviewShowZoom";
    public static final String
            VIEW_OVERVIEW_ZOOM_MENU = "ViewOverviewZoom";

    /**
     * Holds the main view whose visible area the marker copies; updateMarker fails if it is still
     * null.
     */
    private Canvas
            itsView;

    /**
     * The actual Frame
     */
    protected JFrame
            itsFrame;
    /**
     * Written by the mouse handlers and read by paintComponent; null means no marker is drawn.
     */
    private transient Shape
            itsMarkerShape = null;
    private SeeMeSettings
            itsSeeMeSettings;

    /**
     * Fixes the overview zoom at 0.10 and connects the marker and centering handlers to this
     * canvas.
     */
    public void init()
    {
        super.init();
        setModelReachVisible(false);
        setZoom(0.10);

        addMouseMotionListener(new FramingMotionHandler());
        addMouseListener(new CenteringMouseHandler());
    }

    /**
     * Set the Base SeeMeSettings
     *
     * @param seeMeSettings Core setting
     */
    public void setSeeMeSettings(SeeMeSettings seeMeSettings)
    {
        itsSeeMeSettings = seeMeSettings;
    }

    /**
     * Create the Frame
     */
    private void createFrame()
    {
        // Moves the inherited scrollPane into the new frame, so this canvas is shown inside it.
        itsFrame = new JFrame(SeeMeResourceGrabber.getText("OverviewWindowTitle"));
        // Closing only hides the frame, so getFrame keeps returning the same instance, and
        // windowClosing records the hidden state in the settings.
        itsFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        itsFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
        itsFrame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                itsSeeMeSettings.setOverviewVisible(false);
            }

            public void windowActivated(WindowEvent e)
            {
                // On Linux, activating the overview puts the main SeeMe frame back in front;
                // invokeLater defers this until the current activation event has been handled.
                if (SystemUtils.IS_OS_LINUX)
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().toFront();
                        }
                    });

            }


        });

        // we need a menu to close it
        JMenuBar theMenuBar = new JMenuBar();
        JMenu theMenu = null;
        theMenu = GUIFactory.createMenu();
        theMenu.setText(SeeMeResourceGrabber.getText(VIEW_OVERVIEW_ZOOM_MENU));
        // The mnemonic is the first character of the text stored under "ViewOverviewZoom.Mnemo".
        theMenu.setMnemonic(SeeMeResourceGrabber.getFirstCharacter(VIEW_OVERVIEW_ZOOM_MENU + ".Mnemo"));
        // Add the just created menu to the menu bar
        theMenuBar.add(theMenu);
        // and add the menu bar to the frame
        itsFrame.setJMenuBar(theMenuBar);

        // setSize(200,200) overrides the size that pack chose.
        itsFrame.pack();
        itsFrame.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
        itsFrame.setSize(200, 200);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Places the frame in the bottom-right corner; for example, on a 1920x1080 screen a
        // 200x200 frame goes to (1720,880).
        itsFrame.setLocation((int) (screenSize.getWidth() - itsFrame.getWidth()), (int) (screenSize.getHeight() - itsFrame.getHeight()));
        Action newAction = new AbstractAction(SeeMeResourceGrabber.getText(VIEW_OVERVIEW_SHOW_EVERYTHING))
        {
            private static final long
                    serialVersionUID = 1589157892927386272L;

            public void actionPerformed(ActionEvent e)
            {
                zoomAll();
            }
        };
        setSingleAction(newAction, VIEW_OVERVIEW_SHOW_EVERYTHING, theMenu);
        newAction = new AbstractAction(SeeMeResourceGrabber.getText(VIEW_OVERVIEW_SHOW_ZOOM))
        {
            private static final long
                    serialVersionUID = -4780485767594262924L;

            // Keeps the current center while restoring the 0.10 zoom that init set, so the view
            // returns to its starting scale without jumping.
            public void actionPerformed(ActionEvent e)
            {
                Point2D.Double center = getViewCenter();
                getTransformation().setZoom(.10);
                setViewCenter(center);
                //Korrektur
                getModel().repaint();
            }
        };
        setSingleAction(newAction, VIEW_OVERVIEW_SHOW_ZOOM, theMenu);

        // Seeme should draw before and a frame showed later, make this Overview-Window No. 1.
        itsFrame.setAlwaysOnTop(true);
    }

    /**
     * Sets the Mainview as viewable area for this Overview action
     *
     * @param view
     */
    public void setView(MainView view)
    {
        itsView = view;
    }

    /**
     * Getframe (if not Exists, create it)
     * todo: move the Frame creating to a space where it can be
     * handled more easily, like SeeMeWindow Objekt
     *
     * @return
     */
    public JFrame getFrame()
    {
        // The frame is built on the first call only; later calls return the same frame.
        if (itsFrame == null)
            createFrame();
        return itsFrame;
    }

    /**
     * Not really Default, but the needed profile for Overviewmode
     */
    protected IProfile getDefaultProfile()
    {
        return profileManager.getOverviewProfile();
    }

    /**
     * Empty Watermark method avoids watermarks to be drawn
     */
    protected void paintWatermark(Graphics g)
    {
    }

    /**
     * @param g Graphics
     */
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // The field is read once into a local, so the null check and the drawing use the same
        // shape.
        Shape marker = itsMarkerShape;
        if (marker != null)
        {
            // Works on a copy of the Graphics, so the paint and stroke changes do not carry over
            // to later painting; the copy is disposed when done.
            Graphics2D g2D = (Graphics2D) g.create();
            g2D.setPaint(MARKER_OFF_COLOR);
            g2D.fill(marker);
            g2D.setStroke(MARKER_BORDER_STROKE);
            g2D.setColor(MARKER_BORDER_COLOR);
            g2D.draw(marker);
            g2D.dispose();
        }
    }


    /**
     * generic method to change a single action.
     */
    private void setSingleAction(Action action, String actionName, JMenu toMenu)
    {
        // With a null menu, only the value is stored and no menu item is created. charAt(0) throws
        // if the resource text for actionName + ".Mnemo" is empty.
        action.putValue("NAME", actionName);
        if (toMenu != null)
        {
            JMenuItem menuItem = null;
            menuItem = toMenu.add(action);
            // Removes any icon from the menu item, so only its text shows.
            menuItem.setIcon(null);
            // also set the action's mnemonic
            menuItem.setMnemonic(SeeMeResourceGrabber.getText(actionName + ".Mnemo").charAt(0));
        }
    }


    /**
     * Measures the main view's visible rectangle in document coordinates, centers a rectangle of
     * the same document size on the pointer's document position, and maps that rectangle into this
     * overview's view coordinates to form the hole.
     */
    private void updateMarker(Point pp)
    {
        // get the actual view area in document coordinates
        Rectangle viewRect_view = getView().getScrollPane().getViewport().getViewRect();
        Rectangle2D mainViewRect_doc = getView().getTransformation().toDocument(
                new Rectangle2D.Double(viewRect_view.getX(), viewRect_view.getX(), viewRect_view.getWidth(), viewRect_view.getHeight()));

        // get the new marker position offset in document coordinates
        Point2D.Double mousePos_doc = getTransformation().toDocument(pp);
        Rectangle positiveRect = getTransformation().toView(
                new Rectangle2D.Double(mousePos_doc.getX() - mainViewRect_doc.getWidth() / 2, mousePos_doc.getY() - mainViewRect_doc.getHeight() / 2,

                        mainViewRect_doc.getWidth(), mainViewRect_doc.getHeight()));


        // The shaded rectangle is one pixel larger on each side than the visible area; for
        // example, a 200x150 view rectangle at (0,0) becomes (-1,-1, 202x152), so the outer edge's
        // dashed outline falls just outside the view and only the hole's border shows.
        int gap = 1;
        Rectangle rect = getScrollPane().getViewport().getViewRect();
        Shape pos = new Rectangle2D.Double(rect.x - gap, rect.y - gap, rect.width + 2 * gap, rect.height + 2 * gap);
        // Subtracting the hole leaves everything except the main view's window shaded.
        Area area = new Area(pos);
        area.subtract(new Area(positiveRect));
        itsMarkerShape = area;
    }

    private Canvas getView()
    {
        return itsView;
    }


    class CenteringMouseHandler extends MouseAdapter
    {

        /**
         * With no model, nothing is recentered, but the marker is still rebuilt and repainted.
         */
        public void mouseClicked(MouseEvent e)
        {
            LOGGER.debug("clicked(): " + e);
            if (getModel() != null)
            {
                Point2D.Double klickPos_doc = getTransformation().toDocument(e.getPoint());

                // Cheap Workaround abbremsen..
                scrollPane.setVisible(false);
                // The scroll pane is hidden while the model recenters and then shown again.
                getModel().setViewCenter(klickPos_doc);
                scrollPane.setVisible(true);
            }

            // converts the actual cursor position, to avoid the clipping wenn it comes from event. useless...
            PointerInfo pi = MouseInfo.getPointerInfo();
            // Uses the pointer's current screen position, converted to this component's
            // coordinates, rather than the event's point.
            Point location = pi.getLocation();
            SwingUtilities.convertPointFromScreen(location, ViewOverview.this);
            updateMarker(location);
            ViewOverview.this.repaint();
        }

        /**
         * Clears the marker so nothing is shaded once the pointer leaves the overview.
         */
        public void mouseExited(MouseEvent e)
        {
            LOGGER.debug("exited(): " + e);
            itsMarkerShape = null;
            ViewOverview.this.repaint();
        }
    }


    /**
     * Moving and dragging both rebuild the marker, so it follows the pointer whether or not a
     * button is held.
     */
    class FramingMotionHandler extends MouseMotionAdapter
    {
        public void mouseDragged(MouseEvent e)
        {
            updateMarker(e.getPoint());
            ViewOverview.this.repaint();
        }

        public void mouseMoved(MouseEvent e)
        {
            updateMarker(e.getPoint());
            ViewOverview.this.repaint();
        }
    }
}

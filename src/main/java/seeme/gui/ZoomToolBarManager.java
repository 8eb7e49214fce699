/*
 * Builds a floatable zoom toolbar with an editable combo box and zoom-in and zoom-out buttons, and
 * turns the combo's text into zoom changes on the injected frame. init must run first: it fills
 * the static ZOOM_VALUES array, which initComponents then hands to the combo box. Both combo
 * listeners pass the editor text to updateFactor and then report "action.zoom.changed" to the
 * controller. updateFactor strips a trailing "%" and either handles one of the three text entries
 * or parses a number. setView must be called before the combo fires, because its listener focuses
 * the view.
 */
package seeme.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Resource;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.system.SeeMeContextFactory;

/**
 * Diese Klasse kapselt die Zoom-Toolbar.
 * 
 * 
 */
public class ZoomToolBarManager
{

    private static final Logger LOGGER = Logger.getLogger(ZoomToolBarManager.class);

    /**
     * Maximaler Zoom-Wert.
     */
    public static final double MAX_ZOOM = 6;

    /**
     * Minimaler Zoom-Wert.
     */
    public static final double MIN_ZOOM = 0.1;

    /**
     * Alternativen für den Zoom-Wert. Neben den Prozentwerten enthalten sie
     * den Zoom auf das gesamte Diagramm, den Zoom auf die Selektion und das
     * Zentrieren der Ansicht.
     */
    private static String[] ZOOM_VALUES;

    /**
     * Auswahl und Eingabefeld für den Zoomwert.
     */
    private JComboBox zoomCombobox;

    /**
     * Die Zoom-Symbolleiste.
     */
    private JToolBar toolbar = GUIFactory.createToolBar();
    
	/**
	 * Looked up by resource name; updateFactor reads and sets the zoom through it, so it must be
	 * injected before any combo event.
	 */
	@Resource(name = "seeMeFrame")
	private SeeMeFrame seeMeFrame;

    /**
     * Von diesem Manager kontrolliertes {@link Canvas}.
     */
    private Canvas view;

    /**
     * The array has to exist before initComponents runs, because the combo box is created from it.
     */
    public void init()
    {
        // The last three entries are localized texts that updateFactor compares literally, using
        // the same resource keys.
        ZOOM_VALUES = new String[] { "25%", "50%", "75%", "100%", "150%", "200%", "400%", "600%",
                SeeMeResourceGrabber.getText("ZoomToFit"),
                SeeMeResourceGrabber.getText("ZoomToSelection"),
                SeeMeResourceGrabber.getText("CenterView") };

        initComponents();
    }

    /**
     * Liefert die Zoom-Symbolleiste.
     * 
     * @return die Zoom-Symbolleiste.
     */
    public JToolBar getJToolbar()
    {
        return toolbar;
    }

    /**
     * Diese Methode initialisiert die Komponenten.
     * 
     */

    private void initComponents()
    {

        toolbar.setName(SeeMeResourceGrabber.getText("Zoom"));
        toolbar.setAlignmentX(0.0F);
        toolbar.setFloatable(true);
        toolbar.setVisible(true);
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        zoomCombobox = new JComboBox(ZOOM_VALUES);
        // Matches a list entry, so the combo starts on the 100% item.
        zoomCombobox.setSelectedItem("100%");
        zoomCombobox.setPreferredSize(new Dimension(70, 24));
        zoomCombobox.setMaximumRowCount(12);

        // Editable so a user can type values that are not in the list, such as "130" or "130%".
        zoomCombobox.setEditable(true);

        zoomCombobox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
            	// Relies on setView having been called; the listener reads the editor item so
            	// typed text is used, not only list choices.
            	getView().grabFocus();
            	updateFactor((String) zoomCombobox.getEditor().getItem());
                SeeMeContextFactory.getContext().getSeeMeController().currentAction(
                        "action.zoom.changed", false);
            }
        });

        ComboBoxEditor zoomEditor = zoomCombobox.getEditor();
        // Handles Enter in the text field; unlike the combo listener it does not move focus to the
        // view.
        zoomEditor.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
            	updateFactor((String) zoomCombobox.getEditor().getItem());
                SeeMeContextFactory.getContext().getSeeMeController().currentAction(
                        "action.zoom.changed", false);
            }
        });

        toolbar.add(zoomCombobox);

        // Each action is created before its button is added; the buttons follow the combo box in
        // the left-aligned flow.
        SeeMeActions.createAction("action.zoom.in");
        SeeMeActions.addToolbarButton(toolbar, "action.zoom.in");
        SeeMeActions.createAction("action.zoom.out");
        SeeMeActions.addToolbarButton(toolbar, "action.zoom.out");
    }

    /**
     * Diese Methode liest den im {@link JComboBox} eingetragenen Wert aus und
     * setzt diesen als Zoom-Wert ein.
     * 
     * @param val
     *            - der String, der den Zoom-Wert enthaelt.
     */
    private void updateFactor(String val)
    {
        String s = val;

        // "150%" becomes "150"; the text entries carry no "%", so they pass through unchanged.
        if (s.endsWith("%"))
            s = s.substring(0, s.length() - 1);

        if (s.equals(SeeMeResourceGrabber.getText("ZoomToFit")))
        {
        	seeMeFrame.setZoomToSelection(true);
        }
        else if (s.equals(SeeMeResourceGrabber.getText("ZoomToSelection")))
        {
        	seeMeFrame.setZoomToSelection(false);
        }
        else if (s.equals(SeeMeResourceGrabber.getText("CenterView")))
        {
            // Centering keeps the current zoom: the combo shows the frame's zoom again, the model
            // is centered, and the transformation is synced to the view's zoom.
            double z = seeMeFrame.getZoom();
            setDisplayedZoomFactor(z);
            getView().centerModelInView();
            getView().getTransformation().setZoom(getView().getZoom());
        }
        else
        {
            int i;
            try
            {
                // Parsed as a float and then truncated, so "133.7" gives 133 and a zoom of 1.33.
                i = (int) Float.parseFloat(s);
            }
            catch (NumberFormatException e)
            {
                LOGGER.debug("Fehleingabe.", e);
                // On bad input such as "abc", the combo is reset to the current zoom rounded to a
                // whole percent; 0.754 becomes "75%", and 0.75 is then applied.
                zoomCombobox.setSelectedItem(Integer.toString(
                        (int) (seeMeFrame.getZoom() * 100 + 0.5)) + "%");
                i = (int) (seeMeFrame.getZoom() * 100 + 0.5);
            }

            // Percent to factor: 150 gives 1.5; the value is not clamped against MIN_ZOOM or
            // MAX_ZOOM here.
            seeMeFrame.setZoom(((double) i) / 100);
        }
    }

    public void setDisplayedZoomFactor(double newZoom)
    {
        // Rounds to the nearest percent: 1.234 gives 123.4 + 0.5, truncated to "123%".
        zoomCombobox.setSelectedItem((int) (newZoom * 100 + 0.5) + "%");
    }

    public void setView(Canvas view)
    {
        this.view = view;
    }

    private Canvas getView()
    {
        return view;
    }
}

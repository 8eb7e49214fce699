/*
 * A modal print dialog lets the user set print zoom, preview zoom, whole or selected pages, page
 * setup, printer and print options, with a live preview. The constructor builds the controls first
 * and only then creates the PrinterJob and default PageFormat, and that step decides whether
 * printing is allowed. showPrintDialog stores the model, resets the controls and rebuilds the
 * preview. Every change to zoom, page format or options goes through updatePreview, which rebuilds
 * printerDocument from model, pageFormat and printZoomFactor and hands it to the preview panel.
 * The OK handler picks the whole or the selection document and starts the blocking print call on
 * its own thread.
 */
package seeme.io.print;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Arrays;

import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.prefs.PreferencesDialog;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/*******************************************************************************
 * Erzeugt einen Druckdialog, der alle n&ouml;tigen Druckoptionen (mit Vorschau)
 * anbietet. Beim Verlassen des Druckerdialoges wird es nicht gleich
 * ausgedruckt, sondern es wird ein eigener Thread mit dem nun vorhandenen
 * <code>printerDocument</code> zum Drucken gestartet.
 * <p>
 * Der Zugriff auf die Drucker wird vom System kontrolliert. Wenn eine
 * Exception bei der Initialisierung auftritt, ist das Drucken nicht erlaubt
 * und beim Aufruf des Dialogs wird eine Fehlermeldung angezeigt.
 *
 * @see seeme.io.print.PrinterDocument
 */
public class PrintDialog extends SeeMeDialog {
    
    //=================================================================
    // static functionality
    //=================================================================
    
    private static final long serialVersionUID = 4799200923847684046L;
    
    /** Our logger. */
    private final static Logger LOGGER = Logger.getLogger(PrintDialog.class);
    
    //=================================================================
    // instance functionality
    //=================================================================
    
    /**
     * Unser Zeichenfeld.
     */
    private PreviewPanel previewPane = new PreviewPanel();
    
    /** RadioButton 'alle Seiten' */
    private JRadioButton cb_allPages = new JRadioButton();
    
    /** RadioButton 'markierte Seiten' */
    private JRadioButton cb_selectivePages = new JRadioButton();
    
    /** Button zum Auswählen der Seiteneigenschaften */
    private JButton jb_pagesetup = new JButton();
    
    /** Button zum Auswählen des Druckers */
    private JButton jb_printer = new JButton();
    
    /** Button zum Auswählen der gesamten Eigenschaften */
    private JButton jb_settings = new JButton();
    
    /** ComboBox mit Vergrößerung für Druckvorgang */
    private JComboBox cb_printZoom = new JComboBox<>();
    
    /**
     * ComboBox mit Vergrößerung für Druckvorgangs-Vorschau
     */
    
    private JComboBox cb_previewZoom = new JComboBox<>();
    
    /**
     * Button zum automatischen Einstellen der Druck-Vergrößerung
     */
    private JButton jb_fit = new JButton();
    
    /** Feld zum Darstellen des akuellen Druckers */
    private JTextField currentPrinter;
    
    /** Label f&uuml;r das Anzeigen des akuellen Druckers */
    private JLabel currentPrinterLabel;
    
    /** Unser Formatdokument */
    private PageFormat pageFormat;
    
    /** Der Druckauftrag */
    private PrinterJob printJob;
    
    /** Unser Druckerdokument */
    private PrinterDocument printerDocument;
    
    /**
     * Der Name für den PrintJob.
     */
    private String jobName;
    
    /** Vergr&ouml;&szlig;erung f&auml;r Drucken */
    private double printZoomFactor = 1;

    /** true: einen Drucker beinhaltet, false: sonst */
    private boolean printingAllowed;

    /** Fehlermeldung, wenn kein Drucker verfuegbar ist */
    private String errorString = "";
    
    /** Ein Print-Model */
    private Model model;
    
    //*************************************************************************
    // Konstruktoren
    //*************************************************************************
    
    /**
     * Main Constructor.
     * 
     * @param parent
     *            Frame parent
     */
    public PrintDialog(Frame parent) {
        super(parent, true, null, 7);
        setTitle(SeeMeResourceGrabber.getText("PrintManager.title"));
        
        // Components must exist before initializePrinterJob runs, because the constructor reaches
        // changePrinterLabel through initComponents while printJob is still null.
        initComponents();
        pack();
        // The fixed 700x550 size replaces whatever size pack computed.
        setSize(700,550);
        
        // On failure this leaves printingAllowed false and records errorString, which
        // showPrintDialog and showPageDialog later display instead of opening.
        initializePrinterJob();
        LOGGER.debug("created.");
    }// Konstruktor
    
    /*************************************************************************
     * Initiiert alle Felder, die man in Durchf&uuml;hrung sieht.
     */
    private void initComponents() {
        currentPrinterLabel = new JLabel(SeeMeResourceGrabber.getText("PrintManager.currentPrinter") + ": ");
        // The field is read-only and is filled only by changePrinterLabel.
        currentPrinter = new JTextField(120);
        currentPrinter.setEditable(false);
        
        // unsere Inhaltseite anlegen
        JPanel contentPain = new JPanel();
        contentPain.setLayout(new BorderLayout());
        
        // internes Layout der Inhaltseite
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new GridBagLayout());
        
        // Vergr&ouml;&szlig;erung WahButton
        // @todo: diese in Ressourcen verschieben wg. Internationalisierung
        cb_printZoom.setModel(new DefaultComboBoxModel<>(new Object[] { "500%", "200%", "150%", "100%",
                "75%", "50%", "25%".trim(), "5%" }));
        // Being editable lets the user type values that are not in the list, such as "130%" or
        // "130". The listener accepts both forms because the percent sign is optional.
        cb_printZoom.setEditable(true);
        
        // 100% Vergr&ouml;&szlig;erung
        cb_printZoom.setSelectedItem("100%");
        
        // The selection at the line above is set before this listener is added, so it fires no
        // event. Later changes of the selected item send an event for the old item and one for the
        // new item, so the preview is rebuilt twice and the newly selected value is the one left
        // in printZoomFactor.
        cb_printZoom.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                
                String s = (String) e.getItem();
                
                if (s.endsWith("%")) {
                    s = s.substring(0, s.length() - 1);
                }
                // For example, "75%" becomes "75" and then 0.75, and "500%" becomes 5.0.
                printZoomFactor = Double.parseDouble(s) / 100;
                
                // The print zoom changes how the model is split into pages, so the whole document
                // is rebuilt and not just repainted.
                updatePreview();
            }
        }); // addItemListener
        
        // Vergr&ouml;&szlig;erung WahButton
        // @todo: diese in Ressourcen verschieben wg. Internationalisierung
        cb_previewZoom.setModel(new DefaultComboBoxModel<>(new Object[] { "50%", "40%", "30%", "25%",
                "20%", "15%", "10%", "5%" }));
        cb_previewZoom.setEditable(true);
        
        // 25% Vergr&ouml;&szlig;erung
        cb_previewZoom.setSelectedItem("25%");
        
        // The preview zoom only scales the preview panel and never touches printZoomFactor, so it
        // has no effect on the printed output. For example, "25%" becomes 0.25.
        cb_previewZoom.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                
                String s = (String) e.getItem();

                if (s.endsWith("%")) {
                    s = s.substring(0, s.length() - 1);
                }
                
                // Text that is not a number is caught here, so the preview keeps its previous zoom
                // and nothing is rebuilt.
                try {
                    double previewZoomFactor = Double.parseDouble(s) / 100;
                    previewPane.setInternalZoomFactor(previewZoomFactor);
                    updatePreview();
                } catch (NumberFormatException ex) {
                    LOGGER.debug(e);
                }
            } // itemStateChanged
        }); // addItemListener
        
        jb_fit.setText(SeeMeResourceGrabber.getText("PrintManager.expand"));
        jb_fit.setToolTipText(SeeMeResourceGrabber.getText("PrintManager.expand.tooltip"));
        jb_fit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {

                // This handler needs printerDocument and model, which exist only after
                // showPrintDialog has run updatePreview. The document's dimension times the
                // imageable page size gives the area available to the model.
                Dimension seiten = printerDocument.getDimension();
                Rectangle2D.Double bounds = model.getBounds();
                // Eight units are added to the model bounds in each direction before the ratio is
                // taken.
                bounds.width += 8;
                bounds.height += 8;
                // Die zu Verfuegung stehende Breite / notwendge Breite
                double zoomX = ((seiten.getWidth() * pageFormat.getImageableWidth()) / bounds.width);
                double zoomY = ((seiten.getHeight() * pageFormat.getImageableHeight()) / bounds.height);
                
                // Taking the smaller factor makes the model fit both ways. Example: 2x1 pages of
                // 500x700 imageable and bounds of 1000x700 after padding give zoomX = 2*500/1000 =
                // 1.0 and zoomY = 700/700 = 1.0, so the result is "100%".
                double zoom = Math.min(zoomX, zoomY);
                
                // The cast to int truncates, so 0.876 becomes "87%" and the chosen zoom never
                // rounds up past the fit. Selecting the text fires the print-zoom listener, which
                // sets printZoomFactor from it.
                cb_printZoom.setSelectedItem(Integer.toString((int) (zoom * 100)) + "%");
                updatePreview();
            }
        }); // addActionListener
        
        cb_allPages.setText(SeeMeResourceGrabber.getText("PrintManager.allPages"));
        // TODO der Text sollte von den ausgewaehlten Daten abhaengig sein
        // in letzter Zeit durchgeführte Auswahl
        cb_selectivePages.setText(SeeMeResourceGrabber.getText("PrintManager.selectedPages"));
        
        JLabel modelLabel = new JLabel();
        JLabel previewLabel = new JLabel();
        
        modelLabel.setText(SeeMeResourceGrabber.getText("PrintManager.ModelJCBText"));
        previewLabel.setText(SeeMeResourceGrabber.getText("PrintManager.PreviewJCBText"));
        
        // ----- Die beiden Radiobuttons fuer Druckoptionen
        ButtonGroup bg = new ButtonGroup();
        // The group keeps the two page choices mutually exclusive.
        bg.add(cb_selectivePages);
        bg.add(cb_allPages);
        
        // One listener serves both buttons. It reads cb_selectivePages directly, so clicking
        // either button sends the current choice to the preview.
        ActionListener pageChoiceListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                previewPane.setSelectivePages(cb_selectivePages.isSelected());
            }
        };
        
        cb_selectivePages.addActionListener(pageChoiceListener);
        
        cb_allPages.addActionListener(pageChoiceListener);
        
        cb_allPages.setSelected(true); // 'default'
                
        jb_pagesetup.setText(SeeMeResourceGrabber.getText("PrintManager.PageSetupPB"));
        
        jb_pagesetup.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                pageButtonClicked();
            }
        }); // addActionListener
        
        jb_printer.setText(SeeMeResourceGrabber.getText("PrintManager.PrinterSetupPB"));
        
        jb_printer.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                printerButtonClicked();
            }
        }); // addActionListener
        
        // Here printJob is still null, so the field shows the system default print service, or the
        // no-printer text if there is none.
        changePrinterLabel();
        
        jb_settings.setText(SeeMeResourceGrabber.getText("PrintManager.CommonSetupPB"));
        
        jb_settings.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent ae) {
                
                // The preferences dialog is opened with the application settings and restricted to
                // its "print" panel.
                PreferencesDialog d = new PreferencesDialog(PrintDialog.this);
                
                d.setSeeMeSettings(SeeMeContextFactory.getContext().getSeeMeSettings());
                d.init();
                
                // we want to be able to click on this panel ONLY
                String[] s = d.getAllPanels();
                // Every panel is disabled first and then "print" is removed from the disabled
                // list, so it stays the only usable panel.
                d.getDisabledPanels().addAll(Arrays.asList(s));
                d.getDisabledPanels().remove("print");
                d.setCurrentPanel("print");
                d.setVisible(true);
                
                // The document is rebuilt after the dialog returns, because it reads the print
                // options through ModelAnalyzer.getOptions.
                updatePreview();
            }
        }); // addActionListener
        
        // -------------------------------------------------------------------------
        // BorderLayout of contentPane
        // -------------------------------------------------------------------------
        
        contentPain.add(contentPane, BorderLayout.CENTER);
        
        // einstellen
        setPanel(contentPain);
        
        // ---- Das Model selbst
        JPanel loweredPane = new JPanel();
        loweredPane.setBorder(BorderFactory.createLoweredBevelBorder());
        loweredPane.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(previewPane);
        
        loweredPane.add(scrollPane, BorderLayout.CENTER);
        
        // The preview spans grid columns 0 to 2 and rows 0 to 7 with full weight, so it takes the
        // extra space. The right-hand column 3 holds zoom in rows 0 to 1, pages in rows 2 to 5 and
        // options in row 6.
        contentPane.add(loweredPane,
                new GridBagConstraints(0, 0, 3, 8, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 5, 5, 5), 0, 0));
        
        // ---- rechtes oberes Feld -- Vergroessierung (Zoom)
        JPanel zoomPane = new JPanel();
        zoomPane.setLayout(new GridBagLayout());
        zoomPane.setBorder(BorderFactory.createTitledBorder(SeeMeResourceGrabber.getText("ZoomBoxTitle")));
        
        contentPane.add(zoomPane, new GridBagConstraints(3, 0, 1, 2, 0.1, 0.1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        
        zoomPane.add(modelLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        
        zoomPane.add(cb_printZoom, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
        zoomPane.add(jb_fit, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));
        
        zoomPane.add(previewLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        
        zoomPane.add(cb_previewZoom, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
        // ---- rechtes mittleres Feld -- Seitendarstellung
        JPanel pagePanel = new JPanel();
        pagePanel.setLayout(new GridBagLayout());
        pagePanel.setBorder(BorderFactory.createTitledBorder(SeeMeResourceGrabber.getText("PageBoxTitle")));
        
        contentPane.add(pagePanel, new GridBagConstraints(3, 2, 1, 4, 0.1, 0.1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        
        pagePanel.add(cb_allPages, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
        pagePanel.add(cb_selectivePages, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
        // -------------- rechtes unteres Feld -----------------
        
        JPanel optionPane = new JPanel();
        optionPane.setLayout(new GridBagLayout());
        optionPane.setBorder(BorderFactory.createTitledBorder(SeeMeResourceGrabber.getText("OptionBoxTitle")));
        
        contentPane.add(optionPane, new GridBagConstraints(3, 6, 2, 1, 0.1, 0.1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        
        optionPane.add(jb_settings, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        optionPane.add(jb_pagesetup, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        optionPane.add(jb_printer, new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        optionPane.add(currentPrinterLabel, new GridBagConstraints(0, 3, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        optionPane.add(currentPrinter, new GridBagConstraints(0, 4, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }
    
    /*************************************************************************
     * Aktuallisiere das Label, das den Namen des aktuellen Druckers anzeigt (ein
     * 'null'-Reference wird als 'kein Drucker' angezeigt).
     */
    void changePrinterLabel() {
        // Without a job the field falls back to the default print service; with a job it names the
        // service the job currently uses.
        if (printJob == null) {
            if (PrintServiceLookup.lookupDefaultPrintService() == null) {
                currentPrinter.setText(SeeMeResourceGrabber.getText("PrintManager.noPrinter"));
            }
            else {
                currentPrinter.setText(PrintServiceLookup.lookupDefaultPrintService().getName());
            }
        }
        else {
            currentPrinter.setText(printJob.getPrintService().getName());
        }
    }
    
    
    //@todo: Fehlerbehandlung IO_CANNOT_PRINT
    public void showPrintDialog(Model aModel, String aJobName) {
        
        // If initialization failed, only the stored error is shown and the dialog never opens.
        if (!printingAllowed) {
            SeeMeMessage.displayError(errorString);
            return;
        }
        // The model must be set before updateGUI and updatePreview, because the combo listeners
        // they trigger and the rebuilt document both read it.
        model = aModel;
        
        // Resetting the combos fires their listeners only when the selection actually changes, so
        // the explicit updatePreview afterwards makes sure the preview is built for this model
        // either way.
        updateGUI();
        updatePreview();
        // The job name is read only when printing starts, so setting it after the preview is built
        // is enough.
        jobName = aJobName;
        
        // Display the Window centered on the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        
        // The size is clamped to the screen so the centred location never goes negative. Example:
        // a 1280x1024 screen and a 700x550 dialog give the location (290, 237).
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        
        setVisible(true);
    }
    
    /**
     * Opens the system page setup for the current job, or shows the stored error when printing is
     * not allowed.
     */
    public void showPageDialog() {
        if (printingAllowed) {
            // pageDialog returns the format passed in when the user cancels, so pageFormat is
            // unchanged in that case.
            pageFormat = printJob.pageDialog(pageFormat);
        }
        else {
            SeeMeMessage.displayError(errorString);
        }
    }
    
    /**
     * OK Button handler
     *
     * @param evt
     *            ActionEvent
     */
    @Override
    protected void okActionPerformed(final ActionEvent evt) {
        
        // it is possible that the user clicks the OK button
        // more than once
        button_OK.setEnabled(false);
        
        // If no job exists, a new job is created, and with it the default page format.
        if (printJob == null) {
            initializePrinterJob(); // @todo: Fehlerbehandlung?
        }
        
        PrinterDocument toPrint;
        // Selective printing prints a separate document taken from the current one, while the
        // preview keeps the full document.
        if (cb_selectivePages.isSelected()) {
            toPrint = printerDocument.getSelectionDocument();
        }
        else {
            toPrint = printerDocument;
        }
        
        // The job takes its page count and per-page formats from the chosen document.
        printJob.setPageable(toPrint);
        
        // printJob.print blocks until the job has been spooled, so it runs on its own thread
        // instead of the event thread.
        class PrintOutThread extends Thread {
            @Override
            public void run() {
                
                try {
                    // OK is enabled again from the worker thread before the dialog's own OK
                    // handling runs.
                    button_OK.setEnabled(true);
                    
                    // this calls okActionPerformed() on SeeMeDialog
                    PrintDialog.super.okActionPerformed(evt);
                    printJob.setJobName(jobName);
                    
                    // The model is flagged for the duration of the print call. The finally block
                    // clears the flag on success and on failure alike.
                    model.setSaveSafe(true);
                    printJob.print();
                }
                catch (PrinterException e) {
                    model.setSaveSafe(false);
                    
                    // A failed job is cancelled, logged and reported with a localized error
                    // message.
                    printJob.cancel(); // 'Job beenden'
                    LOGGER.info(e, e);
                    SeeMeMessage.displayError(SeeMeResourceGrabber.getText("print.error"));
                }
                finally {
                    model.setSaveSafe(false);
                }
            } // run
        } // inkl. Klasse PrintOutThread
        
        new PrintOutThread().start();
    } // okActionPerformed()
    
    // Button Handler
    private void pageButtonClicked() {
        // The page format determines the page size, so the document is rebuilt after page setup.
        showPageDialog();
        updatePreview();
    }

    // Button Handler
    private void printerButtonClicked() {
        // The printDialog result is ignored. The label is refreshed either way from the service
        // the job now uses.
        printJob.printDialog();
        changePrinterLabel();
    }

    /**
     * Diese Methode aktualisiert Funktionelemente
     */
    private void updatePreview() {
        
        // This is the only place printerDocument is assigned. It is replaced on every call, which
        // is why the fit button and OK work only after a first preview.
        printerDocument = ModelAnalyzer.createPrinterDocument(model, pageFormat, printZoomFactor,
                ModelAnalyzer.getOptions());
        previewPane.initialize(printerDocument, model, pageFormat, printZoomFactor);
        
        repaint();
        validate();
        // validateTree must be called while holding the component tree lock.
        synchronized (getTreeLock()) { // validateTree() must hold the tree lock (since Java 7)
            validateTree();
        }
    }
    
    private void updateGUI() {
        // Each time the dialog opens, these controls go back to all pages, 100% print zoom and 25%
        // preview zoom.
        cb_allPages.setSelected(true);
        cb_printZoom.setSelectedItem("100%");
        cb_previewZoom.setSelectedItem("25%");
        
    }
    
    /** Init Konstruktoraufgabe - Falls erfolglos -> ein 'null'-Reference */
    private void initializePrinterJob() {
        
        // The flag is cleared first and set only after both the job and its default page have been
        // obtained, so any exception leaves printing disabled.
        this.printingAllowed = false;

        try {
            printJob = PrinterJob.getPrinterJob();
            pageFormat = printJob.defaultPage();
            this.printingAllowed = true;
        }
        catch (java.lang.SecurityException e) {
            // The error is shown at once while the dialog is being constructed. The same key is
            // kept so later calls can show it again.
            SeeMeMessage.displayError("IO_PRINT_NO_PRINTER_ACCESS");
            errorString = "IO_PRINT_NO_PRINTER_ACCESS";
        }
        catch (java.lang.NullPointerException e) {
            SeeMeMessage.displayError("IO_PRINT_SETUP_ERROR");
            errorString = "IO_PRINT_SETUP_ERROR";
        }
    }

}// Klasse PrintDialog

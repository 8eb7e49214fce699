/*
 * Shows a modal preferences dialog with a list of preference panels on the left and the selected
 * panel on the right. The panels come from IPrefPanelProvider services. Each provider's panel is
 * created and initialised by prepare, then wrapped in a scrollable container, and the dialog keeps
 * its list in step with service events while it is open. Call setSeeMeSettings before init,
 * because prepare hands those settings to every panel before the panel initialises. OK saves every
 * panel and flushes the base preferences, while OK and Cancel both dispose all panels and remove
 * the service listener that init added.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.swing.SwingTools;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

public class PreferencesDialog extends SeeMeDialog {
    private static final long serialVersionUID = -2304923738966465057L;
    
    private static final Logger LOGGER = Logger.getLogger(PreferencesDialog.class);

    /**
     * Pairs a preference panel with the scrollable container shown on the right. Equality and hash
     * use only the panel's class, so descriptors for two separately created panels of the same
     * class count as equal; the removal branch of the service listener depends on this.
     */
    private static final class PrefPanelDescriptor {
        /**
         * The panel whose settings, ID, title, icon and help ID the dialog reads.
         */
        private final AbstractPrefPanel panel;
        /**
         * Container returned by createRightPanel; setCurrentPanel puts this into the right-hand
         * area, not the bare panel.
         */
        private final JComponent container;
        
        public AbstractPrefPanel getPreferencesPanel() {
            return panel;
        }
        
        public JComponent getContainerComponent() {
            return container;
        }

        public PrefPanelDescriptor(AbstractPrefPanel panel, JComponent container) {
            this.panel = panel;
            this.container = container;
        }
        
        /**
         * Equal when the other object is a descriptor whose panel has exactly the same runtime
         * class; a subclass of that panel class does not match.
         */
        @Override
        public boolean equals(Object aObj) {
            return aObj != null && aObj instanceof PrefPanelDescriptor && panel.getClass() == ((PrefPanelDescriptor) aObj).panel.getClass();
        }
        
        /**
         * Consistent with equals: hashed on the panel class alone.
         */
        @Override
        public int hashCode() {
            return panel.getClass().hashCode();
        }
        
        @Override
        public String toString() {
            return new ToStringBuilder(this)
                .append("panel.class", ClassUtils.getShortClassName(panel.getClass()))
                .toString();
        }
    }
    
    /** the default help reference if no others are given */
    public static final String DEFAULT_HELP_CONTEXT = null;
    
    /** service listener for providers of options panels */
    private transient ServiceListener itsServiceListener = new ServiceAdapter<IPrefPanelProvider>(IPrefPanelProvider.SERVICE_NAME) {
        // Keeps the list model in step with the IPrefPanelProvider service: event type 1 inserts
        // the provider's panel and event type 4 removes the matching one; other types do nothing.
        @Override
        protected void serviceChangedFiltered(ServiceEvent aEvent) {
            IPrefPanelProvider provider = (IPrefPanelProvider) aEvent.getService();
            DefaultListModel model = (DefaultListModel) list.getModel();
            if (aEvent.getType() == 1) {
                // keep the order of the registered services
                List<IPrefPanelProvider> services = SeeMeContextFactory.getContext().getServiceManager().getServices(IPrefPanelProvider.SERVICE_NAME, IPrefPanelProvider.class);
                // The provider's position in the service manager's current list becomes the model
                // index, so a new entry lands where a full reload would put it; for example, at
                // index 2 it goes before the current third entry.
                int idx = ArrayUtils.indexOf(services.toArray(), provider);
                PrefPanelDescriptor panelDesc = prepare(provider);
                model.add(idx, panelDesc);
                return;
            } else if (aEvent.getType() == 4) {
                // A new descriptor is prepared only so the entry can be matched by panel class.
                // After the first match the listed panel and this temporary one are both disposed.
                int size = model.getSize();
                PrefPanelDescriptor panelDesc = prepare(provider);
                for (int i = 0; i < size; i++) {
                    PrefPanelDescriptor elementAt = (PrefPanelDescriptor) model.elementAt(i);
                    if (elementAt.equals(panelDesc)) {
                        model.remove(i);
                        elementAt.panel.disposePanel();
                        panelDesc.panel.disposePanel();
                        return;
                    }
                }
                return;
            }
        }
    };

    /** the scrollable list on the left */
    private JList list;

    /** all panels which are not to be shown */
    private Set<String> disabledPanels = new HashSet<String>();

    /**
     * Handed to each panel in prepare; it must be set before init, and okActionPerformed flushes
     * its base preferences.
     */
    private SeeMeSettings seeMeSettings;

    /**
     * Right-hand area, created in init, that holds the welcome label until a panel is selected and
     * then one panel container at a time.
     */
    private JPanel rightPanel;

    /**
     * constructor with a parent frame
     * @param parent
     */
    public PreferencesDialog(JFrame parent) {
        // Modal dialog; the null and 7 are passed through to SeeMeDialog unchanged.
        super(parent, true, null, 7);
    }

    /** constructor */
    public PreferencesDialog(JDialog parent) {
        super(parent, true, null, 7);
    }

    /** retrieve the registered panel factories from service manager */
    private List<IPrefPanelProvider> getPanelProviders() {
        // Returns the providers in the service manager's order, which sets the order of the list.
        return SeeMeContextFactory.getContext().getServiceManager().getServices(IPrefPanelProvider.SERVICE_NAME, IPrefPanelProvider.class);
    }
    
    /** 
     * initialize all tabs or categories supported by default.
     */
    public void init() {
        // Registers the service listener first; disposePanels removes it again when the dialog
        // closes through OK or Cancel.
        SeeMeContextFactory.getContext().getServiceManager().addServiceListener(itsServiceListener);
        this.setTitle(SeeMeResourceGrabber.getText("PreferencesDialog.title"));
        JPanel mainPanel = new JPanel(new BorderLayout());
        // list on the left
        JPanel listPanel = new JPanel(new BorderLayout());

        // the welcome label on the right
        rightPanel = new JPanel(new BorderLayout());
        JPanel rightPanel_Main = new JPanel(new FlowLayout(FlowLayout.CENTER));
        rightPanel_Main.add(new JLabel(SeeMeResourceGrabber.getText("prefs_choose")));
        rightPanel_Main.setBorder(BorderFactory.createEmptyBorder(50, 3, 3, 3));
        rightPanel.add(rightPanel_Main, BorderLayout.CENTER);
        rightPanel.setBorder(BorderFactory.createEmptyBorder());

        // populate all panels from services
        DefaultListModel model = new DefaultListModel();
        // A provider whose create, setup or init throws is logged and skipped, so one bad panel
        // does not stop the dialog from opening.
        for (IPrefPanelProvider factory : getPanelProviders()) {
            try {
                PrefPanelDescriptor e = prepare(factory);
                model.addElement(e);
            } catch (Throwable e) {
                LOGGER.error(e, e);
            }
        }
        
        list = new JList(model);
        list.setCellRenderer(new IconDecoratedListCellRenderer());
        // Switches the right-hand panel when the selection changes. When a panel whose ID is in
        // disabledPanels is chosen, the selection jumps back to the last enabled index. previous
        // starts at -1, so before any enabled panel has been shown the disabled selection is left
        // as it is.
        list.addListSelectionListener(new ListSelectionListener() {
            int previous = -1;
            public void valueChanged(ListSelectionEvent event) {
                Object selection = list.getSelectedValue();
                if (selection instanceof PrefPanelDescriptor) {
                    PrefPanelDescriptor prefPanelInfo = ((PrefPanelDescriptor) selection);
                    if (!disabledPanels.contains(((PrefPanelDescriptor) selection).getPreferencesPanel().getID())) {
                        setCurrentPanel(prefPanelInfo);
                        previous = list.getSelectedIndex();
                    } else {
                        if(previous != -1) {
                            list.setSelectedIndex(previous);
                        }
                    }
                }
            }
        });
        // Only one panel can be chosen at a time, which matches the single right-hand area.
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        listPanel.setBorder(BorderFactory.createEmptyBorder());
        listPanel.add(list, BorderLayout.CENTER);

        // The list scrolls vertically only; long titles are not given a horizontal scroll bar.
        JScrollPane scrollPane = new JScrollPane(listPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        mainPanel.add(scrollPane, BorderLayout.WEST);
        mainPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        mainPanel.add(rightPanel, BorderLayout.CENTER);
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);

        this.setSize(700, 600);
        // No panel is selected yet, so the help reference starts as the default, null.
        helpID = DEFAULT_HELP_CONTEXT;
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Creates one panel from the provider, passes it the settings and then calls its init, in that
     * order, because panel init can read the settings. The panel is then wrapped for display.
     */
    private PrefPanelDescriptor prepare(IPrefPanelProvider factory) {
        AbstractPrefPanel tempPanel = factory.create();
        tempPanel.setSeeMeSettings(seeMeSettings);
        tempPanel.init();
        JPanel rightSubPanel = createRightPanel(tempPanel);
        PrefPanelDescriptor e = new PrefPanelDescriptor(tempPanel, rightSubPanel);
        return e;
    }

    /**
     * right panel
     * @param base
     * @return
     */
    private JPanel createRightPanel(JComponent base) {
        // Puts the panel in a scroll pane with both scroll bars as needed, inside a vertical
        // BoxLayout panel aligned to the top.
        JPanel retPanel = new JPanel();
        retPanel.setBorder(null);
        retPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        retPanel.setLayout(new BoxLayout(retPanel, BoxLayout.Y_AXIS));
        JScrollPane jsc = new JScrollPane(base, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        retPanel.add(jsc);
        return retPanel;
    }
    
    /**
     * sets which panel is visible
     * 
     * @param id
     *            the panel id argument
     */
    public void setCurrentPanel(String id) {
        // Selects the first panel whose ID equals id, by linear search. An unknown id changes
        // nothing. id must not be null, or equals throws once the list has entries.
        for (int i = 0; i < list.getModel().getSize(); i++) {
            PrefPanelDescriptor panel = (PrefPanelDescriptor) list.getModel().getElementAt(i);
            if (id.equals(panel.getPreferencesPanel().getID())) {
                setCurrentPanel(panel);
                list.setSelectedValue(panel, true);
                return;
            }
        }
    }

    /**
     * Replaces the right-hand content with this descriptor's container and calls revalidate so the
     * layout is recomputed for the new child. The dialog's help reference then follows the panel's
     * help ID.
     */
    private void setCurrentPanel(PrefPanelDescriptor panel) {
        rightPanel.setVisible(false);
        rightPanel.removeAll();
        rightPanel.add(panel.getContainerComponent(), BorderLayout.CENTER);
        rightPanel.setVisible(true);
        rightPanel.revalidate();

        if (panel.getPreferencesPanel() != null) {
            helpID = panel.getPreferencesPanel().getHelpID();
        } else {
            helpID = DEFAULT_HELP_CONTEXT;
        }
    }
    
    /**
     * return all panel id's
     * 
     * @return array of panel identifiers
     */
    public String[] getAllPanels() {
        // IDs are returned in list order, disabled panels included, one entry for each model
        // element.
        String[] d = new String[list.getModel().getSize()];
        for (int i = 0; i < list.getModel().getSize(); i++) {
            d[i] = ((PrefPanelDescriptor) list.getModel().getElementAt(i)).getPreferencesPanel().getID();
        }
        return d;
    }

    /**
     * action performed
     * 
     * @param evt
     *            the action event given
     */
    protected void okActionPerformed(final ActionEvent evt) {
        // Saves every panel in list order and ORs their exit codes into restart. If a panel throws
        // InvalidInputException, the panels after it are not saved, the failing panel is selected
        // with a message, and the dialog stays open; panels saved before it keep their saved
        // values.
        boolean restart = false;
        PrefPanelDescriptor current = null;
        try {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                PrefPanelDescriptor panel = (PrefPanelDescriptor) list.getModel().getElementAt(i);
                if (panel.getPreferencesPanel() != null) {
                    current = panel;
                    // current is set before the save so the catch block knows which panel failed.
                    AbstractPrefPanel.Exitcode ec = panel.getPreferencesPanel().saveSettings();
                    LOGGER.debug(panel.getPreferencesPanel().getID() + "#saveSettings= " + ec);
                    restart |= (ec == AbstractPrefPanel.Exitcode.RESTART_REQUIRED);
                }
            }
        } catch (InvalidInputException e) {
            list.setSelectedValue(current, true);
            SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("settings.conflict", e.getMessage()));
            return;
        }

        // If any panel reported RESTART_REQUIRED, the user is told and the dialog is disabled
        // before it closes.
        if (restart) {
            SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("Preferences.restartRequired"));
            setEnabled(false);
        }
        
        // A flush failure is logged and shown, but the dialog still goes on to close.
        try {
            seeMeSettings.getBasePrefs().flush();
        } catch (IOException e) {
            LOGGER.warn(e, e);
            SeeMeMessage.displayError(e.toString());
        }

        // The base class closes first, then the panels are disposed and the listener is removed.
        super.okActionPerformed(evt);
        disposePanels();
    }

    /**
     * Disposes each listed panel and detaches the service listener. Both close paths call this, so
     * no further service events reach a closed dialog.
     */
    private void disposePanels() {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            PrefPanelDescriptor panel = (PrefPanelDescriptor) list.getModel().getElementAt(i);
            if (panel.getPreferencesPanel() != null) {
                panel.getPreferencesPanel().disposePanel();
            }
        }
        SeeMeContextFactory.getContext().getServiceManager().removeServiceListener(itsServiceListener);
    }
    
    /**
     * cancel action performed
     * 
     * @param aEvt
     *            the action event given
     */
    protected void cancelActionPerformed(final ActionEvent aEvt) {
        // Nothing is saved; panels are disposed the same way as on OK.
        super.cancelActionPerformed(aEvt);
        disposePanels();
    }

    /**
     * allows to decide which panels are to be shown.
     * 
     * @return the identifiers of all panels that are not shown.
     */
    public Set<String> getDisabledPanels() {
        // Returns the live set rather than a copy, so IDs added by a caller hide those entries the
        // next time they are rendered and block their selection. It does not remove them from
        // getAllPanels or from saving.
        return disabledPanels;
    }
    
    /**
     * Must be called before init; see prepare.
     */
    public void setSeeMeSettings(SeeMeSettings aSeeMeSettings) {
        seeMeSettings = aSeeMeSettings;
    }
    
    /**
     * custom list cell renderer which sets an icon
     */
    private class IconDecoratedListCellRenderer extends DefaultListCellRenderer {
        /**
         * Draws each entry with its icon above the centred title, a light grey line underneath,
         * and the panel's description as tooltip.
         */
        private static final long serialVersionUID = -2133140279943951991L;
        
        @Override
        public Component getListCellRendererComponent(final JList jlist, final Object value, final int index, 
                final boolean isSelected, final boolean hasFocus) {
            // The base call sets selection colours and font; the lines after it override text,
            // icon, alignment and border.
            super.getListCellRendererComponent(jlist, value, index, isSelected, hasFocus);

            PrefPanelDescriptor entry = (PrefPanelDescriptor) value;
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
                    BorderFactory.createEmptyBorder(2, 3, 2, 3)));

            setText(entry.getPreferencesPanel().getTitle());

            // An entry without an icon keeps whatever icon the base renderer set; otherwise the
            // icon is first converted with SwingTools.toImageIcon.
            Icon icon = entry.getPreferencesPanel().getIcon();
            if (icon != null) {
                icon = SwingTools.toImageIcon(icon);
                setIcon(icon);
            }

            setToolTipText(entry.getPreferencesPanel().getDescription());
            // Entries with a disabled ID are drawn hidden and disabled, and the selection listener
            // also refuses to show them.
            setVisible(!disabledPanels.contains(entry.getPreferencesPanel().getID()));
            setEnabled(!disabledPanels.contains(entry.getPreferencesPanel().getID()));
            return this;
        }
    }
}

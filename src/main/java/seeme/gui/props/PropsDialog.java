/*
 * A dialog that lists property panels on the left and shows the selected panel on the right. init
 * builds the layout and creates the list, so it must run before showPropertiesFor. Each
 * showPropertiesFor call asks every registered IPropPanelProvider for a new panel, hands it the
 * PropsManager given through setPropsManager, offers it the object and lists only the panels that
 * accept it. Selecting a list entry swaps that panel's scroll container into the right side.
 */
package seeme.gui.props;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

public class PropsDialog extends SeeMeDialog {

    private static final long serialVersionUID = 2123771245665124609L;

    private static final Logger LOGGER = Logger.getLogger(PropsDialog.class);

    /** main UI component */
    private JList list;

    /**
     * Passed to every panel built in getPropsInfo; it stays null unless setPropsManager was called
     * first.
     */
    private PropsManager propsManager;

    /**
     * Holds the choose prompt until a panel is selected, then exactly one panel container at a
     * time.
     */
    private JPanel rightPanel;

    public PropsDialog(final JFrame parent, final boolean modal) {
        super(parent, modal, null, 0);
    }

    public PropsDialog(final JDialog parent, final boolean modal) {
        super(parent, modal, null, 0);
    }

    public void showPropertiesFor(final Object anObject) {

        // Read before the list model is replaced below.
        final Object old = list.getSelectedValue();
        final List<PropsPanelInfo> x = new Vector<PropsPanelInfo>();
        // getPropsInfo builds fresh panels on each call, so every show creates new panel instances
        // and containers.
        for (final PropsPanelInfo info : getPropsInfo()) {
            // changedObservedObject stores the object and returns whether the panel can display
            // it; only panels that return true are listed.
            final boolean observable = info.getPropsPanel().changedObservedObject(anObject);
            if (observable) {
                x.add(info);
            }
        }

        // Read-only list model over the accepted panels; the renderer draws each entry by its
        // panel's title and icon.
        list.setModel(new AbstractListModel() {

            private static final long serialVersionUID = 6669096426170249375L;

            @Override
            public int getSize() {
                return x.size();
            }

            @Override
            public Object getElementAt(final int i) {
                return x.get(i);
            }

        });

        if (x.contains(old)) {
            list.setSelectedValue(old, true); // Auf neue Properties-Panels umstellen
        } else {
            // Changing the selection fires the selection listener, which puts the chosen panel on
            // the right.
            list.setSelectedIndex(0); // Auf erstes panel stellen.
        }
        repaint(); // Fenster neu zeichnen
        // Shows the dialog; for a modal dialog this call blocks until it is closed.
        setVisible(true);
    }


    /**
     * Builds the widgets once; list is created here, which showPropertiesFor needs.
     */
    public void init() {

        setTitle(SeeMeResourceGrabber.getText("PropertiesDialog.title"));

        final JPanel mainPanel = new JPanel(new BorderLayout());

        final JPanel listPanel = new JPanel(new BorderLayout());

        rightPanel = new JPanel(new BorderLayout());
        final JPanel rightPanel_Main = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // Placeholder prompt shown on the right until a panel is selected.
        rightPanel_Main.add(new JLabel(SeeMeResourceGrabber.getText("prefs_choose")));
        rightPanel_Main.setBorder(BorderFactory.createEmptyBorder(50, 3, 3, 3));
        rightPanel.add(rightPanel_Main, BorderLayout.CENTER);
        rightPanel.setBorder(BorderFactory.createEmptyBorder());

        list = new JList();
        list.setCellRenderer(new IconDecoratedListCellRenderer());
        // Only PropsPanelInfo selections switch the right side; a cleared selection gives null,
        // which is ignored, so the last shown panel stays.
        list.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(final ListSelectionEvent event) {
                final Object selection = list.getSelectedValue();
                if (selection instanceof PropsPanelInfo) {
                    final PropsPanelInfo propsPanelInfo = (PropsPanelInfo) selection;
                    setCurrentPanel(propsPanelInfo);
                }
            }

        });
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        listPanel.setBorder(BorderFactory.createEmptyBorder());
        listPanel.add(list, BorderLayout.CENTER);

        mainPanel.add(listPanel, BorderLayout.WEST);
        mainPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        mainPanel.add(rightPanel, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        setSize(700, 600);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * Erzeugt fuer jeden beim ServiceManager registrierten
     * {@link IPropPanelProvider} ein Panel samt umgebendem Container.
     * 
     * @return liste der Panel-Infos
     */
    private List<PropsPanelInfo> getPropsInfo() {
        // Each provider's panel receives the manager and its init call before it is wrapped; a
        // provider or panel that throws is logged and skipped, so the remaining panels still
        // appear.
        final List<PropsPanelInfo> p = new Vector<PropsPanelInfo>();
        for (final IPropPanelProvider clazz : getPanelProviders()) {
            try {
                final AbstractPropsPanel tempPanel = clazz.create();
                tempPanel.setPropertiesManager(propsManager);
                tempPanel.init();

                p.add(new PropsPanelInfo(tempPanel, createRightPanel(tempPanel)));
            } catch (final Throwable e) {
                LOGGER.warn(e, e);
            }
        }
        return p;
    }

    /**
     * Returns every provider registered under SERVICE_NAME, such as the three that
     * PropsManager.init registers.
     */
    private List<IPropPanelProvider> getPanelProviders() {
        return SeeMeContextFactory.getContext().getServiceManager()
                .getServices(IPropPanelProvider.SERVICE_NAME, IPropPanelProvider.class);
    }

    /**
     * Kapselt das Panel in ein Scrollpane.
     * 
     * @param base
     *            das panel, welches angezeigt werden will
     * @return finales panel, dass im rechten Teil des Prop Dialogs auftaucht.
     *         Wird in die Liste gepackt.
     */
    private JPanel createRightPanel(final JComponent base) {
        final JPanel retPanel = new JPanel();
        retPanel.setBorder(null);
        retPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        retPanel.setLayout(new BoxLayout(retPanel, BoxLayout.Y_AXIS));

        // Scroll bars appear only when the panel is larger than the visible area.
        final JScrollPane jsc = new JScrollPane(base,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        retPanel.add(jsc);
        return retPanel;
    }

    /**
     * Zeige das entsprechende panel an.
     * 
     * @param panel
     *            eines der panels, die {@link #getPropsInfo} liefert
     */
    private void setCurrentPanel(final PropsPanelInfo panel) {
        // The previous container is removed before the chosen one is added, because
        // BorderLayout.CENTER holds one component; revalidate then lays out the new content.
        rightPanel.setVisible(false);
        rightPanel.removeAll();
        rightPanel.add(panel.getContainerComponent(), BorderLayout.CENTER);
        rightPanel.setVisible(true);
        rightPanel.revalidate();
    }

    /**
     * Pairs a panel with its scroll container; the list shows these entries and the selection
     * listener displays the container.
     */
    private static class PropsPanelInfo {

        private final AbstractPropsPanel panel;
        private final JComponent container;

        private AbstractPropsPanel getPropsPanel() {
            return this.panel;
        }

        private JComponent getContainerComponent() {
            return this.container;
        }

        public PropsPanelInfo(final AbstractPropsPanel panel, final JComponent container) {
            this.panel = panel;
            this.container = container;
        }

    }

    /**
     * Version, die Icons berücksichtigt (sofern vorhanden).
     */
    private static class IconDecoratedListCellRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = -3595900815521112288L;

        @Override
        public Component getListCellRendererComponent(final JList jlist, // the list
                final Object value,
                // value to display
                final int index, // cell index
                final boolean isSelected, // is the cell selected
                final boolean hasFocus // does the cell have focus
        ) {
            super.getListCellRendererComponent(jlist, value, index, isSelected,
                    hasFocus);
            // The cast holds because the list model set in showPropertiesFor contains only
            // PropsPanelInfo values.
            final PropsPanelInfo entry = (PropsPanelInfo) value;
            setVerticalTextPosition(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.RIGHT);
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
                    BorderFactory.createEmptyBorder(2, 3, 2, 3)));
            // Replaces the toString text that the default renderer set with the panel's title.
            setText(entry.getPropsPanel().getTitle());
            // The icon is set only when the panel has one; otherwise the cell shows text alone.
            if (entry.getPropsPanel().getIcon() != null) {
                setIcon(entry.getPropsPanel().getIcon());
            }
            return this;
        }

    }

    /**
     * Must be called before showPropertiesFor for the created panels to receive a manager.
     */
    public void setPropsManager(final PropsManager aPropsManager) {
        propsManager = aPropsManager;
    }

}

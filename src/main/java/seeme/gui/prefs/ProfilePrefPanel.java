/*
 * Shows every profile provider as a row in a checkbox table and turns the checked rows into the
 * view profile. When the table model is built, it asks the profile manager for the current view
 * profile and collects its template IDs. A provider's row starts checked when its template ID is
 * among those IDs. On save, each checked provider creates a profile, and the profiles are wrapped
 * in a Queue that replaces the view profile.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;
import seeme.profiles.IProfile;
import seeme.profiles.IProfileProvider;
import seeme.profiles.Queue;
import seeme.system.SeeMeContextFactory;

public class ProfilePrefPanel extends AbstractPrefPanel {

    private final static Logger LOGGER = Logger.getLogger(ProfilePrefPanel.class);
    private static final long serialVersionUID = 4593944283186589600L;
    private JTable table;

    /**
     * Renders column 1, which is declared as IProfile, although its cells hold IProfileProvider
     * objects, so the value is cast to the provider type.
     */
    public static class ProfileProviderTableCellRenderer extends DefaultTableCellRenderer {

        static final long serialVersionUID = -3186589600459394428L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            IProfileProvider profile = (IProfileProvider) value;
            setText(profile.getName());
            // A tooltip is set only when the description contains non-whitespace text.
            if (profile.getDescription() != null && profile.getDescription().trim().length() > 0) {
                setToolTipText(profile.getDescription());
            }
            return this;
        }
    }

    @Override
    public String getID() {
        return "profile".intern();
    }

    @Override
    protected void init() {
        icon = SeeMeResourceGrabber.getAnyIcon("BCard.png");
        title = "Profile";
        // initComponents must run first, because initSettings configures the table it creates.
        initComponents();
        initSettings();
        LOGGER.debug("created");
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(new TitledBorder("Profile:"));
        table = new JTable();
        add(table, BorderLayout.CENTER);
    }

    private void initSettings() {
        table.setModel(new ProfileTableModel());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(IProfile.class, new ProfileProviderTableCellRenderer());
        // Column 0 holds only the checkbox, so it is capped at 25 pixels.
        table.getColumnModel().getColumn(0).setMaxWidth(25);
    }

    @Override
    protected Exitcode saveSettings() throws InvalidInputException {
        List<IProfile> selProfiles = new Vector<IProfile>();
        // Walks the rows in order and creates a profile for each checked provider. If rows 0 and 2
        // are checked, the Queue holds two profiles in that order.
        for (int i = 0; i < table.getRowCount(); i++) {
            if ((Boolean) table.getModel().getValueAt(i, 0)) {
                IProfileProvider profileProvider = (IProfileProvider) table.getModel().getValueAt(i, 1);
                selProfiles.add(profileProvider.create());
            }
        }

        Queue pr = new Queue();
        pr.setProfiles(selProfiles.toArray(new IProfile[0]));

        // With no row checked, the view profile becomes an empty Queue.
        SeeMeContextFactory.getContext().getProfileManager().setViewProfile(pr);
        return Exitcode.OK;
    }

    public static class ProfileTableModel extends DefaultTableModel {

        static final long serialVersionUID = 0;
        /**
         * A Boolean column class makes JTable draw column 0 as checkboxes, and the IProfile class
         * selects the provider renderer for column 1.
         */
        private final Class<?>[] columnClasses = {Boolean.class, IProfile.class};

        @Override
        public Class<?> getColumnClass(int column) {
            return columnClasses[column];
        }

        public ProfileTableModel() {
            super();
            // The column count must be set before addRow so that each added row gets both cells.
            setColumnCount(columnClasses.length);
            IProfile current = SeeMeContextFactory.getContext().getProfileManager().getViewProfile();
            Vector<String> vp = new Vector<String>();
            LOGGER.debug("---------------------------------");
            // A Queue contributes the template IDs of all its member profiles, and any other
            // profile contributes only its own template ID.
            if (current instanceof Queue) {
                Queue profilQ = (Queue) current;
                IProfile[] ps = profilQ.getProfiles();
                for (IProfile p : ps) {
                    IProfile profil = p;
                    vp.add(profil.getTemplateID());
                    LOGGER.debug("Adding Profile: " + profil.getName());
                }
            } else {
                LOGGER.debug("TID: " + current.getTemplateID());
                vp.add(current.getTemplateID());
            }


            List<IProfileProvider> allProfiles = SeeMeContextFactory.getContext().getProfileManager().getAllProfiles(1);
            for (IProfileProvider p : allProfiles) {
                // A row starts checked when its provider's template ID matches one collected from
                // the current view profile.
                boolean sel = vp.contains(p.getTemplateID());
                addRow(new Object[]{sel, p});
            }

        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the checkbox column can be edited, so the provider column stays read-only.
            return column == 0;
        }
    }

}

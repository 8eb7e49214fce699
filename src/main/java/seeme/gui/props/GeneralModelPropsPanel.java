/*
 * Shows a model's name, rough uncompressed size, dimensions, dirty flag, storage path, repository,
 * snapshot count, real-model flag, format and comment, plus two editable checkboxes.
 * changeObservedModel fills every field from the model and the shared SeeMeContext and accepts any
 * model. The two checkbox listeners write back to whatever getObservedObject returns, so they
 * depend on the base class having stored the SeeMeModel first. The repository name and importer
 * name lookups fall back to the raw ids when they fail.
 */
package seeme.gui.props;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import seeme.gui.SeeMeModel;
import seeme.io.export.IImporter;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.utils.Toolbox;

/**
 * Display some common model properties.
 */
public class GeneralModelPropsPanel extends AbstractPropsPanel {

    private static final long serialVersionUID = -8508932564414729106L;

    /**
     * Public identifier, also returned by getID.
     */
    public static final String ID = GeneralModelPropsPanel.class.getName();

    private JLabel lName = new JLabel("Name:");

    private JTextComponent cName = createDisabledTextField();

    private JLabel lSize = new JLabel("Größe unkomprimiert (grob):");

    private JTextComponent cSize = createDisabledTextField();

    private JLabel lDim = new JLabel("Maße [Pixel]:");

    private JTextComponent cDim = createDisabledTextField();

    private JLabel lDirty = new JLabel("Verändert:");

    private JCheckBox cDirty = createDisabledCheckBox();

    private JLabel lPath = new JLabel("Ablageort:");

    private JTextComponent cPath = createDisabledTextField();

    private JLabel lRep = new JLabel("Ablagesystem:");

    private JTextComponent cRep = createDisabledTextField();

    private JLabel lSnapno = new JLabel("Anzahl der Snapshots:");

    private JTextComponent cSnapno = createDisabledTextField();

    private JLabel lReal = new JLabel("Real-Model:");

    private JCheckBox cReal = createDisabledCheckBox();

    private JLabel lSOM = new JLabel("auch als SOM speichern:");

    /**
     * One of the two enabled checkboxes; its listener writes the choice straight back to the
     * model.
     */
    private JCheckBox cSOM = createCheckBox();

    private JLabel lImages;

    private JCheckBox cImages;

    private JLabel lFormatTypeId;

    private JTextComponent cFormatTypeId;

    private JLabel lComment;

    private JTextComponent cComment;

    /**
     * Create panel and set icon and title.
     */
    public GeneralModelPropsPanel() {
        super();

        // The cast relies on the observed object being the SeeMeModel last passed to
        // changeObservedModel.
        cSOM.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent aE) {
                final SeeMeModel model = (SeeMeModel) getObservedObject();
                model.setSaveWithSom(cSOM.isSelected());
            }
        });

        // Created here, after the field initializers have run, because initComponents adds these
        // components and would otherwise receive null.
        this.lImages = new JLabel("Snapshot-Bilder speichern:");

        this.cImages = createCheckBox();
        this.cImages.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent aE) {
                final SeeMeModel model = (SeeMeModel) getObservedObject();
                model.setSaveWithSnapshotImages(cImages.isSelected());
            }
        });

        this.lFormatTypeId = new JLabel("Format:");
        this.cFormatTypeId = createDisabledTextField();

        this.lComment = new JLabel("Modell-Kommentar:");
        this.cComment = createDisabledTextField();

        // Must run after every field above is assigned.
        initComponents();

        itsTitle = "Allgemein";
        itsIcon = new ImageIcon(GeneralModelPropsPanel.class.getResource("properties.gif"));
    }

    /**
     * @see seeme.gui.props.AbstractPropsPanel#getID()
     */
    public String getID() {
        return ID;
    }

    /**
     * Initialize swing components and layout.
     */
    private void initComponents() {
        // Two columns with wrap 2: right-aligned labels on the left, growing value components on
        // the right.
        setLayout(new MigLayout("fillx, wrap 2"));

        add(lName, "align right");
        add(cName, "growx, align left");

        add(lSize, "align right");
        add(cSize, "growx, align left");

        add(lDim, "align right");
        add(cDim, "growx, align left");

        add(lDirty, "align right");
        add(cDirty, "growx, align left");

        add(lPath, "align right");
        add(cPath, "growx, align left");

        add(lRep, "align right");
        add(cRep, "growx, align left");

        add(lSnapno, "align right");
        add(cSnapno, "growx, align left");

        add(lReal, "align right");
        add(cReal, "growx, align left");

        add(lSOM, "align right");
        add(cSOM, "growx, align left");

        add(lImages, "align right");
        add(cImages, "growx, align left");

        add(lFormatTypeId, "align right");
        add(cFormatTypeId, "growx, align left");

        add(lComment, "align right");
        add(cComment, "growx, align left");
    }

    /**
     * @see seeme.gui.props.AbstractPropsPanel#changeObservedModel(seeme.gui.SeeMeModel)
     */
    @Override
    protected boolean changeObservedModel(final SeeMeModel model) {
        cName.setText(model.getName());
        cName.setCaretPosition(0);
        cDirty.setSelected(model.isDirty());
        // Models without a SeeMeURL get empty path and repository fields.
        if (model.getSeeMeURL() != null) {
            cPath.setText(model.getAbsoluteFilename());
            String rep = model.getSeeMeURL().getRepositoryId();
            // Tries to replace the repository id with the repository's display name; on an
            // IOException the id stays in the field.
            try {
                rep = getSeeMeContext().getRepositoryManager().getRepositoryById(rep).getName();
            } catch (final IOException e) {
                // ignore, keep the repository id
            }
            cRep.setText(rep);
        } else {
            cPath.setText("");
            cRep.setText("");
        }

        // The size is an estimate from the undo/redo manager, formatted by Toolbox.prettyFilesize.
        final long modelSize = SeeMeContextFactory.getContext().getUndoRedoManager().getModelSize(model);
        cSize.setText(Toolbox.prettyFilesize(modelSize));

        final Rectangle2D.Double bounds = model.getModel().getBounds();
        // Width and height are cut to whole pixels, e.g. bounds of 812.7 by 400.2 show as 812 ×
        // 400.
        cDim.setText((int) bounds.width + " × " + (int) bounds.height);
        cPath.setCaretPosition(0);
        cSnapno.setText(Integer.toString(model.getModel().getSnapshotManager().getNumberOfAvailableSnapshots()));
        cReal.setSelected(model.getModel().isRealModel());

        cSOM.setSelected(model.isSaveWithSom());
        cImages.setSelected(model.isSaveWithSnapshotImages());

        final String formatTypeId = model.getFormatTypeID();

        // Cleared first so a format from a model shown earlier does not remain when this one has
        // none.
        cFormatTypeId.setText(null);
        if (formatTypeId != null) {

            // The raw id is set before the lookup, so it stays visible if the lookup throws for
            // any reason, including a missing importer.
            cFormatTypeId.setText(formatTypeId);

            try {
                final IImporter importer = (IImporter) SeeMeContextFactory.getContext().getImportManager().getImporters()
                        .get(formatTypeId);
                cFormatTypeId.setText(importer.getName());
            } catch (final Exception e) {
                // ignore, keep the format id
            }
        } else {
            // Without a format id, only models that were saved and have a repository id get the
            // label Repository gesteuert; other models leave the field empty.
            if (model.isEverSaved() && model.getRepositoryId() != null) {
                cFormatTypeId.setText("Repository gesteuert");
            }
        }

        cComment.setText(model.getModel().getModelComment());

        // Accepts every model, so this panel is always listed for models.
        return true;
    }

    /**
     * Shortcut to the shared context, used for the repository lookup.
     */
    private SeeMeContext getSeeMeContext() {
        return SeeMeContextFactory.getContext();
    }

}

/*
 * Builds a titled panel of save options for a model, with labels read from the editor's main
 * resource bundle through SeeMeResourceGrabber. The images checkbox is always shown. The SOM
 * checkbox is shown only when the export manager has a "som" exporter, but it is always created,
 * so its getter and setter work either way.
 */
package seeme.gui;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import seeme.system.SeeMeContextFactory;

public class SeeMeSaveModelOptionsPanel extends JPanel {
    private static final long serialVersionUID = -6037030751191374597L;

    private JCheckBox jcb_imagesZip;

    private JCheckBox jcb_som;

    public SeeMeSaveModelOptionsPanel(boolean gifzip, boolean som) {
        super();

        BoxLayout optionslayout = new BoxLayout(this, BoxLayout.Y_AXIS);

        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), SeeMeResourceGrabber.getText("Options")));

        jcb_imagesZip = new JCheckBox(SeeMeResourceGrabber.getText("FileSaveGIFZIP"), gifzip);
        add(jcb_imagesZip);

        jcb_som = new JCheckBox(SeeMeResourceGrabber.getText("FileSaveSOM"), som);
        // Without a "som" exporter the box is never displayed, so isStoreWithSom returns the
        // constructor's som value unless setStoreWithSom changes it.
        if (SeeMeContextFactory.getContext().getExportManager().getExporters().get("som") != null)
            add(jcb_som);

        // Stacks the added checkboxes vertically, one per row.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    }

    public void setStoreWithImages(boolean gifzip) {
        jcb_imagesZip.setSelected(gifzip);
    }

    public boolean isStoreWithImages() {
        return jcb_imagesZip.isSelected();
    }

    public void setStoreWithSom(boolean som) {
        jcb_som.setSelected(som);
    }

    public boolean isStoreWithSom() {
        return jcb_som.isSelected();
    }

    public JCheckBox getImagesCheckBox() {
        return jcb_imagesZip;
    }

    public JCheckBox getSOMCheckBox() {
        return jcb_som;
    }
}

/*
 * Displays an element's type, name and UUID in three read-only text fields arranged as label/value
 * pairs. changeObservedElement fills the fields and accepts every element, while models and
 * attributes fall to the base class defaults and are declined.
 */
package seeme.gui.props;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;

/**
 * Panel to display generic element properties.
 */
public class GeneralElementPropsPanel extends AbstractPropsPanel {

    private static final long serialVersionUID = 5135230381044026475L;

    private JLabel lType = new JLabel("Typ:");

    private JTextComponent cType = createDisabledTextField();

    private JLabel lName = new JLabel("Name:");

    private JTextComponent cName = createDisabledTextField();

    private JLabel lUuid = new JLabel("UUID:");

    private JTextComponent cUuid = createDisabledTextField();

    /**
     * Create panel and set icon and title.
     */
    public GeneralElementPropsPanel() {
        initComponents();
        itsTitle = "Allgemein";
        itsIcon = new ImageIcon(GeneralElementPropsPanel.class.getResource("properties.gif"));
    }

    /**
     * @see seeme.gui.props.AbstractPropsPanel#getID()
     */
    public String getID() {
        return GeneralElementPropsPanel.class.getName();
    }

    /**
     * Initialize swing components and layout.
     */
    private void initComponents() {
        // Two columns with wrap 2: each label sits right-aligned in the first column and its field
        // grows to fill the second.
        setLayout(new MigLayout("fillx, wrap 2"));

        add(lType, "align right");
        add(cType, "growx, align left");

        add(lName, "align right");
        add(cName, "growx, align left");

        add(lUuid, "align right");
        add(cUuid, "growx, align left");
    }

    /**
     * @see seeme.gui.props.AbstractPropsPanel#changeObservedElement(seeme.model.structure.Element)
     */
    @Override
    protected boolean changeObservedElement(final Element element) {
        // The type value is passed through SeeMeResourceGrabber.getText before it is shown.
        cType.setText(SeeMeResourceGrabber.getText(element.getType()));
        if (element.hasName()) {
            cName.setText(element.getName().getValue());
        } else {
            // Cleared when the element has no name, so a name from an element shown earlier does
            // not linger.
            cName.setText(null);
        }
        // Moves the caret to the start so a long type text shows its beginning.
        cType.setCaretPosition(0);
        cUuid.setText(element.getUUID());

        return true;
    }


}

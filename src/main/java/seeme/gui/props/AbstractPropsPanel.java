package seeme.gui.props;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.attributeable.Attribute;

/**
 * Eigenschaftsdialog (AbstractPropertiesPanel) SeeMe
 */
public abstract class AbstractPropsPanel extends JPanel {

    private static final long serialVersionUID = 5841907860976335401L;

    private static final Logger LOGGER = Logger.getLogger(AbstractPropsPanel.class);

    protected PropsManager itsPropertiesManager;

    protected Icon itsIcon;
    /**
     * Defaults to the short name of the runtime subclass; every shown subclass replaces it in its
     * constructor.
     */
    protected String itsTitle = ClassUtils.getShortClassName(getClass());

    private Object itsObservedObject;

    protected AbstractPropsPanel() {
        super();
    }

    public abstract String getID();

    public final Icon getIcon() {
        return itsIcon;
    }

    public final String getTitle() {
        return itsTitle;
    }

    /**
     * Is used to initialize this panel, after
     * setPropertiesManager has been called. It is
     * called from {@link PropsDialog}.
     */
    public void init() {}


    /**
     * This method is called after creation of the object and
     * before this panel is initialized.
     * 
     * @param aPropertiesManager
     *            internal
     */
    final void setPropertiesManager(final PropsManager aPropertiesManager) {
        // PropsDialog sets this before calling init(), so init() may use the manager. It is null
        // if the dialog itself never received one.
        itsPropertiesManager = aPropertiesManager;
    }

    /**
     * Depending on the type of object, the matching change method
     * is called. The following objects are supported:
     * <ul>
     * <li> {@link SeeMeModel}
     * <li> {@link Element}
     * <li> {@link Attribute}
     * </ul>
     * 
     * @param anObject
     *            the object to inspect
     * @return true if this panel can display the object
     */
    protected boolean changedObservedObject(final Object anObject) {
        // Stored before dispatch, also for null and unsupported objects, so getObservedObject()
        // always returns the last object offered, even if it was rejected.
        itsObservedObject = anObject;
        boolean value;
        if (anObject == null) {
            LOGGER.warn("No object to inspect.");
            value = false;
        } else if (anObject instanceof SeeMeModel) {
            final SeeMeModel model = (SeeMeModel) anObject;
            value = changeObservedModel(model);
        } else if (anObject instanceof Element) {
            final Element element = (Element) anObject;
            value = changeObservedElement(element);
        } else if (anObject instanceof Attribute) {
            final Attribute attribute = (Attribute) anObject;
            value = changeObservedAttribute(attribute);
        } else {
            LOGGER.warn("Unknown object. " + anObject);
            value = false;
        }
        // Relayout runs for every outcome, including rejected objects.
        validate();
        doLayout();
        repaint();
        return value;
    }

    /**
     * Change the obeserved object to a model.
     * 
     * @param aModel
     *            the new observed object
     */
    protected boolean changeObservedModel(final SeeMeModel aModel) {
        // Defaults return false, so a panel is listed only for the object types whose method it
        // overrides.
        return false;
    }

    /**
     * Change the obeserved object to a Element.
     * 
     * @param aElement
     *            the new observed object
     */
    protected boolean changeObservedElement(final Element aElement) {
        return false;
    }

    /**
     * Change the obeserved object to a Attribute.
     * 
     * @param aAttribute
     *            the new observed object
     */
    protected boolean changeObservedAttribute(final Attribute aAttribute) {
        return false;
    }

    /**
     * Create a new CheckBox, which is disabled.
     * 
     * @return the new CheckBox
     */
    protected JCheckBox createDisabledCheckBox() {
        final JCheckBox b = new JCheckBox("");
        b.setEnabled(false);
        return b;
    }

    protected JCheckBox createCheckBox() {
        final JCheckBox b = new JCheckBox("");
        return b;
    }

    /**
     * Create a new text field, which is not editable.
     * 
     * @return a new non-editable text field
     */
    protected JTextComponent createDisabledTextField() {
        // Not editable but still enabled, so the text keeps normal colours and can be selected and
        // copied. One column keeps the preferred width small; the layout widens it.
        final JTextField comp = new JTextField(1);
        comp.setEditable(false);
        comp.setEnabled(true);
        return comp;
    }

    /**
     * Gets the observed object.
     * 
     * @return the observed object
     */
    protected Object getObservedObject() {
        return itsObservedObject;
    }
}

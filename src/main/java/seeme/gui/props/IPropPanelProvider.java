package seeme.gui.props;

/**
 * Interface for an provider of property panels.
 */
public interface IPropPanelProvider {

    /** name under which this service is registered */
    String SERVICE_NAME = IPropPanelProvider.class.getName();

    /**
     * Create instance of the panel.
     * 
     * @return property panel
     */
    AbstractPropsPanel create();

}

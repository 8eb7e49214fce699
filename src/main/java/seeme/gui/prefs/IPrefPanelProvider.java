package seeme.gui.prefs;

/**
 * Service provider interface for creating a preferences panel.
 */
public interface IPrefPanelProvider {
	/**
	 * The fully qualified interface name, used as the service key.
	 */
	public static final String SERVICE_NAME = IPrefPanelProvider.class.getName();

	/**
	 * Creates a preferences panel.
	 * 
	 * @return a preferences panel.
	 */
	AbstractPrefPanel create();
}

package seeme.help;

import java.awt.Container;
import java.awt.Window;

/**
 * Shows the JavaHelp viewer for the windows of SeeMe.
 */
public interface IHelpManager {

    /**
     * Opens the help for the given window.
     * 
     * @param window The activation window.
     * @param helpID The topic to show; <code>null</code> or blank opens the help without navigating.
     */
    void showHelp(Window window, String helpID);

    /**
     * Hands an already displayed help window over to the given (newly active) window.
     * 
     * @param window The new activation window.
     */
    void handover(Container window);
}

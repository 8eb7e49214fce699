package seeme.help;

import java.net.URL;

/**
 * An object with this interface contains information about a helpset.
 */
public interface IHelpContent {

    /** The fully qualified service name. */
    String SERVICE_NAME = IHelpContent.class.getName();

    /**
     * @return Returns the classLoader.
     */
    ClassLoader getClassLoader();

    /**
     * @return Returns the helpsetURL.
     */
    URL getHelpsetURL();
}

package seeme.help;

import java.net.URL;

import org.apache.commons.lang.Validate;

/**
 * Names the helpset of one plugin and the class loader that resolves its resources. Registered as a service
 * under {@link IHelpContent#SERVICE_NAME}; the help manager merges it into the skeleton helpset.
 */
public class DefaultHelpContent implements IHelpContent {

    private final URL itsHelpsetURL;

    private final ClassLoader itsClassLoader;

    /**
     * @param aHelpsetURL The URL of the helpset (.hs).
     * @param aClassLoader The class loader for the helpset's resources.
     */
    public DefaultHelpContent(final URL aHelpsetURL, final ClassLoader aClassLoader) {
        Validate.notNull(aHelpsetURL, "Parameter 'aHelpsetURL' must not be null.");
        Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");
        itsHelpsetURL = aHelpsetURL;
        itsClassLoader = aClassLoader;
    }

    /** {@inheritDoc} */
    @Override
    public ClassLoader getClassLoader() {
        return itsClassLoader;
    }

    /** {@inheritDoc} */
    @Override
    public URL getHelpsetURL() {
        return itsHelpsetURL;
    }
}

package seeme.system;

import org.apache.commons.lang.Validate;

/**
 * Eine Quelle von Bean-Definitionen für einen Context: der Name einer Ressource, die im angegebenen ClassLoader
 * gesucht wird.
 */
public class ContextSource {

    private final String itsResourceName;

    private final ClassLoader itsClassLoader;

    /**
     * @param aResourceName der Name der Ressource mit den Bean-Definitionen
     * @param aClassLoader der ClassLoader, in dem die Ressource und die Bean-Klassen gesucht werden
     */
    public ContextSource(String aResourceName, ClassLoader aClassLoader) {
        Validate.notNull(aResourceName, "Parameter 'aResourceName' must not be null.");
        Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");
        itsResourceName = aResourceName;
        itsClassLoader = aClassLoader;
    }

    /**
     * @return der Name der Ressource mit den Bean-Definitionen
     */
    public String getResourceName() {
        return itsResourceName;
    }

    /**
     * @return der ClassLoader der Ressource und der Bean-Klassen
     */
    public ClassLoader getClassLoader() {
        return itsClassLoader;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "ContextSource[" + itsResourceName + "; " + itsClassLoader + "]";
    }
}

package seeme.system.plugin.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Findet die PlugIn-Klassen, die direkt in einem Package eines Klassenpfads liegen (in Ordnern und Jars). Sie
 * werden mit dem ClassLoader des Editors geladen und gehören zu keiner Erweiterung.
 */
public class PlugInFilesInPathPlugInFinder implements IPlugInFinder {

    private static final Logger LOGGER = Logger.getLogger(PlugInFilesInPathPlugInFinder.class);

    private final ClassLoader itsParent;

    private final String itsClassPath;

    private final String itsPackageName;

    /**
     * @param aParent der ClassLoader des Editors, der die PlugIns lädt
     * @param aClassPath die durch {@link File#pathSeparator} getrennten Ordner und Jars
     * @param aPackageName das Package, in dem die PlugIn-Klassen liegen
     */
    public PlugInFilesInPathPlugInFinder(ClassLoader aParent, String aClassPath, String aPackageName) {
        Validate.notNull(aParent, "Parameter 'aParent' must not be null.");
        Validate.notNull(aClassPath, "Parameter 'aClassPath' must not be null.");
        Validate.notEmpty(aPackageName, "Parameter 'aPackageName' must not be empty.");
        itsParent = aParent;
        itsClassPath = aClassPath;
        itsPackageName = aPackageName;
    }

    /** {@inheritDoc} */
    @Override
    public Collection<IPlugInDescriptor> findPlugIns() {
        Set<String> classNames = new LinkedHashSet<>();
        for (String entry : StringUtils.split(itsClassPath, File.pathSeparator)) {
            if (StringUtils.isNotBlank(entry)) {
                classNames.addAll(PlugInUtils.findClassNames(new File(entry), itsPackageName));
            }
        }
        List<IPlugInDescriptor> ret = new ArrayList<>();
        for (String className : classNames) {
            if (PlugInUtils.isPlugInClass(className, itsParent)) {
                ret.add(new PlugInDescriptor(className, itsParent, null));
            }
        }
        LOGGER.debug("found in package '" + itsPackageName + "': " + ret);
        return ret;
    }
}

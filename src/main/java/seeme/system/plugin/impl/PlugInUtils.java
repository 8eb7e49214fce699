package seeme.system.plugin.impl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInDetail;
import seeme.system.plugin.IPlugInDescriptor;

/**
 * Hilfsmittel des PlugIn-Systems: Ids und Klassen der PlugIns, ihre Abhängigkeiten und die Suche nach
 * PlugIn-Klassen in Ordnern und Jars. Die Id eines PlugIns ist der Name seiner Hauptklasse.
 */
public final class PlugInUtils {

    private static final Logger LOGGER = Logger.getLogger(PlugInUtils.class);

    private static final String CLASS_SUFFIX = ".class";

    private PlugInUtils() {
    }

    /**
     * @param aPlugInId die Id eines PlugIns
     * @return der Name seiner Hauptklasse
     */
    public static String getClassNameByPlugInId(String aPlugInId) {
        return aPlugInId;
    }

    /**
     * @param aPlugInClass die Hauptklasse eines PlugIns
     * @return die Id des PlugIns
     */
    public static String getPlugInId(Class<? extends PlugIn> aPlugInClass) {
        return aPlugInClass.getName();
    }

    /**
     * Lädt die Hauptklasse eines PlugIns mit dessen ClassLoader. Ob sie {@link PlugIn} implementiert, prüft der
     * Aufrufer.
     *
     * @param aPlugInDescriptor das PlugIn
     * @return die Hauptklasse
     * @throws ClassNotFoundException - die Klasse ist nicht zu finden
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends PlugIn> getPlugInClass(IPlugInDescriptor aPlugInDescriptor)
            throws ClassNotFoundException {
        Validate.notNull(aPlugInDescriptor, "Parameter 'aPlugInDescriptor' must not be null.");
        return (Class<? extends PlugIn>) Class.forName(getClassNameByPlugInId(aPlugInDescriptor.getPlugInId()),
                false, aPlugInDescriptor.getLoader());
    }

    /**
     * Ermittelt die PlugIns, die ein PlugIn direkt benötigt ({@link PlugInDetail#requires()}), und trägt sie in
     * seinen Descriptor ein.
     *
     * @param aPlugInDescriptor das PlugIn
     * @return eine neue, veränderbare Menge der Ids
     */
    public static Set<String> obtainDirectDependentPlugIns(IPlugInDescriptor aPlugInDescriptor) {
        Validate.notNull(aPlugInDescriptor, "Parameter 'aPlugInDescriptor' must not be null.");
        Set<String> required = obtainDirectDependentPlugIns(aPlugInDescriptor.getPlugInId(),
                aPlugInDescriptor.getLoader());
        aPlugInDescriptor.setRequiredPlugInIds(new TreeSet<>(required));
        return required;
    }

    /**
     * @param aPlugInId die Id des PlugIns
     * @param aLoader sein ClassLoader
     * @return eine neue, veränderbare Menge der Ids der PlugIns, die es direkt benötigt; leer, wenn seine Klasse
     *         nicht zu finden ist oder keine {@link PlugInDetail} trägt
     */
    public static Set<String> obtainDirectDependentPlugIns(String aPlugInId, ClassLoader aLoader) {
        Set<String> ret = new TreeSet<>();
        try {
            Class<?> c = Class.forName(getClassNameByPlugInId(aPlugInId), false, aLoader);
            PlugInDetail detail = c.getAnnotation(PlugInDetail.class);
            if (detail != null) {
                ret.addAll(Arrays.asList(detail.requires()));
            }
        } catch (ClassNotFoundException | LinkageError e) {
            LOGGER.debug("Dependencies of '" + aPlugInId + "' unknown: " + e);
        }
        return ret;
    }

    /**
     * Sucht in einem Ordner oder Jar die Klassen, die direkt in einem Package liegen (keine inneren Klassen).
     *
     * @param aLocation ein Ordner oder ein Jar
     * @param aPackageName das Package
     * @return die Namen der Klassen; leer, wenn der Ort nicht existiert
     */
    static List<String> findClassNames(File aLocation, String aPackageName) {
        List<String> ret = new ArrayList<>();
        String packagePath = aPackageName.replace('.', '/');
        if (aLocation.isDirectory()) {
            File[] files = new File(aLocation, packagePath).listFiles();
            if (files != null) {
                for (File file : files) {
                    addClassName(ret, aPackageName, file.isFile() ? file.getName() : null);
                }
            }
        } else if (aLocation.isFile()) {
            try (JarFile jar = new JarFile(aLocation)) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(packagePath + "/")) {
                        String simpleName = name.substring(packagePath.length() + 1);
                        addClassName(ret, aPackageName, simpleName.indexOf('/') < 0 ? simpleName : null);
                    }
                }
            } catch (IOException e) {
                LOGGER.debug("Not readable as jar: " + aLocation + ": " + e);
            }
        }
        return ret;
    }

    private static void addClassName(List<String> aNames, String aPackageName, String aFileName) {
        if (aFileName != null && aFileName.endsWith(CLASS_SUFFIX) && aFileName.indexOf('$') < 0) {
            String simpleName = StringUtils.removeEnd(aFileName, CLASS_SUFFIX);
            aNames.add(aPackageName + "." + simpleName);
        }
    }

    /**
     * @param aClassName der Name einer Klasse
     * @param aLoader der ClassLoader, mit dem sie geladen wird
     * @return true, wenn die Klasse eine konkrete Implementierung von {@link PlugIn} ist
     */
    static boolean isPlugInClass(String aClassName, ClassLoader aLoader) {
        try {
            Class<?> c = Class.forName(aClassName, false, aLoader);
            return PlugIn.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers());
        } catch (ClassNotFoundException | LinkageError e) {
            LOGGER.debug("Class '" + aClassName + "' cannot be loaded: " + e);
            return false;
        }
    }
}

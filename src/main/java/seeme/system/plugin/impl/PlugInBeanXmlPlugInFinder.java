/*
 * Collects plugin descriptors from every resource of this name that the editor's class loader can
 * see. Each resource is parsed into a DOM, and each "bean" element with a class name becomes a
 * descriptor. Resources that cannot be read are logged and skipped, so one bad file does not hide
 * the others.
 */
package seeme.system.plugin.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Findet PlugIns, die in den Ressourcen des Editors deklariert sind: jede Ressource {@value #RESOURCE_NAME}
 * im Klassenpfad nennt ihre PlugIn-Klassen als Beans,
 * <code>&lt;beans&gt;&lt;bean class="plugins.Beispiel"/&gt;&lt;/beans&gt;</code>. Sie werden mit dem
 * ClassLoader des Editors geladen.
 */
public class PlugInBeanXmlPlugInFinder implements IPlugInFinder {

    private static final Logger LOGGER = Logger.getLogger(PlugInBeanXmlPlugInFinder.class);

    /** der Name der Ressourcen, die PlugIns deklarieren */
    public static final String RESOURCE_NAME = "META-INF/seeme-plugins.xml";

    private final ClassLoader itsParent;

    /**
     * @param aParent der ClassLoader des Editors, in dessen Ressourcen gesucht wird
     */
    public PlugInBeanXmlPlugInFinder(ClassLoader aParent) {
        Validate.notNull(aParent, "Parameter 'aParent' must not be null.");
        itsParent = aParent;
    }

    /** {@inheritDoc} */
    @Override
    public Collection<IPlugInDescriptor> findPlugIns() throws ParserConfigurationException {
        List<IPlugInDescriptor> ret = new ArrayList<>();
        Enumeration<URL> resources;
        try {
            // Returns the matches from every jar and folder on the loader's path, so several
            // modules can each declare plugins.
            resources = itsParent.getResources(RESOURCE_NAME);
        } catch (IOException e) {
            LOGGER.warn(e, e);
            // A failed lookup gives an empty result; only a parser setup failure reaches the
            // caller.
            return ret;
        }
        // One builder serves all resources, parsing them one after another.
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        while (resources.hasMoreElements()) {
            URL url = resources.nextElement();
            Document document;
            try (InputStream in = url.openStream()) {
                document = builder.parse(in);
            } catch (IOException | SAXException e) {
                LOGGER.warn("PlugIn declarations not readable: " + url + ": " + e, e);
                continue;
            }
            // Finds bean elements at any depth below the root, not just its direct children.
            NodeList beans = document.getDocumentElement().getElementsByTagName("bean");
            for (int i = 0; i < beans.getLength(); i++) {
                String className = ((Element) beans.item(i)).getAttribute("class");
                // A missing or blank class attribute is skipped. Names are trimmed, so "
                // plugins.Beispiel " becomes "plugins.Beispiel". A class named in two resources
                // yields two descriptors.
                if (StringUtils.isNotBlank(className)) {
                    ret.add(new PlugInDescriptor(className.trim(), itsParent, null));
                }
            }
        }
        LOGGER.debug("declared in resources: " + ret);
        return ret;
    }
}

package seeme.system.plugin.impl;

import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Ein Weg, verfügbare PlugIns zu finden.
 */
public interface IPlugInFinder {

    /**
     * @return die Descriptoren der gefundenen PlugIns, nie <code>null</code>
     * @throws ParserConfigurationException - eine PlugIn-Beschreibung kann nicht gelesen werden
     */
    Collection<IPlugInDescriptor> findPlugIns() throws ParserConfigurationException;
}

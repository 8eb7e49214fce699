package seeme.system.plugin;

import java.util.Map;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInHost;
import seeme.plugin.PlugInProxy;
import seeme.plugin.StartupDecider;
import seeme.system.plugin.impl.IPlugInVisitor;
import seeme.utils.Topologic;

/**
 * Findet, startet und beendet die PlugIns und gibt Proxies auf sie heraus.
 */
public interface IPlugInManager {

    /**
     * Startet beim Start des Editors die verfügbaren PlugIns, die der {@link StartupDecider} auswählt, in der
     * Reihenfolge ihrer Abhängigkeiten.
     */
    void startPlugIns();

    /**
     * Startet ein verfügbares PlugIn nachträglich.
     *
     * @param aPlugInId die Id des PlugIns
     * @throws PlugInException - der Start schlug fehl
     */
    void startPlugIn(String aPlugInId) throws PlugInException;

    /**
     * @return die Ids der PlugIns, deren Start fehlschlug, mit dem Fehler (Throwable oder Meldung)
     */
    Map<String, Object> getCrashedPlugInIds();

    /**
     * @param aProxyType das Proxy-Interface, annotiert mit der Id des PlugIns
     * @param <T> der Typ des Proxies
     * @return ein Proxy auf das gestartete PlugIn
     * @throws PlugInException - das PlugIn läuft nicht oder passt nicht zum Proxy
     */
    <T extends PlugInProxy> T getPlugInProxy(Class<T> aProxyType) throws PlugInException;

    /**
     * @param aProxyType das Proxy-Interface
     * @param aPlugInId die Id des PlugIns
     * @param <T> der Typ des Proxies
     * @return ein Proxy auf das gestartete PlugIn
     * @throws PlugInException - das PlugIn läuft nicht oder passt nicht zum Proxy
     */
    <T extends PlugInProxy> T getPlugInProxy(Class<T> aProxyType, String aPlugInId) throws PlugInException;

    /**
     * @param aPlugInClass die Klasse des PlugIns
     * @param <T> der Typ des PlugIns
     * @return die Instanz des gestarteten PlugIns
     * @throws PlugInConfigurationError - das PlugIn läuft nicht oder hat einen anderen Typ
     */
    <T extends PlugIn> T getPlugIn(Class<T> aPlugInClass) throws PlugInConfigurationError;

    /**
     * Beendet ein laufendes PlugIn.
     *
     * @param aPlugInId die Id des PlugIns
     * @throws PlugInException - es läuft nicht oder ein anderes laufendes PlugIn benötigt es
     */
    void shutdownPlugIn(String aPlugInId) throws PlugInException;

    /**
     * @param aPlugInId die Id des PlugIns
     * @return true, wenn das PlugIn läuft
     */
    boolean isPlugInStarted(String aPlugInId);

    /**
     * @param aPlugInClass die Klasse des PlugIns
     * @return true, wenn das PlugIn läuft
     */
    boolean isPlugInStarted(Class<? extends PlugIn> aPlugInClass);

    /**
     * @param aPlugInClass die Klasse des PlugIns
     * @return der Host des gestarteten PlugIns
     * @throws PlugInConfigurationError - das PlugIn läuft nicht
     */
    PlugInHost getPlugInHost(Class<? extends PlugIn> aPlugInClass) throws PlugInConfigurationError;

    /**
     * @return die verfügbaren PlugIns nach ihrer Id
     */
    Map<String, IPlugInDescriptor> getAvailablePlugIns();

    /**
     * @return der Graph der verfügbaren PlugIns: jedes zeigt auf die PlugIns, die es direkt benötigt
     */
    Topologic.Graph<String> getPlugInsGraph();

    /**
     * @return der Entscheider, welche PlugIns mit dem Editor starten
     */
    StartupDecider getStartupDecider();

    /**
     * @param aPlugInId die Id des PlugIns
     * @return der Descriptor des verfügbaren PlugIns oder <code>null</code>
     */
    IPlugInDescriptor getDescriptor(String aPlugInId);

    /**
     * @return die laufenden PlugIns nach ihrer Id
     */
    Map<String, PlugIn> getStartedPlugIns();

    /**
     * Führt den Besucher über alle verfügbaren PlugIns.
     *
     * @param aVisitor der Besucher
     */
    void visitPlugIns(IPlugInVisitor aVisitor);

    /**
     * @return die Prüfung vor einem nachträglichen Start
     */
    IPlugInStartEvaluator getPlugInStartEvaluator();
}

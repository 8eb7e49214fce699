package seeme.system.plugin;

import java.util.List;

/**
 * Prüft vor einem nachträglichen Start, ob ein PlugIn starten kann und welche PlugIns vorher gestartet werden
 * müssen.
 */
public interface IPlugInStartEvaluator {

    /**
     * Das Ergebnis der Prüfung.
     */
    interface IPlugInStartEvaluationReport {

        /**
         * @return true, wenn das PlugIn gestartet werden kann
         */
        boolean canStart();

        /**
         * @return die Ids der noch nicht gestarteten PlugIns, die das PlugIn direkt oder indirekt benötigt;
         *         eine veränderbare Liste, nie <code>null</code>
         */
        List<String> getLoadableDependencies();
    }

    /**
     * @param aPlugInDescriptor das zu startende PlugIn
     * @return das Ergebnis der Prüfung
     */
    IPlugInStartEvaluationReport evaluatePlugInStart(IPlugInDescriptor aPlugInDescriptor);
}

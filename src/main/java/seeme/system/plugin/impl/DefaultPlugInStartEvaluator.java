package seeme.system.plugin.impl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.Validate;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IPlugInStartEvaluator;
import seeme.utils.Topologic;

/**
 * Prüft vor einem nachträglichen Start: ein PlugIn kann starten, wenn es nicht schon läuft und jedes PlugIn,
 * das es direkt oder indirekt benötigt, verfügbar ist und nicht abgestürzt ist. Vorher zu starten sind die
 * benötigten PlugIns, die noch nicht laufen.
 */
public class DefaultPlugInStartEvaluator implements IPlugInStartEvaluator {

    /** das Ergebnis einer Prüfung */
    private static final class Report implements IPlugInStartEvaluationReport {
        private final boolean itsCanStart;
        private final List<String> itsLoadableDependencies;

        Report(boolean aCanStart, List<String> aLoadableDependencies) {
            itsCanStart = aCanStart;
            itsLoadableDependencies = aLoadableDependencies;
        }

        @Override
        public boolean canStart() {
            return itsCanStart;
        }

        @Override
        public List<String> getLoadableDependencies() {
            return itsLoadableDependencies;
        }
    }

    @Resource
    private IPlugInManager itsPlugInManager;

    /** {@inheritDoc} */
    @Override
    public IPlugInStartEvaluationReport evaluatePlugInStart(IPlugInDescriptor aPlugInDescriptor) {
        Validate.notNull(aPlugInDescriptor, "Parameter 'aPlugInDescriptor' must not be null.");
        String plugInId = aPlugInDescriptor.getPlugInId();
        boolean canStart = !itsPlugInManager.isPlugInStarted(plugInId);
        List<String> dependencies = new ArrayList<>();
        for (String dependency : Topologic.getDeepDeps(plugInId, itsPlugInManager.getPlugInsGraph())) {
            if (itsPlugInManager.isPlugInStarted(dependency)) {
                continue;
            }
            dependencies.add(dependency);
            if (itsPlugInManager.getDescriptor(dependency) == null
                    || itsPlugInManager.getCrashedPlugInIds().containsKey(dependency)) {
                canStart = false;
            }
        }
        return new Report(canStart, dependencies);
    }
}

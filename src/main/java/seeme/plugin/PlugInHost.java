package seeme.plugin;

/**
 * Das, was der Editor einem einzelnen PlugIn anbietet. Jedes gestartete PlugIn hat genau einen Host.
 */
public interface PlugInHost {
}

package seeme.system;

import seeme.plugin.PlugIn;

/**
 * Die Id, die für den Kern des Editors selbst steht: unter ihr sind die Ressourcen und Aktionen des Editors
 * registriert. Nur die Klasse wird als Id benutzt; sie wird nie implementiert und nie beim PlugIn-Manager
 * angemeldet.
 */
public interface NoPlugInButEditor extends PlugIn {
}

package seeme.plugin;

/**
 * Kennzeichnet ein PlugIn, dessen {@link PlugInDetail#services()} beim Start registriert und beim Beenden
 * abgemeldet werden.
 */
public interface ServicePlugIn extends PlugIn {
}

package seeme.profiles;

/**
 * Vorlage fuer eine Art von Profil; wird als Dienst registriert, damit PlugIns Profile ergaenzen koennen.
 */
public interface IProfileProvider {

	/** Der voll qualifizierte Dienstname. */
	String SERVICE_NAME = IProfileProvider.class.getName();

	/**
	 * @return eine neue Kopie des Profils
	 */
	IProfile create();

	String getTemplateID();

	String getName();

	String getDescription();

	/**
	 * @return Bitmaske der Verwendungen, siehe {@link IProfile#getType()}
	 */
	int getType();
}

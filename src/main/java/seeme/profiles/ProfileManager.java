package seeme.profiles;

import java.util.List;

/**
 * Haelt die vier aktiven Profile (Ansicht, Uebersicht, Druck, Export) und kennt die registrierten
 * Profilvorlagen.
 */
public interface ProfileManager {

	IProfile getViewProfile();

	IProfile getOverviewProfile();

	IProfile getPrintProfile();

	IProfile getExportProfile();

	/** Speichert eine Kopie. */
	void setViewProfile(IProfile p);

	/** Speichert eine Kopie. */
	void setOverviewProfile(IProfile p);

	/** Speichert eine Kopie. */
	void setPrintProfile(IProfile p);

	/** Speichert eine Kopie. */
	void setExportProfile(IProfile p);

	/**
	 * @return eine Kopie des Profils, die keine Auswahl zeichnet
	 */
	IProfile createUnselectedProfile(IProfile aProfile);

	/**
	 * @param type
	 *            Bitmaske der Verwendung, 0 fuer alle
	 * @return die passenden Profilvorlagen
	 */
	List<IProfileProvider> getAllProfiles(int type);

	/**
	 * @return ein neues Profil der Vorlage, oder <code>null</code> fuer unbekannte Kennungen
	 */
	IProfile getProfileTemplateByID(String profileId);

	/**
	 * @return ein Profil der Vorlage, wiederhergestellt mit den Parametern
	 */
	IProfile createProfile(String id, Object params);
}

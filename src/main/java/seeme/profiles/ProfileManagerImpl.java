/*
 * Keeps the four profiles the application draws with (view, overview, print, export) and persists
 * them across runs. init registers the built-in templates as IProfileProvider services and puts a
 * Default into every slot. afterPlugInsLoaded then replaces each slot with whatever the settings
 * store holds for it, matching the stored template IDs against all registered providers.
 * beforeExit writes each slot back as two index-paired string arrays: template IDs and parameter
 * texts. Every setter stores a copy, so the caller's instance is never shared with a slot.
 */
package seeme.profiles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeSettings;
import seeme.model.structure.Element;
import seeme.system.IPlugInLoadingAware;
import seeme.system.ISystemExitAware;
import seeme.system.service.ServiceManager;
import seeme.utils.settings.SettingsStore;

/**
 * Implementation of ProfileManager.
 */
public class ProfileManagerImpl implements ProfileManager, ISystemExitAware, IPlugInLoadingAware {
	private static final Logger LOGGER = Logger.getLogger(ProfileManagerImpl.class);

	@Resource
	private ServiceManager itsServiceManager;
	/**
	 * Each slot holds a private copy made by its setter; the getters hand out that held instance
	 * itself.
	 */
	private IProfile itsViewProfile;
	private IProfile itsOverviewProfile;
	private IProfile itsPrintProfile;
	private IProfile itsExportProfile;
	@Resource
	private SeeMeSettings itsSeeMeSettings;

	@Override
	public void beforePlugInsLoaded() {
	}

	@Override
	public void afterPlugInsLoaded() {
		// Type 0 disables the type filter, so a stored ID can match any registered provider. A
		// slot with nothing stored, or with no matching provider, keeps the profile init gave it.
		if (getAllProfiles(0) != null) {
			List<IProfileProvider> iprofs = getAllProfiles(0);
			IProfile res = reconstructProfile(iprofs, "ViewProfiles");
			if (res != null) {
				setViewProfile(res);
			}
			res = reconstructProfile(iprofs, "ExportProfiles");
			if (res != null) {
				setExportProfile(res);
			}
			res = reconstructProfile(iprofs, "PrintProfiles");
			if (res != null) {
				setPrintProfile(res);
			}
			res = reconstructProfile(iprofs, "OverviewProfiles");
			if (res != null) {
				setOverviewProfile(res);
			}			
		}
		LOGGER.debug("restored.");
	}

	public void init() {
		// Registration has to happen before afterPlugInsLoaded, otherwise stored IDs of these
		// templates find no provider and their slots are not restored.
		itsServiceManager.registerService(IProfileProvider.SERVICE_NAME,
				new ProfileProviderImpl(new Default()), null);
		itsServiceManager.registerService(IProfileProvider.SERVICE_NAME,
				new ProfileProviderImpl(new BordersOnly()), null);
		itsServiceManager.registerService(IProfileProvider.SERVICE_NAME,
				new ProfileProviderImpl(new Grayscale()), null);
		itsServiceManager.registerService(IProfileProvider.SERVICE_NAME,
				new ProfileProviderImpl(new PlusXFixed(2.5f)), null);
		itsServiceManager.registerService(IProfileProvider.SERVICE_NAME,
				new ProfileProviderImpl(new AsSeenOnScreenProfile()), null);

		// Defaults keep the getters from returning null before stored settings are applied, and
		// they stay in place when nothing is restored.
		setViewProfile(new Default());
		setOverviewProfile(new Default());
		setPrintProfile(new Default());
		setExportProfile(new Default());
	}

	@Override
	public IProfile getViewProfile() {
		return itsViewProfile;
	}

	@Override
	public IProfile getOverviewProfile() {
		return itsOverviewProfile;
	}

	@Override
	public IProfile getPrintProfile() {
		return itsPrintProfile;
	}

	@Override
	public IProfile getExportProfile() {
		return itsExportProfile;
	}

	@Override
	public void setExportProfile(IProfile p) {
		Validate.notNull(p, "Parameter p must not be null.");
		itsExportProfile = p.createCopy();
	}

	@Override
	public void setOverviewProfile(IProfile p) {
		Validate.notNull(p, "Parameter p must not be null.");
		itsOverviewProfile = p.createCopy();
	}

	@Override
	public void setPrintProfile(IProfile p) {
		Validate.notNull(p, "Parameter p must not be null.");
		itsPrintProfile = p.createCopy();
	}

	@Override
	public void setViewProfile(IProfile p) {
		Validate.notNull(p, "Parameter p must not be null.");
		itsViewProfile = p.createCopy();
	}

	@Override
	public IProfile createUnselectedProfile(IProfile aProfile) {
		IProfile copy = aProfile.createCopy();
		IProfile unselected = new Default() {
			@Override
			public boolean isSelectionPainted(Element element) {
				return false;
			}
		};
		// The Queue ANDs isSelectionPainted over its members, and the second member always answers
		// false, so selection is never painted. Other queries pass through the copy first and then
		// the Default.
		IProfile queue = new Queue(copy, unselected);
		return queue;
	}

	@Override
	public List<IProfileProvider> getAllProfiles(int type) {
		List<IProfileProvider> result = new ArrayList<IProfileProvider>();

		Collection<IProfileProvider> values = getTemplates().values();
		for (IProfileProvider p : values) {
			// Keeps a provider when its type shares at least one bit with the filter: filter 2 and
			// provider type 3 gives 3&2=2, so it is kept; provider type 1 gives 1&2=0, so it is
			// skipped.
			if (type != 0 && (p.getType() & type) == 0) {
				continue;
			}
			result.add(p);
		}

		return result;
	}

	private IProfile reconstructProfile(List<IProfileProvider> iprofs, String key) {
		// Gespeicherte Eintraege aus den Preferences / temporaer bereitstellen
		List<String> tempPro = loadProfilesFromPrefsToTemp(key);
		// Gespeicherte Parameter aus den Preferences / temporaer bereitstellen
		List<String> tempPrm = loadProfileParametersFromPrefsToTemp(key);
		// Returns null when nothing is stored for the key. One stored ID yields a plain profile;
		// several yield a Queue.
		IProfile res = null;
		if (tempPro.size() == 1) { // Ein einzelnes Profil wurde gespeichert

			// lade aus allen IProfileProvidern das Profil, welches zu
			// diesem Temp-Profil passt
			for (IProfileProvider ipp : iprofs) {
				// IDs in iprofs are unique because they come from the map in getTemplates. With no
				// match, res stays null.
				if (ipp.getTemplateID().equals(tempPro.get(0))) {
					// wenn gefunden, dann lade Parameter und mache Profil
					// daraus
					res = ipp.create();
					// A missing or blank parameter text leaves the fresh template copy unchanged.
					String params = tempPrm.isEmpty() ? null : tempPrm.get(0);
					if (StringUtils.isNotBlank(params)) {
						res = res.restore(params);
					}

				}
			}

		} else if (tempPro.size() > 1) { // Eine temporaere Profile-Queue wurde
											// wiederhergestellt
			// Baue also neue Queue auf aus restorten Einzel-Profilen
			Queue q = new Queue();

			// Vektor fuer Profiles
			List<IProfile> selProfiles = new Vector<IProfile>();

			// durchgehen
			for (int i = 0; i < tempPro.size(); i++) {
				// Parameters are paired with IDs by index i. An ID without a provider is dropped
				// without shifting that pairing; for IDs [A, X, B], where X is unknown, A gets
				// parameter 0 and B gets parameter 2.
				for (IProfileProvider ipp : iprofs) {
					if (ipp.getTemplateID().equals(tempPro.get(i))) {
						IProfile profile = ipp.create();
						String params = i < tempPrm.size() ? tempPrm.get(i) : null;
						if (StringUtils.isNotBlank(params)) {
							profile = profile.restore(params);
						}
						selProfiles.add(profile);
					}
				}
				// Profile an Queue weiterreichen
				q.setProfiles(selProfiles.toArray(new IProfile[0]));
			}
			// The queue comes from the no-argument constructor, so its name and description are
			// the defaults; storeProfile saves only its members, not its own fields.
			res = q;
		}

		return res;
	}

	// Methode zum Laden aus den Preferences (hier noch in Strings, spaeter
	// Umsetzungn zu Profilen)
	private List<String> loadProfilesFromPrefsToTemp(String key) {
		// Lade die Daten
		SettingsStore profileNode = getProfileStoreBase().node(key);

		// Wandle Feld in List um und gebe diese zurueck
		return Arrays.asList(profileNode.getArray("Profile", new String[0]));
	}

	// Methode zum Laden der Parameter aus den Preferences (hier noch in
	// Strings, spaeter Umsetzungn zu Profilen)
	private List<String> loadProfileParametersFromPrefsToTemp(String key) {
		// Lade die Parameter
		SettingsStore profileNode = getProfileStoreBase().node(key);

		// Wandle Feld in List um und gebe diese zurueck
		return Arrays.asList(profileNode.getArray("ProfileParameter", new String[0]));
	}

	private SettingsStore getProfileStoreBase() {
		// Each slot key is a child node under "Profiles" holding the arrays "Profile" and
		// "ProfileParameter".
		return itsSeeMeSettings.getBasePrefs().node("Profiles");
	}

	@Override
	public void beforeExit() {
		// Uses the same four keys that afterPlugInsLoaded reads.
		storeProfile(getViewProfile(), "ViewProfiles");
		storeProfile(getPrintProfile(), "PrintProfiles");
		storeProfile(getExportProfile(), "ExportProfiles");
		storeProfile(getOverviewProfile(), "OverviewProfiles");
	}

	private void storeProfile(IProfile profile, String nodeName) {
		// The node is removed first so that entries from an earlier, longer queue do not survive
		// next to the new arrays.
		getProfileStoreBase().remove(nodeName);
		SettingsStore node = getProfileStoreBase().node(nodeName);
		String[] profileIds;
		String[] profileParams;

		if (profile instanceof Queue) {
			profileIds = new String[0];
			profileParams = new String[0];
			// Only the members are written, one ID and one parameter text each, in queue order.
			for (IProfile ip : ((Queue) profile).getProfiles()) {
				profileIds = (String[]) ArrayUtils.add(profileIds, ip.getTemplateID());
				profileParams = (String[]) ArrayUtils.add(profileParams, getParam(ip));
			}
		} else {
			profileIds = new String[] { profile.getTemplateID() };
			profileParams = new String[] { getParam(profile) };
		}

		// Both arrays have the same length, which reconstructProfile relies on to pair them by
		// index.
		node.putArray("Profile", profileIds);
		node.putArray("ProfileParameter", profileParams);
	}

	private String getParam(IProfile ip) {
		String result = null;
		if (ip.getParameters() != null) {
			result = ip.getParameters().toString();
		}
		// Null parameters become "", which reconstructProfile treats as blank and therefore skips
		// restore.
		result = StringUtils.trimToEmpty(result);
		return result;
	}

	@Override
	public IProfile getProfileTemplateByID(String profileId) {
		// Hole Template der uebergebenen ID
		IProfileProvider iProfileProvider = getTemplates().get(profileId);
		IProfile profile;
		if (iProfileProvider != null) {
			// Each call yields a new copy from the provider; an unknown ID gives null.
			profile = iProfileProvider.create();
		} else {
			profile = null;
		}
		return profile;
	}

	@Override
	public IProfile createProfile(String id, Object params) {
		IProfile original = getProfileTemplateByID(id);

		// The Queue class string is the default ID a Queue carries. For that ID a new empty Queue
		// is used instead of any template lookup.
		if (Queue.class.toString().equals(id)) {
			original = new Queue();
		}
		// restore works on the copy; for a Queue it fills that copy in place and returns it.
		IProfile copy = original.createCopy();
		// restore ist Sache der Profile
		IProfile recover = copy.restore(params);
		return recover;
	}

	private Map<String, IProfileProvider> getTemplates() {
		// Rebuilt on every call from the current services. A TreeMap orders providers by template
		// ID, and a later provider with an equal ID replaces the earlier one.
		List<IProfileProvider> services = itsServiceManager.getServices(IProfileProvider.SERVICE_NAME, IProfileProvider.class);
		Map<String, IProfileProvider> ret = new TreeMap<String, IProfileProvider>();
		for (IProfileProvider provider : services) {
			ret.put(provider.getTemplateID(), provider);
		}
		return ret;
	}
}

package seeme.profiles;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import seeme.system.SeeMeContextFactory;

public class ProfileUtils {
	private static final Logger LOGGER = Logger.getLogger(ProfileUtils.class);

	public static final String KEY_PARAMETERS = "parameters";
	public static final String KEY_ID = "id";

	/**
	 * Wrapper, um den Inhalt der Map zu serialisieren.
	 * 
	 */
	public static class Ref implements JSONAware {
		/**
		 * Serialized as {"id": ..., "parameters": ...}, the shape getProfile reads back.
		 * Parameters are omitted when null.
		 */
		IProfile profile;

		Ref(IProfile profile) {
			this.profile = profile;
		}

		@Override
		public String toJSONString() {
			JSONObject object = new JSONObject();
			object.put(KEY_ID, profile.getTemplateID());
			if (profile.getParameters() != null) {
				object.put(KEY_PARAMETERS, profile.getParameters());
			}
			return object.toJSONString();
		}
	}

	/**
	 * Versucht, aus dem Objekt eine Map zu machen.
	 * 
	 * @param params
	 *            zu parsendes Objekt
	 * @return null, wenn das Objekt nicht geparst werden konnte.
	 */
	public static Map<Object, Object> getMap(Object params) {
		// A Map is returned as is, not copied. Anything else is parsed as JSON from its toString()
		// text, and a parse failure is logged and yields null.
		Map<Object, Object> map;
		if (params instanceof Map<?, ?>) {
			map = (Map<Object, Object>) params;
		} else {
			try {
				map = (Map<Object, Object>) new JSONParser().parse(params.toString());
			} catch (ParseException e) {
				LOGGER.warn(e, e);
				return null;
			}
		}
		return map;
	}

	/**
	 * Erzeugt und liefert eine leere Map.
	 */
	public static Map<Object, Object> createMap() {
		// The override makes toString() return JSON text, which ProfileManagerImpl stores as a
		// profile's parameter string.
		return new JSONObject() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toString() {
				return super.toJSONString();
			}
		};
	}

	/**
	 * Liefert ein Profil, das in der uebergebenen Map beschrieben ist.
	 */
	public static IProfile getProfile(Map<String, Object> aObject) {
		String id = (String) aObject.get(ProfileUtils.KEY_ID);
		Object parameters = aObject.get(ProfileUtils.KEY_PARAMETERS);
		// Goes through the ProfileManager, so the ID must be a registered template or the Queue
		// ID.
		IProfile profile = SeeMeContextFactory.getContext().getProfileManager().createProfile(id, parameters);
		return profile;
	}

	/**
	 * Wertet das angegebene Feld im angegebenen Objekt aus und setzt den Wert aus der Map ein.
	 * 
	 * @param props
	 *            Map mit den Properties
	 * @param key
	 *            Key zum Auslesen der Map
	 * @param fieldName
	 *            Name des Feldes im Element, welches anschliessend mit dem Wert belegt werden soll
	 * @param target
	 *            das zu aendernde Element
	 */
	public static void copy(Map<?, ?> props, String key, String fieldName, Object target) {
		// A missing key leaves the field untouched.
		if (!props.containsKey(key)) {
			return;
		}
		Exception ex = null;
		Field field = null;
		try {
			// Declared fields of any visibility are tried first, then public fields, including
			// inherited ones. Inherited non-public fields are not found.
			field = target.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
		} catch (Exception e) {
			ex = e;
		}
		if (field == null) {
			try {
				field = target.getClass().getField(fieldName);
				field.setAccessible(true);
				// Clears the error from the first lookup once the second one succeeds.
				ex = null;
			} catch (Exception e) {
				ex = e;
			}
		}
		if (ex != null) {
			LOGGER.warn("Feld '" + fieldName + "' nicht gefunden in '" + target + "'", ex);
		}
		if (field != null) {
			try {
				// The value is converted from its string form to the field's type. Errors are
				// logged, never thrown.
				Object val = ConvertUtils.convert(props.get(key).toString(), field.getType());
				field.set(target, val);
			} catch (Exception e) {
				LOGGER.warn("Feld '" + fieldName + "' nicht gesetzt werden in '" + target + "'", e);
			}
		}
	}

	/**
	 * Erzeugt und liefert eine leere Liste.
	 */
	public static List<Object> createList() {
		// toString() returns JSON text, as with createMap.
		return new JSONArray() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toString() {
				return super.toJSONString();
			}
		};
	}
}

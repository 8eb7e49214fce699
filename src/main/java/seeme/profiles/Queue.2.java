/*
 * Combines several profiles into one by calling them in array order. Value queries fold the value
 * through the members, each member receiving the previous result. Boolean queries are ANDed, and
 * decorations are drawn by every member in turn. getParameters and restore turn the queue into a
 * JSON-style map and back, rebuilding each member through the application's profile manager.
 * Copies are deep, with new member instances.
 */
package seeme.profiles;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * {@link IProfile} welches die uebergebenen Profile in der uebergebenen Reihenfolge aufruft.
 * 
 * <p><strong>Wichtig:</strong> wenn die aktuell geerbte Profil-Variante nicht genutzt wird, 
 * muss das Profil einfach den Default-Wert zurueckgeben.
 * 
 * @see {@link IProfile}
 */
public class Queue implements IProfile, Cloneable {
	private static final Logger LOGGER = Logger.getLogger(Queue.class);

	/**
	 * Profile, die ueber diese Queue aufgerufen werden.
	 */
	protected IProfile[] itsProfiles = new IProfile[0];
	protected String itsName;
	protected String itsDescription;
	private int itsType;
	/**
	 * createProfile recognises this default value and builds a fresh Queue for it; getParameters
	 * writes an ID only when it differs from this value.
	 */
	private String itsId = Queue.class.toString();

	public IProfile[] getProfiles() {
		return itsProfiles;
	}

	/**
	 * Erzeugt eine leere Queue mit Standardname und -beschreibung.
	 */
	public Queue() {
		LOGGER.debug("created.");
		// Only this constructor sets name and description; the varargs constructor leaves both
		// null.
		itsName = SeeMeResourceGrabber.getText("profile.queue.name");
		itsDescription = "(internal)";
	}

	/**
	 * Erzeugt eine Queue mit den uebergebenen Profilen.
	 * 
	 * @param profiles
	 *            aufeinander folgenden Profile
	 */
	public Queue(IProfile... profiles) {
		// The queue holds the caller's array itself.
		this.itsProfiles = profiles;
	}

	/**
	 * Setzt die uebergebenen Profile und liefert this zurueck.
	 * 
	 * @param profiles
	 *            aufeinander folgenden Profile
	 */
	public Queue setProfiles(IProfile... profiles) {
		this.itsProfiles = profiles;
		return this;
	}

	public Queue setName(String name) {
		itsName = name;
		return this;
	}

	public Queue setDescription(String description) {
		itsDescription = description;
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public Color getElementBorderColor(
			Color defaultColor,
			Element element) {
		// With members [A, B] and default red, A receives red and returns X, then B receives X and
		// returns the result. An empty queue returns the default unchanged.
		Color worker = defaultColor;
		for (IProfile prof : itsProfiles) {
			worker = prof.getElementBorderColor(worker, element);
		}
		return worker;
	}

	/** {@inheritDoc} */
	@Override
	public Paint getElementPaint(
			Paint defaultPaint, Transformation transformation, Element element) {
		Paint worker = defaultPaint;
		for (IProfile prof : itsProfiles) {
			worker = prof.getElementPaint(worker, transformation, element);
		}
		return worker;
	}

	/** {@inheritDoc} */
	@Override
	public Stroke getElementStroke(
			Stroke defaultStroke,
			Transformation transformation,
			Element element) {
		Stroke worker = defaultStroke;
		for (IProfile prof : itsProfiles) {
			worker = prof.getElementStroke(worker, transformation, element);
		}
		return worker;
	}

	/** {@inheritDoc} */
	@Override
	public Color getTextColor(Color defaultColor, TextContainer textcontainer) {
		Color worker = defaultColor;
		for (IProfile prof : itsProfiles) {
			worker = prof.getTextColor(worker, textcontainer);
		}
		return worker;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isSelectionPainted(Element element) {
		// Starts at true, so an empty queue paints selection. &= does not short-circuit, so every
		// member is still asked after a false.
		boolean result = true;
		for (IProfile prof : itsProfiles) {
			result &= prof.isSelectionPainted(element);
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public double getTextSize(
			double pt,
			Transformation transformation,
			TextContainer textContainer) {
		double size = pt;
		for (IProfile prof : itsProfiles) {
			size = prof.getTextSize(size, transformation, textContainer);
		}
		return size;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isElementBorderPainted(Element aElement) {
		// Same rule as isSelectionPainted: any single false from a member hides the border.
		boolean result = true;
		for (IProfile prof : itsProfiles) {
			result &= prof.isElementBorderPainted(aElement);
		}
		return result;
	}

	/**
	 * Erzeugt eine <strong>tiefe</strong> Kopie von <this> mit <strong>neuen</strong> Instanzen von Profilen.
	 */
	@Override
	public Queue clone() throws CloneNotSupportedException {
		// super.clone shares the array. It is cloned first, then each entry is replaced by its own
		// createCopy, which recurses through nested queues.
		Queue copy = (Queue) super.clone();
		copy.itsProfiles = itsProfiles.clone();
		for (int i = 0; i < itsProfiles.length; i++) {
			copy.itsProfiles[i] = itsProfiles[i].createCopy();
		}
		return copy;
	}

	/** {@inheritDoc} */
	@Override
	public void drawDecoration(Graphics2D g2D, Element element, Transformation transformation, DecorationStep step) {
		for (IProfile profile : itsProfiles) {
			profile.drawDecoration(g2D, element, transformation, step);
		}
	}

	/** {@inheritDoc} */
	@Override
	public IProfile createCopy() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			// Queue implements Cloneable, so the checked exception is only wrapped.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getName() {
		return itsName;
	}

	@Override
	public String getDescription() {
		return itsDescription;
	}

	@Override
	public JComponent getCustomizePanel() {
		return null;
	}

	@Override
	public int getType() {
		return itsType;
	}

	public void setType(int type) {
		itsType = type;
	}

	public void setId(String id) {
		itsId = id;
	}

	@Override
	public String getTemplateID() {
		return itsId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Queue)) {
			return false;
		}
		// itsId is not compared, and hashCode uses the same four fields. The builders compare and
		// hash the arrays element by element.
		EqualsBuilder builder = new EqualsBuilder();

		Queue other = (Queue) obj;
		builder.append(itsDescription, other.itsDescription);
		builder.append(itsType, other.itsType);
		builder.append(itsName, other.itsName);
		builder.append(itsProfiles, other.itsProfiles);

		return builder.isEquals();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();

		builder.append(itsDescription);
		builder.append(itsType);
		builder.append(itsName);
		builder.append(itsProfiles);

		return builder.toHashCode();
	}

	@Override
	public Object getParameters() {
		// The map's toString yields JSON text, which storeProfile saves and ProfileUtils.getMap
		// parses back.
		Map<Object, Object> map = ProfileUtils.createMap();

		if (StringUtils.isNotBlank(itsName)) {
			// kein Default
			map.put("name", itsName);
		}
		if (StringUtils.isNotBlank(itsDescription)) {
			// kein Default
			map.put("description", itsDescription);
		}

		// not a default!
		map.put("type", itsType);

		if (StringUtils.isNotBlank(itsId) && !StringUtils.equals(Queue.class.toString(), itsId)) {
			// nur eine von der Queue-Class-ID abweichende ID wird
			// uebernommen
			map.put("id", itsId);
		}

		// neues Array mit den itsPros
		List<Object> array = ProfileUtils.createList();
		for (IProfile profile : itsProfiles) {
			// Each Ref writes the member's template ID under "id" and its parameters, when not
			// null, under "parameters".
			array.add(new ProfileUtils.Ref(profile));
		}
		map.put("profiles", array);

		return map;
	}

	@Override
	public IProfile restore(Object params) {
		Map<Object, Object> map = ProfileUtils.getMap(params);

		// Name is taken even when absent, leaving null; description and ID keep their current
		// values unless present.
		itsName = (String) map.get("name");
		if (map.containsKey("description")) {
			itsDescription = (String) map.get("description");
		}
		if (map.containsKey("id")) {
			itsId = (String) map.get("id");
		}
		// Going through toString accepts both a Long parsed from JSON text and an Integer from an
		// in-memory map.
		itsType = Integer.valueOf(map.get("type").toString());

		itsProfiles = new IProfile[0];
		List<Object> array = (List<Object>) map.get("profiles");
		for (int i = 0; i < array.size(); i++) {
			// Each entry is expected to be an id/parameters map; ProfileUtils.getProfile passes it
			// to createProfile, which copies the template and restores it.
			Map<String, Object> profileParams = (Map<String, Object>) array.get(i);
			IProfile profile = ProfileUtils.getProfile(profileParams);
			itsProfiles = (IProfile[]) ArrayUtils.add(itsProfiles, profile);
		}

		return this;
	}

	@Override
	public String toString() {
		// Appends the parameter map's JSON text to the default object text.
		return super.toString() + getParameters();
	}
}

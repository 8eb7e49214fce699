/*
 * Combines an ordered array of profiles into one profile. Each styling query starts from the
 * caller's default and passes the value through every profile in turn, so a later profile sees,
 * and can override, what an earlier one returned. The two yes/no queries hold only when all
 * profiles agree. Name, description, type and id describe the queue itself; getParameters writes
 * them, together with references to the member profiles, to a map, and restore reads them back.
 * Copies made through clone or createCopy also copy every member profile.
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

public class Queue implements IProfile, Cloneable {

	private static final Logger LOGGER = Logger
			.getLogger(Queue.class);

	/**
	 * Order matters: index 0 receives the caller's default, and the last entry's result is
	 * returned.
	 */
	protected IProfile[] itsProfiles;

	protected String itsName;

	protected String itsDescription;

	private int itsType;
	
	/**
	 * Defaults to the class name text; getParameters treats that value as no id and leaves it out
	 * of the map.
	 */
	private String itsId = Queue.class.toString();

	public IProfile[] getProfiles() {
		return itsProfiles;
	}

	/**
	 * Starts empty, so every chained query returns its default unchanged and both boolean queries
	 * return true.
	 */
	public Queue() {
		itsProfiles = new IProfile[0];
		LOGGER.debug("created.");
		itsName = SeeMeResourceGrabber.getText("profile.queue.name");
		itsDescription = "(internal)";
	}
	
	/**
	 * Only the profiles are set here, so name and description stay null. The given array is stored
	 * as is, so later writes to it show through.
	 */
	public Queue(IProfile... profiles) {
		itsProfiles = profiles;
	}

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

	public Color getElementBorderColor(Color defaultColor, Element element) {
		// Example: with profiles A then B, A gets defaultColor, B gets whatever A returned, and
		// B's result is the answer.
		Color worker = defaultColor;
		for (IProfile prof : itsProfiles) {
			worker = prof.getElementBorderColor(worker, element);
		}
		return worker;
	}

	public Paint getElementPaint(Paint defaultPaint,
			Transformation transformation, Element element) {
		Paint worker = defaultPaint;
		for (IProfile prof : itsProfiles) {
			worker = prof.getElementPaint(worker, transformation, element);
		}
		return worker;
	}

	public Stroke getElementStroke(Stroke defaultStroke,
			Transformation transformation, Element element) {
		Stroke worker = defaultStroke;
		for (IProfile prof : itsProfiles) {
			worker = prof.getElementStroke(worker, transformation, element);
		}
		return worker;
	}

	public Color getTextColor(Color defaultColor, TextContainer textcontainer) {
		Color worker = defaultColor;
		for (IProfile prof : itsProfiles) {
			worker = prof.getTextColor(worker, textcontainer);
		}
		return worker;
	}

	public boolean isSelectionPainted(Element element) {
		// Starts at true and ANDs each profile's answer, so one false suppresses painting and an
		// empty queue allows it; every profile is still asked after a false.
		boolean d = true;
		for (IProfile prof : itsProfiles) {
			d &= prof.isSelectionPainted(element);
		}
		return d;
	}

	public double getTextSize(double size, Transformation transformation,
			TextContainer textContainer) {
		// Sizes compound: with a size of 10, a first profile returning 12 and a second halving its
		// input, the result is 6.
		double c = size;
		for (IProfile prof : itsProfiles) {
			c = prof.getTextSize(c, transformation, textContainer);
		}
		return c;
	}

	public boolean isElementBorderPainted(Element element) {
		boolean d = true;
		for (IProfile prof : itsProfiles) {
			d &= prof.isElementBorderPainted(element);
		}
		return d;
	}

	/**
	 * super.clone shares the array, so it is replaced by a copy whose slots are then filled with
	 * createCopy results; the clone therefore holds its own member profiles.
	 */
	public Queue clone() throws CloneNotSupportedException {
		Queue r = (Queue) super.clone();
		r.itsProfiles = itsProfiles.clone();
		for (int i = 0; i < itsProfiles.length; i++) {
			r.itsProfiles[i] = itsProfiles[i].createCopy();
		}
		return r;
	}

	public void drawDecoration(Graphics2D g2D, Element element,
			Transformation transformation, DecorationStep step) {
		for (IProfile profile : itsProfiles)
			profile.drawDecoration(g2D, element, transformation, step);
	}

	/**
	 * Queue is Cloneable, so the checked exception is only wrapped to fit the signature.
	 */
	public IProfile createCopy() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public String getName() {
		return itsName;
	}

	public String getDescription() {
		return itsDescription;
	}

	public JComponent getCustomizePanel() {
		return null;
	}

	public int getType() {
		return itsType;
	}

	public void setType(int type) {
		this.itsType = type;
	}

	public void setId(String id) {
		this.itsId = id;
	}

	public String getTemplateID() {
		return itsId;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares description, type, name and the profile arrays element by element. The template
		// id is not part of equality, matching hashCode.
		if (!(obj instanceof Queue))
			return false;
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

	/**
	 * Blank name, description or id are left out, and id is also left out while it holds the
	 * class-name default. Type and the profiles list are always written, each profile wrapped in a
	 * ProfileUtils.Ref in array order.
	 */
	public Object getParameters() {
		Map<Object, Object> map = ProfileUtils.createMap();
		if (StringUtils.isNotBlank(itsName))
			map.put("name", itsName);
		if (StringUtils.isNotBlank(itsDescription))
			map.put("description", itsDescription);
		map.put("type", itsType);
		if (StringUtils.isNotBlank(itsId)
				&& !StringUtils.equals(Queue.class.toString(), itsId)) {
			map.put("id", itsId);
		}
		List<Object> array = ProfileUtils.createList();
		for (IProfile profile : itsProfiles) {
			array.add(new ProfileUtils.Ref(profile));
		}
		map.put("profiles", array);
		return map;
	}

	/**
	 * Mutates and returns this instance. Name is overwritten even when absent, becoming null,
	 * while description and id keep their current values if missing. Type must be present, and its
	 * text is parsed as an integer. Each entry of the required profiles list is resolved through
	 * ProfileUtils.getProfile and appended, and ArrayUtils.add builds a new array on each append.
	 */
	@SuppressWarnings("unchecked")
	public IProfile restore(Object params) {
		Map<Object, Object> map = ProfileUtils.getMap(params);

		itsName = ((String) map.get("name"));
		if (map.containsKey("description")) {
			itsDescription = (String) map.get("description");
		}
		if (map.containsKey("id")) {
			itsId = (String) map.get("id");
		}
		itsType = Integer.valueOf(map.get("type").toString());
		itsProfiles = new IProfile[0];
		List<Object> array = (List<Object>) map.get("profiles");
		for (int i = 0; i < array.size(); i++) {
			Map<String, Object> j = (Map<String, Object>) array.get(i);
			IProfile profile = ProfileUtils.getProfile(j);
			itsProfiles = (IProfile[]) ArrayUtils.add(itsProfiles, profile);
		}
		return this;
	}
	
	@Override
	public String toString() {
		// Appends the parameter map, so printed output shows name, type, id and the member
		// references.
		return super.toString()+getParameters();
	}

}
